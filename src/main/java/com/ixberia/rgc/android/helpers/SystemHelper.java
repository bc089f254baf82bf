package com.ixberia.rgc.android.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import com.ixberia.rgc.android.RGCApplication;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
public final class SystemHelper {

	private static final String LOG_TAG = "SystemHelper";

	private SystemHelper() {
	}

	/**
	 * The app's preferences file, {@link RGCApplication#PREFERENCES}.
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * @return the versionCode of the installed app
	 */
	public static int getAppVersion(Context context) {
		try {
			// Flag 0 asks for no extra package details; versionCode is filled in anyway.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// our own package is always installed
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Starts the given activity as the root of a new task, so everything shown before is
	 * dropped. Works from an Application context too.
	 */
	public static void restart(Context context, Class<?> activityClass) {
		if (activityClass == null) {
			Log.e(LOG_TAG, "No activity class to restart with");
			return;
		}
		Intent intent = new Intent(context, activityClass);
		// NEW_TASK is needed when the context is not an Activity. CLEAR_TASK takes effect only
		// together with NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	/**
	 * Whether Google's push service (GCM) can be used: Google Play services is installed on the
	 * device and enabled.
	 */
	public static boolean checkPlayServices(Context context) {
		try {
			// An installed but disabled package counts as unavailable.
			return context.getPackageManager().getApplicationInfo("com.google.android.gms", 0).enabled;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * @return width and height of the display in pixels
	 */
	public static Pair<Integer, Integer> getScreenDimensions(Activity activity) {
		return BitmapHelper.getScreenDimensions(activity);
	}

	/**
	 * Asks for a sync with the server now: the flag "syncnow" makes the startup activity sync
	 * even if sync at startup is off, and the restart shows the new contents.
	 */
	public static void syncNow(Activity activity) {
		// commit() writes synchronously, so the flag is on disk before the restarted activity
		// reads it.
		getSharedPreferences(activity).edit().putBoolean("syncnow", true).commit();
		restart(activity, RGCApplication.STARTUP_CLASS);
	}

	/**
	 * @return true when a network connection is up
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or active network counts as offline, and so does a
		// connection that is still being set up.
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	/**
	 * Runs the task on the thread pool, so several tasks load in parallel instead of one after
	 * the other.
	 */
	@SafeVarargs
	public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
		// An AsyncTask runs only once, so a second call with the same task throws
		// IllegalStateException.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
