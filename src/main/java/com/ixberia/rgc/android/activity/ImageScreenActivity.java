/*
 * Shows one image from a list of URLs that the application object hands over, and pages through
 * that list with horizontal flings. onCreate reads the list and takes the index from the launching
 * intent. It picks the slide animation from the "direction" extra. It then either decodes the
 * image at screen size from cache or a bundled resource, or loads it as a drawable from cache or
 * the web with the service credentials. A fling starts a new ImageScreenActivity with the
 * neighbouring index, and that instance reads the same list from the application object again.
 */
package com.ixberia.rgc.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.helpers.SystemHelper;
import com.ixberia.rgc.android.synch.ExternalResources;

import java.util.List;

public class ImageScreenActivity extends ActionScreenActivity implements
		View.OnClickListener {

	/**
	 * URLs shared through the application object; position indexes into this list.
	 */
	private List<String> imageUrls;

    private int position;
	private GestureDetector gestureDetector;
	public View share;
	/**
	 * Forwards every touch event on the image to gestureDetector, so flings reach
	 * MyGestureDetector.
	 */
	View.OnTouchListener gestureListener;

    /**
     * Fling thresholds: horizontal travel must exceed SWIPE_MIN_DISTANCE, vertical drift above
     * SWIPE_MAX_OFF_PATH cancels the fling, and horizontal speed must exceed
     * SWIPE_THRESHOLD_VELOCITY pixels per second.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;


    @Override
    protected void onStart() {
        super.onStart();
        Analyzer.getInstance().onActivityStart(this, (String) null);
    }

    @SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.imagescreen);
		RGCApplication acc = (RGCApplication)getApplicationContext();
		// Unchecked cast: the screen that starts this one must have stored a List<String> as the
		// next activity data.
		this.imageUrls = (List<String>)acc.getNextActivityData();
        // Without a "position" extra the first image is shown.
        position = getIntent().getIntExtra("position", 0);

        String swipeDirection = getIntent().getStringExtra("direction");
        // "left" is sent after a right-to-left fling, so the new image slides in from the right; a
        // missing direction, as at either end of the list, means no animation.
        if (swipeDirection != null && swipeDirection.equals("left")){
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if (swipeDirection != null && swipeDirection.equals("right")) {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else {
            overridePendingTransition(0, 0);
        }

		share = findViewById(R.id.shareButton);

		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		ExternalResources ex = ExternalResources.getInstance();
		
		if (this.imageUrls == null || this.imageUrls.isEmpty()) {
			// Should never happen
			Toast.makeText(this, R.string.errorLoadingData, Toast.LENGTH_SHORT).show();
			// Starts leaving the screen, but onCreate keeps running, so the gesture wiring below
			// still happens.
			onBackPressed();
		} else {
			Pair<Integer, Integer> screenDim = SystemHelper.getScreenDimensions(this);
            // position must lie within the list; the fling handler only ever sends values between
            // 0 and size - 1.
            String imageUrl = this.imageUrls.get(position);

            // Cached or bundled images are decoded downsampled to the screen dimensions; any other
            // URL goes through drawableFromCacheOrWeb, which is given the web service credentials.
            if (ExternalResources.getInstance().existsInCache(imageUrl) || ExternalResources.getInstance().getResourceForUrl(imageUrl) > 0) {
                Bitmap b = BitmapHelper.decodeSampleBitmapFromCacheOrResource(getResources(), imageUrl, screenDim.first, screenDim.second);
                imageView.setImageBitmap(b);
            } else {
                Drawable drawable = ex.drawableFromCacheOrWeb(this.imageUrls.get(position), getApplication(),
                        RGCApplication.WEBSERVICE_USERNAME, RGCApplication.WEBSERVICE_PASSWORD);
                imageView.setImageDrawable(drawable);
            }

		}

        gestureDetector = new GestureDetector(new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };

        imageView.setOnClickListener(this);
        imageView.setOnTouchListener(gestureListener);

	}

    /**
     * Turns a long, fast horizontal fling into a new viewer at the next or previous index.
     */
    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            try {
                // A fling that drifts more than 250 px vertically is ignored, so vertical flings
                // never change the image.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;

                // The share button is hidden on any fling that passes the vertical check, even one
                // too short or slow to switch images.
                share.setVisibility(View.GONE);

                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    Intent intent = new Intent(ImageScreenActivity.this, ImageScreenActivity.class);
                    // At the last image neither the direction nor the index changes, so the same
                    // image reopens without animation. With 5 URLs and position 2, the field and
                    // the extra both become 3; at position 4 both stay 4.
                    if (position != imageUrls.size() - 1) {
                        intent.putExtra("direction", "left");
                    }
                    intent.putExtra("position", position == imageUrls.size() - 1 ? position : ++position);
                    // CLEAR_TOP clears activities above an ImageScreenActivity already in the task
                    // instead of stacking another viewer on each fling.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // left to right swipe
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    Intent intent = new Intent(ImageScreenActivity.this, ImageScreenActivity.class);
                    if (position != 0) {
                        intent.putExtra("direction", "right");
                    }
                    // Mirror of the case above: at index 0 the same image reloads without a
                    // direction; otherwise position is decremented before it is sent.
                    intent.putExtra("position", position == 0 ? position : --position);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } catch (Exception e) {
                // Any exception while handling a fling is only logged; the method still returns
                // false.
                Log.e("RGC SWIPE", "Something went wrong: ", e);
            }
            // Returning false leaves the fling unconsumed.
            return false;
        }
    }

	/**
	 * Empty; it is registered on the image in onCreate, alongside the touch listener.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onBackPressed() {
		// Only the viewer opened inside the tab pops the list; the viewers a fling starts show the same list.
		if (getParent() != null && acc.getNextActivityData() == imageUrls)
			acc.getPreviousActivityData();
		super.onBackPressed();
	}
}
