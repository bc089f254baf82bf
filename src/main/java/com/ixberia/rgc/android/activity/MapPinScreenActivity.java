/*
 * Shows a map image with a pin drawn on it, zoomed in on the pin. The MapPinScreen comes from the
 * application object, and its URL gives the map, loaded from cache or the web. Its pin coordinates
 * refer to a 780x410 map; they are scaled to the real bitmap before the pin is merged in and the
 * view zooms to that point.
 */
package com.ixberia.rgc.android.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.model.MapPinScreen;
import com.ixberia.rgc.android.synch.ExternalResources;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class MapPinScreenActivity extends ActionScreenActivity {

    @Override
    protected void onStart() {
        super.onStart();
        Analyzer.getInstance().onActivityStart(this, mps);
    }

    ImageViewTouch mImageView;
    /**
     * Set only when the shared data is a MapPinScreen; onStart reports it to analytics and
     * onBackPressed compares against it.
     */
    private MapPinScreen mps;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mappinscreen);
		RGCApplication acc = (RGCApplication)getApplicationContext();
		// Cast without a type check; mps below holds the same object when it is a MapPinScreen.
		MapPinScreen mapPinScreen = (MapPinScreen)acc.getNextActivityData();

		mps = null;
        if (acc.getNextActivityData() != null && acc.getNextActivityData() instanceof MapPinScreen){
            mps = (MapPinScreen)acc.getNextActivityData();
        }

        ImageViewTouch mImageView = (ImageViewTouch) findViewById(R.id.imageView1);
        TextView navbarTitle = (TextView)findViewById(R.id.navbarTitle);
        // mps is dereferenced here, so the shared data must be a MapPinScreen.
        navbarTitle.setText(mps.getTitle());
        if (RGCApplication.NAVBAR_BACKGROUND_RES > 0) {
            navbarTitle.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
        }
        if (RGCApplication.FONT_NAVBAR != null && !RGCApplication.FONT_NAVBAR.equals("")) {
            Typeface font = Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR);
            navbarTitle.setTypeface(font);
        }
        
        if(RGCApplication.TEXT_SCREEN_BACKGROUND_RES > 0) {
            RelativeLayout mpl = (RelativeLayout) findViewById(R.id.mappinlayout);
            mpl.setBackgroundResource(RGCApplication.TEXT_SCREEN_BACKGROUND_RES);
        }

        ExternalResources er = ExternalResources.getInstance();
        Drawable mapDrw = er.drawableFromCacheOrWeb(mps.getUrl(), this.getApplication(), RGCApplication.WEBSERVICE_USERNAME, RGCApplication.WEBSERVICE_PASSWORD);
        // The drawable returned for the map URL is cast to BitmapDrawable.
        Bitmap map = ((BitmapDrawable)mapDrw).getBitmap();
        Bitmap pin = BitmapFactory.decodeResource(getResources(), R.drawable.pin);

        // pin coordinates refer to a 780x410 map, scale them to the actual bitmap
        float posX = (map.getWidth() / 780f) * mapPinScreen.getPinX();
        // Example: on a 1560x820 bitmap, a pin at (390, 205) is scaled to (780, 410).
        float posY  = (map.getHeight() / 410f) * mapPinScreen.getPinY();
        // The pin bitmap is drawn 33 px left of and 38 px above the scaled point.
        Bitmap mapWithPin = BitmapHelper.mergeBitmaps(map, pin, posX - 33, posY - 38);

        mImageView.setImageBitmapReset(mapWithPin, 0, true);

        // Zooms to 1.8x around the pin with a duration of 1000. A pin with a scaled coordinate at
        // or below zero falls back to the centre of the bitmap.
        if (posX > 0 && posY > 0) {
            // set actual centre
            mImageView.zoomTo(1.8f, posX, posY, 1000f);
        } else {
            mImageView.zoomTo(1.8f, mapWithPin.getWidth() / 2, mapWithPin.getHeight() / 2, 1000f);
        }
	}

	@Override
	public void onBackPressed() {
		// pops the shared data only if it still belongs to this screen, as BannerTextScreenActivity does
		if (mps != null && acc.getNextActivityData() == mps)
			acc.getPreviousActivityData();
		super.onBackPressed();
	}

}
