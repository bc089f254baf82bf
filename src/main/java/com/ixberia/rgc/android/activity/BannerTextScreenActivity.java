/*
 * Shows a BannerTextScreen handed over through the application's next-activity data, and finishes
 * at once if there is none. The screen is built from a navbar title, a banner image with a default
 * fallback, optional banner actions and an optional details button. It also holds HTML text in a
 * WebView and an optional navbar action button. Non-contact banner actions become image views
 * whose order matches the actions list, so findAndDoAction maps a tapped view to its action by
 * position. A PageFinishedWebViewClient from the configured WebViewCreator shows the details
 * button 100 ms after the text page finishes loading.
 */
package com.ixberia.rgc.android.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.content.ContactBannerAction;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.helpers.GeneralHelper;
import com.ixberia.rgc.android.helpers.SystemHelper;
import com.ixberia.rgc.android.model.Action;
import com.ixberia.rgc.android.model.BannerTextScreen;
import com.ixberia.rgc.android.model.WebScreen;
import com.ixberia.rgc.android.synch.ExternalResources;

import java.util.LinkedList;
import java.util.List;

/**
 * Generic Activity to display a text screen with a banner and text separated in two part.
 *
 */
public class BannerTextScreenActivity extends ActionScreenActivity  {

    protected BannerTextScreen bts;
    private Button detailsButton;
    /**
     * Non-contact banner actions, in the same order as the image views added to the banner actions
     * layout.
     */
    List<Action> actions = new LinkedList<Action>();

    @Override
	public void onBackPressed() {
        // Identity check: getPreviousActivityData is called only while the application's
        // next-activity data is still this screen's object.
        if(acc.getNextActivityData() == bts)
        	acc.getPreviousActivityData();
		super.onBackPressed();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Analyzer.getInstance().onActivityStart(this, bts);
	}
    
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);

        // The layout variant depends on whether scrolling should hide the banner; one variant may
        // lack banner_banner, which the code below checks for null.
        if(RGCApplication.SCROLLING_HIDES_BTS_BANNER) {
            setContentView(R.layout.bannertextscreen_scrolling_hides_banner);
        }else{
            setContentView(R.layout.bannertextscreen);
        }
        
        RGCApplication acc = (RGCApplication) getApplicationContext();
        bts = null;
        
        // instanceof is false for null, so a missing or differently typed object leaves bts null.
        if(acc.getNextActivityData()!=null && acc.getNextActivityData() instanceof BannerTextScreen)
            bts = (BannerTextScreen) acc.getNextActivityData();

        if(bts==null){
            Log.e("RGC NULL", "BannerTextScreen == NULL");
            finish();
        
        }else {

            TextView navbarTitle;
            navbarTitle = (TextView) findViewById(R.id.navbarTitle);
            navbarTitle.setText(bts.getTitle());
            if (RGCApplication.NAVBAR_BACKGROUND_RES > 0)
                navbarTitle.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
            if(RGCApplication.FONT_NAVBAR!=null && !RGCApplication.FONT_NAVBAR.equals("")){
                final Typeface font = Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR);
                navbarTitle.setTypeface(font);
            }

            String bannerUrl = null;
            // An empty or missing image URL leaves bannerUrl null, which hides the banner image.
            if (bts.getImg() != null && bts.getImg().getUrl() != null && !bts.getImg().getUrl().equals(""))
                bannerUrl = bts.getImg().getUrl();
            
            RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.bannerLayout);
            ImageView bannerBanner = (ImageView) findViewById(R.id.banner_banner);
            if (bannerUrl == null || bannerUrl.isEmpty()) {
                //hide banner container
                if (bannerBanner != null)
                    bannerBanner.setVisibility(View.GONE);
            }else{
                // The bitmap is decoded to the screen width; -1 is passed for the height.
                int width = SystemHelper.getScreenDimensions(this).first;
                Bitmap b = BitmapHelper.decodeSampleBitmapFromCacheOrResource(getResources(), bannerUrl, width, -1);
                // If the cached or bundled image cannot be decoded, the configured default banner
                // is used when one is set.
                if (b == null && RGCApplication.DEFAULT_BANNER != 0) {
                    b = BitmapHelper.decodeSampledBitmapFromResource(getResources(), RGCApplication.DEFAULT_BANNER, width, -1);
                }
                if (b != null) {

                    if(bannerBanner!=null){
                        bannerBanner.setImageBitmap(b);
                        bannerBanner.setVisibility(View.VISIBLE);
                    }else {
                        Drawable d = new BitmapDrawable(getResources(), b);

                        // setBackground only exists from API 16 (Jelly Bean), so older devices use
                        // the deprecated setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            bannerLayout.setBackgroundDrawable(d);
                        } else {
                            bannerLayout.setBackground(d);
                        }

                        // Set h and w of outerView to the bitmap dimensions, so the background can show up
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(b.getWidth(), b.getHeight());
                        bannerLayout.setLayoutParams(params);
                    }
                }else if (bannerBanner != null) {
                    bannerBanner.setVisibility(View.GONE);
                }
            }

            if (bts.getBannerActions() != null && bts.getBannerActions().getActions()!=null && bts.getBannerActions().getActions().size() > 0) {
                LinearLayout bannerActionsLayout = (LinearLayout) findViewById(R.id.bannerActionsLayout);
                bannerActionsLayout.setVisibility(View.VISIBLE);
                View actionBanner;
                // The contact action's tap target is the banner image when present, otherwise the
                // whole actions layout.
                if (bannerBanner == null) {
                    actionBanner = bannerActionsLayout;
                } else {
                    actionBanner = bannerBanner;
                }
                for(final Action a:bts.getBannerActions().getActions()) {
                    if (a instanceof ContactBannerAction) {
                        final ContactBannerAction cba = (ContactBannerAction) a;
                        // Each contact action replaces the listener, so with several of them only
                        // the last one takes effect.
                        actionBanner.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                WebScreen webScreen = new WebScreen();
                                webScreen.setUrl(cba.getUrl());
                                webScreen.setTitle(cba.getUrl());
                                doAction(webScreen);
                            }
                        });
                    } else {
                        ExternalResources er = ExternalResources.getInstance();
                        // Each non-contact action needs an image URL; its drawable comes from the
                        // cache or is fetched with the web service credentials.
                        Drawable d = er.drawableFromCacheOrWeb(a.getImg().getUrl(), getApplication(), RGCApplication.WEBSERVICE_USERNAME, RGCApplication.WEBSERVICE_PASSWORD);
                        // Added in step with addView below so list index and child index stay
                        // aligned.
                        actions.add(a);
                        ImageView iv = new ImageView(this);
                        iv.setImageDrawable(d);
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                findAndDoAction(v);
                            }
                        });

                        bannerActionsLayout.addView(iv);
                    }
                }
            }

            detailsButton = (Button) findViewById(R.id.detailsButtonBTS);

            // The button is shown and styled only when the screen defines one; its target is read
            // again on each tap.
            if (bts.getButton() != null) {
                detailsButton.setVisibility(View.VISIBLE);
                detailsButton.setText(bts.getButton().getLabel());
                if (RGCApplication.RES_BUTTON != 0)
                    detailsButton.setBackgroundResource(RGCApplication.RES_BUTTON);
                if (RGCApplication.RES_BUTTON_TEXT_COLOR != 0)
                    detailsButton.setTextColor(getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));

                detailsButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        doAction(bts.getButton().getTarget());
                    }
                });
            }

            WebView text = ((WebView) findViewById(R.id.textBTS));

            // An app-wide creator can supply the WebView client; without one no
            // PageFinishedWebViewClient is attached.
            if (RGCApplication.BTX_WEB_CLIENT_CREATOR != null) {
                text.setWebViewClient(RGCApplication.BTX_WEB_CLIENT_CREATOR.create(this));
            }

            // LOAD_NO_CACHE makes the WebView load fresh content instead of cached content.
            text.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            String s = "";
            if (bts.getHtmlText() != null) {
                // With no HTML text the page is built from an empty string.
                s = GeneralHelper.escapeTextForAndroid(bts.getHtmlText().getValue());
            }

            // An optional app-wide hook may rewrite the escaped text before it is wrapped.
            if (RGCApplication.TEXT_HANDLER != null)
                s = RGCApplication.TEXT_HANDLER.handleText(s);

            if (R.color.APP_TEXT_COLOR != 0) {
                // The alpha byte is masked off to get six hex digits, e.g. 0xFF336699 gives
                // "336699", which the format string resource puts together with the text into the
                // page.
                String hexColor = String.format("%06X", (0xFFFFFF & ContextCompat.getColor(this, R.color.APP_TEXT_COLOR)));
                s = getString(R.string.btx_html_format_block, hexColor, s);
            }

            if(RGCApplication.BTX_WEBVIEW_BG_COLOR!=0){
                text.setBackgroundColor(ContextCompat.getColor(this, RGCApplication.BTX_WEBVIEW_BG_COLOR));
                text.setBackgroundResource(RGCApplication.BTX_WEBVIEW_BG_COLOR);
            }

            // The base URL makes relative references in the HTML resolve against the asset
            // drawable folder.
            text.loadDataWithBaseURL("file:///android_asset/drawable/", s, "text/html", "UTF-8", "");

            if (RGCApplication.TEXT_SCREEN_BACKGROUND_RES > 0) {
                ScrollView sv = (ScrollView) findViewById(R.id.scrollTextBTS);
                sv.setBackgroundResource(RGCApplication.TEXT_SCREEN_BACKGROUND_RES);
                // A transparent WebView lets the scroll view's background resource show through
                // the text.
                text.setBackgroundColor(Color.TRANSPARENT);
            }

			// All navbar actions are run together through one button tap.
			if (bts.getNavbarActions() != null && bts.getNavbarActions().getActions().size() > 0) {
				ImageButton shareButton = (ImageButton) findViewById(R.id.navbarActionButton);
				shareButton.setVisibility(View.VISIBLE);
                shareButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        doAction(bts.getNavbarActions());
                    }
                });
			}

        }
    }

    protected void showDetailsButton(boolean show) {
        detailsButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Compares the tapped view with each child of the banner actions layout and runs the action at
     * the matching index.
     */
    protected void findAndDoAction(View v) {
        LinearLayout bannerActionsLayout = (LinearLayout) findViewById(R.id.bannerActionsLayout);
        for (int i = 0; i < bannerActionsLayout.getChildCount(); i++) {
            if (bannerActionsLayout.getChildAt(i).equals(v)) {
                doAction(actions.get(i));
            }
        }
    }

    /**
     * Factory for the text WebView's client, chosen app-wide through
     * RGCApplication.BTX_WEB_CLIENT_CREATOR.
     */
    public interface WebViewCreator{
        public PageFinishedWebViewClient create(BannerTextScreenActivity bannerTextScreenActivity);
    }

    public static class DefaultWebViewCreator implements WebViewCreator{
        @Override
        public PageFinishedWebViewClient create(BannerTextScreenActivity bannerTextScreenActivity) {
            return new PageFinishedWebViewClient(bannerTextScreenActivity);
        }
    }

    public static class PageFinishedWebViewClient extends WebViewClient {
        private BannerTextScreenActivity bannerTextScreenActivity;

        public PageFinishedWebViewClient(BannerTextScreenActivity btx) {
            this.bannerTextScreenActivity = btx;
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            if (bannerTextScreenActivity.bts.getButton() != null) {
                // The Handler is created on the thread that delivers this callback, and the button
                // appears 100 ms later only if the screen defines one.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        bannerTextScreenActivity.showDetailsButton(true);
                    }
                }, 100);
            }
        }
    }
}
