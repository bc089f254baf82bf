/*
 * Shows the snow report screen that the avalanche activity hands over through the application's
 * shared next-activity data. onCreate reads that screen without removing it and styles the navbar
 * title. onStart fills the status report and text fragments from it, or finishes when nothing was
 * handed over. onDestroy removes the screen from the shared data only if it is still the current
 * entry.
 */
package com.ixberia.rgc.android.lawine;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity showing the default Sausage screen.
 * 
 */
public class LawineSausageActivity extends FragmentActivity {

	/** The screen being displayed. */
	private LawineSausageScreen screen;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context so the Calligraphy library can apply its fonts to the views this
		// activity inflates.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawine_sausage_screen_activity);

		RGCApplication acc = (RGCApplication) this.getApplication();
		// Only peeks at the shared data; the matching pop happens in onDestroy, so a second read
		// here still sees the same screen.
		screen = (LawineSausageScreen) acc.getNextActivityData();

		TextView title = (TextView) findViewById(R.id.navbarTitle);
		if (title != null && screen != null) {
			title.setText(screen.getTitle());
		}

		if (RGCApplication.FONT_NAVBAR_ROOT_SCREEN != null && !RGCApplication.FONT_NAVBAR_ROOT_SCREEN.equals("")) {
			Typeface font = Typeface.createFromAsset(this.getAssets(), RGCApplication.FONT_NAVBAR_ROOT_SCREEN);
			title.setTypeface(font);
		}
		if (LawineActivity.NAVBAR_RES != null) {
			title.setBackgroundResource(LawineActivity.NAVBAR_RES);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RGCApplication acc = (RGCApplication) getApplication();
		// Clears the handed-over screen unless the tab's stack popped it already on back.
		if (screen != null && acc.getNextActivityData() == screen)
			acc.getPreviousActivityData(); // clean previous screen resting in ACC
	}

	@Override
	protected void onStart() {
		super.onStart();
		FragmentManager fm = getSupportFragmentManager();
		
		Analyzer.getInstance().onActivityStart(this, screen);

		// only load it when screen was succesfully fetched
		if (screen != null) {
			// Both fragments come from the layout set in onCreate, so this lookup relies on that
			// layout already being inflated.
			StatusReportFragment srf = (StatusReportFragment) fm.findFragmentById(R.id.status_report_fragment);
			TextFragment tf = (TextFragment) fm.findFragmentById(R.id.text_fragment);

			srf.setContent(screen.getStatusReportScreen());
			tf.setText(screen.getContent(this));
		} else {
			// Without a handed-over screen there is nothing to show, so the activity closes
			// instead of leaving empty fragments.
			finish();
		}
	}
}
