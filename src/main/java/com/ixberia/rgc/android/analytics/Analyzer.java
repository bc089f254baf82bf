package com.ixberia.rgc.android.analytics;

import android.app.Activity;
import android.util.Log;

import com.ixberia.rgc.android.model.Screen;

/**
 * Records which screens the user opens. No tracking service is configured for the app, so each
 * screen view is only written to the log.
 */
public class Analyzer {

	private static final String TAG = "Analyzer";

	private static Analyzer instance;

	private Analyzer() {
	}

	/**
	 * Creates the single instance lazily. Synchronized so two threads cannot create two instances.
	 */
	public static synchronized Analyzer getInstance() {
		if (instance == null) {
			instance = new Analyzer();
		}
		return instance;
	}

	/**
	 * Records a view of the given screen; a null screen is recorded under the activity's name
	 * alone.
	 */
	public void onActivityStart(Activity activity, Screen screen) {
		onActivityStart(activity, screen != null ? screen.getTitle() : null);
	}

	/**
	 * Records a view of the activity, with an optional title such as a POI or quiz name.
	 */
	public void onActivityStart(Activity activity, String title) {
		// A null activity is logged as "?".
		String name = activity != null ? activity.getClass().getSimpleName() : "?";
		// Logs e.g. "CalendarActivity / Concerts", or just "CalendarActivity" when the title is
		// null or empty.
		Log.i(TAG, "Screen view: " + (title != null && title.length() > 0 ? name + " / " + title : name));
	}
}
