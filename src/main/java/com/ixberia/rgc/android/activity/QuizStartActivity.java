/*
 * Shows a quiz start screen whose QuizStartScreen arrives through the application's next-activity
 * data. onCreate reads that data, closes the activity if it is missing, sets up the navbar and
 * hands the screen to QuizFacade to set up the quiz. It then fills in the title, the HTML text, an
 * optional background, the banner and an optional action button. The banner comes from the
 * screen's image URL, fetched from cache or web, or else from a default resource, and is stretched
 * to the display width.
 */
package com.ixberia.rgc.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.helpers.GeneralHelper;
import com.ixberia.rgc.android.quiz.QuizFacade;
import com.ixberia.rgc.android.quiz.QuizStartScreen;
import com.ixberia.rgc.android.synch.ExternalResources;

public class QuizStartActivity extends ActionScreenActivity {
	/**
	 * Set only in onCreate from the application's next-activity data; onStart passes it to the
	 * analytics call, and onBackPressed compares it with what is on top.
	 */
	private QuizStartScreen qss;

	@Override
	protected void onStart() {
		super.onStart();
		Analyzer.getInstance().onActivityStart(this, qss);
	}

	@Override
	public void onBackPressed() {
		// pops the start screen's data, so that the screen below finds its own data on top again
		if (qss != null && acc.getNextActivityData() == qss)
			acc.getPreviousActivityData();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_start);

		RGCApplication app = (RGCApplication) getApplicationContext();
		// The data is only read here, not popped, so it stays on top until onBackPressed removes
		// it.
		if (app.getNextActivityData() != null && app.getNextActivityData() instanceof QuizStartScreen) {
			qss = (QuizStartScreen) app.getNextActivityData();
		}

		// Without screen data there is nothing to show, so the activity finishes before any view
		// is touched.
		if (qss == null) {
			Log.e("RGC QuizStartActivity", "QuizStartScreen == NULL");
			finish();
			return;
		} else {
			// init
			initBasics(qss.isRoot());
			// init quiz
			try {
				QuizFacade.getInstance().initQuizFromQuizStartScreen(qss, this);
			} catch (Exception e) {
				Log.e(this.getClass().toString(), "Error on initializing Quiz", e);
				// Returning here skips the title, text, banner and button setup.
				return;
			}
		}

		// init navbar title
		TextView navbarTitle = (TextView) findViewById(R.id.navbarTitle);
		navbarTitle.setText(qss.getTitle());
		// Applied after initBasics, so when both this and the root-screen font are configured,
		// this font is the one the title keeps.
		if (RGCApplication.FONT_NAVBAR != null && !RGCApplication.FONT_NAVBAR.equals("")) {
			Typeface font = Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR);
			navbarTitle.setTypeface(font);
		}

		// text
		String html = "";
		WebView text = (WebView) findViewById(R.id.textQSS);
		if (qss.getHtmlText() != null) {
			html = qss.getHtmlText().getValue();
			html = GeneralHelper.escapeTextForAndroid(html);
		}
		// The asset base URL lets relative links and images in the HTML resolve against the app's
		// assets; with no text, an empty page is loaded.
		text.loadDataWithBaseURL("file:///android_asset/", (RGCApplication.TEXT_HANDLER != null) ? RGCApplication.TEXT_HANDLER.handleText(html) : html,
				"text/html", "UTF-8", "");

		if (RGCApplication.TEXT_SCREEN_BACKGROUND_RES > 0) {
			ScrollView sv = (ScrollView) findViewById(R.id.scrollTextQss);
			sv.setBackgroundResource(RGCApplication.TEXT_SCREEN_BACKGROUND_RES);
			// A transparent WebView lets the ScrollView's background resource show through behind
			// the text.
			text.setBackgroundColor(Color.TRANSPARENT);
		}

		loadBanner();

		if (qss.getButton() != null) {
			Button detailsButton = (Button) findViewById(R.id.startButtonQSS);
			detailsButton.setVisibility(View.VISIBLE);
			detailsButton.setText(qss.getButton().getLabel());
			detailsButton.setBackgroundResource(RGCApplication.RES_BUTTON);
			if (RGCApplication.RES_BUTTON_TEXT_COLOR != 0) {
				detailsButton.setTextColor(getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));
			}
			detailsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The button reads its target from qss at click time.
					doAction(qss.getButton().getTarget());
				}
			});
		}
	}

	protected void loadBanner() {
		Bitmap b = null;

		// A missing or empty image URL falls back to the default banner, but only when a resource
		// id above zero is configured; otherwise no banner is shown.
		if (qss.getImg() == null || qss.getImg().getUrl() == null || qss.getImg().getUrl().equals("")) {
			if (RGCApplication.DEFAULT_BANNER > 0) {
				b = ((BitmapDrawable) getResources().getDrawable(RGCApplication.DEFAULT_BANNER)).getBitmap();
				Display display = getWindowManager().getDefaultDisplay();
				b = BitmapHelper.stretchBitmapToScreenWidth(b, display.getWidth());
			}
		} else {
			String bannerUrl = qss.getImg().getUrl();
			Drawable d = null;
			if (bannerUrl != null && !bannerUrl.equals("")) {
				try {
					d = ExternalResources.getInstance().drawableFromCacheOrWeb(bannerUrl, getApplication(), RGCApplication.WEBSERVICE_USERNAME,
							RGCApplication.WEBSERVICE_PASSWORD);
				} catch (Exception e) {
					Log.w("RGC Resource", "MenuBanner not found: " + bannerUrl);
				}
			}
			// A failed fetch leaves d null, and then no banner is shown; the default banner is not
			// used in this case.
			if (d != null) {
				b = ((BitmapDrawable) d).getBitmap();
				Display display = getWindowManager().getDefaultDisplay();
				b = BitmapHelper.stretchBitmapToScreenWidth(b, display.getWidth());
			}
		}

		if (b != null) {
			RelativeLayout banner = (RelativeLayout) this.findViewById(R.id.navbarLayout);

			BitmapDrawable bd = new BitmapDrawable(b);
			banner.setBackgroundDrawable(bd);

			// The navbar is sized to the stretched bitmap's own pixel width and height, replacing
			// its previous layout params.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(b.getWidth(), b.getHeight());
			banner.setLayoutParams(params);
			banner.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * initialize basics
	 */
	protected void initBasics(boolean isRoot) {

		// init font
		if (RGCApplication.FONT_NAVBAR_ROOT_SCREEN != null && !RGCApplication.FONT_NAVBAR_ROOT_SCREEN.equals("")) {
			// The root-screen font and the navbar background are applied whatever isRoot is; only
			// the settings button depends on it.
			TextView txt = (TextView) this.findViewById(R.id.navbarTitle);
			Typeface font = Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR_ROOT_SCREEN);
			txt.setTypeface(font);
		}

		// init background
		if (RGCApplication.ROOT_NAVBAR_BACKGROUND_RES > 0) {
			TextView txt = (TextView) this.findViewById(R.id.navbarTitle);
			txt.setBackgroundResource(RGCApplication.ROOT_NAVBAR_BACKGROUND_RES);
		}

		// show settings button
		ImageButton settingsButton = (ImageButton) this.findViewById(R.id.navbarActionButton);
		// Root screens show the settings button, using RES_BUTTON_3 when its id is above zero and
		// RES_BUTTON otherwise; other screens hide it entirely.
		if (isRoot) {
			if (RGCApplication.RES_BUTTON_3 > 0) {
				settingsButton.setBackgroundResource(RGCApplication.RES_BUTTON_3);
			} else {
				settingsButton.setBackgroundResource(RGCApplication.RES_BUTTON);
			}
			settingsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens whichever activity class the application has set as SETTINGS_CLASS.
					startActivity(new Intent().setClass(getApplicationContext(), RGCApplication.SETTINGS_CLASS));
				}
			});
		} else {
			settingsButton.setVisibility(View.GONE);
		}
	}
}
