package com.ixberia.rgc.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.helpers.FileHelper;
import com.ixberia.rgc.android.helpers.GCMHelper;
import com.ixberia.rgc.android.helpers.SystemHelper;
import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.SynchResp;
import com.ixberia.rgc.android.parser.RGCParser;
import com.ixberia.rgc.android.service.CleaningService;
import com.ixberia.rgc.android.sync.SyncUtils;
import com.ixberia.rgc.android.synch.CacheListener;
import com.ixberia.rgc.android.synch.ExternalResources;
import com.ixberia.rgc.android.synch.Synchronizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Splash screen: gets the contents (from the web service when a sync is due, else from the cache
 * of the last sync), hands them to the application, lets the app add its own screens and then
 * opens the registration (first start) or the tab bar.
 */
public abstract class AbstractStartupActivity extends Activity {

	private static final String TAG = "RGC Startup";
	/** Merged result of the last sync in the cache root, written by the Synchronizer */
	private static final String CACHED_CONTENTS = "srMerged.xml";

	@Override
	protected void attachBaseContext(Context newBase) {
		// Calligraphy can only apply its fonts to views inflated through a context wrapped here,
		// so the wrap has to happen before super gets the context.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	/** Starts nothing: the app sets its layout and configuration after this returns. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Adds and changes screens of the contents in the application. Called once per startup on
	 * freshly loaded contents, on the UI thread.
	 */
	protected abstract void loadStaticContents();

	/**
	 * Loads the contents in the background and continues to the next screen.
	 *
	 * @param statusText shows what happens (may be null)
	 * @param progressBar shows the download progress of a sync (may be null)
	 */
	protected void startupMethod(RGCApplication app, SharedPreferences prefs, TextView statusText,
			ProgressBar progressBar) {
		// event codes the user added (AddVeranstaltungActivity stores them as key = value = "VA_<code>")
		for (Map.Entry<String, ?> pref : prefs.getAll().entrySet()) {
			// Only entries whose value equals their key count as added events. Other preferences
			// that start with "VA_" are ignored.
			if (pref.getKey().startsWith("VA_") && pref.getKey().equals(pref.getValue())) {
				app.addAppContentID(pref.getKey());
			}
		}
		// A sync is due when it is forced ("syncnow") or when startup sync is on and the last sync
		// is at least SYNC_OFFSET ms old. lastSync defaults to 0, so a device that never synced is
		// always due.
		boolean syncDue = prefs.getBoolean("syncnow", false) || (prefs.getBoolean("syncatstartup", true)
				&& System.currentTimeMillis() - prefs.getLong("lastSync", 0) >= RGCApplication.SYNC_OFFSET);
		if (RGCApplication.PROGRESS_CLASS != null) {
			RGCApplication.PROGRESS_CLASS.show(this);
		}
		// The AsyncTask must be created and executed on the UI thread, which is where
		// startupMethod is called.
		new StartupTask(app, prefs, statusText, progressBar, syncDue).execute();
	}

	/** The events added by code join the event list again, as AddVeranstaltungActivity added them */
	private static void addKeptEvents(Map<String, Content> contents) {
		Content events = contents.get(RGCApplication.ID_VERANSTALTUNGEN);
		for (String id : RGCApplication.appContentIDs) {
			Content event = contents.get(id);
			// Only the first menu item of each added event joins the list. The event is skipped if
			// it, or the event list, is missing or is not a menu.
			if (id.startsWith("VA_") && event != null && events != null && events.getScreen() instanceof MenuScreen
					&& event.getScreen() instanceof MenuScreen && !((MenuScreen) event.getScreen()).getMenuItems().isEmpty()) {
				((MenuScreen) events.getScreen()).getMenuItems().add(((MenuScreen) event.getScreen()).getMenuItems().get(0));
			}
		}
	}

	/** Registration on the first start, the tab bar afterwards */
	private void openNextScreen(SharedPreferences prefs) {
		Intent next;
		// A missing "regstatus" means registration never finished. Without a REGISTRATION_CLASS
		// the app goes straight to the tab bar.
		if (!prefs.contains("regstatus") && RGCApplication.REGISTRATION_CLASS != null) {
			next = new Intent(this, RGCApplication.REGISTRATION_CLASS).putExtra("startupreg", true);
		} else {
			next = new Intent(this, RGCApplication.TABHOST_CLASS);
		}
		// a restart replaces the tab bar that may still run below
		next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(next);
		finish();
	}

	/**
	 * Also the Synchronizer's CacheListener. Its callbacks arrive on the background thread during
	 * synchronize(), where publishProgress may be called.
	 */
	private class StartupTask extends AsyncTask<Void, Integer, SynchResp> implements CacheListener {

		private final RGCApplication app;
		private final SharedPreferences prefs;
		private final TextView statusText;
		private final ProgressBar progressBar;
		private final boolean syncDue;
		/**
		 * Set when the task is built, so the splash's minimum time counts from the start of
		 * startup, not from the end of loading.
		 */
		private final long startTime = System.currentTimeMillis();
		private boolean synced;
		private int resourceCount;
		private int resourcesDone;

		StartupTask(RGCApplication app, SharedPreferences prefs, TextView statusText, ProgressBar progressBar,
				boolean syncDue) {
			this.app = app;
			this.prefs = prefs;
			this.statusText = statusText;
			this.progressBar = progressBar;
			this.syncDue = syncDue;
		}

		/** Syncs if due (or nothing is cached yet) and the device is online; else, or on failure, reads the cache */
		@Override
		protected SynchResp doInBackground(Void... none) {
			File cached = new File(ExternalResources.getInstance(app).getRootDir(), CACHED_CONTENTS);
			// If the device is offline, the sync is skipped even when due, and the cache is used.
			if ((syncDue || !cached.exists()) && SystemHelper.isOnline(app)) {
				// At 0 the status shows "syncing" without a percentage.
				publishProgress(0);
				try {
					Synchronizer synchronizer = new Synchronizer(app, this, new URL(RGCApplication.WEBSERVICE_URL),
							RGCApplication.WEBSERVICE_USERNAME, RGCApplication.WEBSERVICE_PASSWORD,
							RGCApplication.appContentIDs);
					synchronizer.setDefaultLanguage(RGCApplication.DEFAULT_LANGUAGE);
					if (RGCApplication.SUPPORTED_LANGUAGES != null) {
						synchronizer.getSupportedLanguages().addAll(RGCApplication.SUPPORTED_LANGUAGES);
					}
					synchronizer.synchronize(prefs.getInt("userid", 0));
					// If synchronize() yields no response, or any exception is thrown, the code
					// falls through to the cache. synced stays false, so lastSync is not updated.
					synced = synchronizer.getLastSynchResp() != null;
					if (synced) {
						return synchronizer.getLastSynchResp();
					}
				} catch (Exception e) {
					Log.e(TAG, "Sync failed, using the cached contents", e);
				}
			}
			if (!cached.exists()) {
				// contents shipped with the app, if there are any
				FileHelper.copyAssetToExternalRes(app, CACHED_CONTENTS);
			}
			// With neither a cache nor a bundled asset, null makes onPostExecute show the "no
			// contents" message.
			if (!cached.exists()) {
				return null;
			}
			// parsed anew on each start: loadStaticContents changes the content objects
			InputStream is = null;
			try {
				is = new FileInputStream(cached);
				return new RGCParser().parseSynchRespFromStream(is);
			} catch (Exception e) {
				Log.e(TAG, "Cached contents not readable", e);
				return null;
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (Exception e) {
					// nothing to do
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... percent) {
			if (statusText != null) {
				// Example: 35 shows "<syncing text> 35 %", and 0 shows the text alone.
				statusText.setText(getString(R.string.startup_syncing) + (percent[0] > 0 ? " " + percent[0] + " %" : ""));
			}
			if (progressBar != null) {
				progressBar.setMax(100);
				progressBar.setProgress(percent[0]);
			}
			if (RGCApplication.PROGRESS_CLASS != null) {
				RGCApplication.PROGRESS_CLASS.setProgress(percent[0]);
			}
		}

		@Override
		protected void onPostExecute(SynchResp synchResp) {
			if (RGCApplication.PROGRESS_CLASS != null) {
				RGCApplication.PROGRESS_CLASS.dismiss();
			}
			// Startup stops here on the splash screen. Nothing else is opened.
			if (synchResp == null || synchResp.getContents().isEmpty()) {
				// the tab bar would only send the user back here
				if (statusText != null) {
					statusText.setText(R.string.startup_no_contents);
				}
				return;
			}
			// A copy, so the response's own map stays as it was parsed.
			Map<String, Content> contents = new HashMap<String, Content>(synchResp.getContents());
			app.setAppContents(contents);
			// This runs before loadStaticContents, so the app's screens see the event list with
			// the kept events already in it.
			addKeptEvents(contents);
			if (synced) {
				// lastSync moves only after a real sync, so a failed or skipped sync is tried
				// again at the next start. This also clears a forced "syncnow".
				prefs.edit().putLong("lastSync", System.currentTimeMillis()).putBoolean("syncnow", false).apply();
				// delete cached files the new contents no longer use
				ArrayList<String> used = new ArrayList<String>(
						ExternalResources.getInstance(app).resourceNamesForAppContents(contents));
				startService(new Intent(AbstractStartupActivity.this, CleaningService.class)
						.putStringArrayListExtra(CleaningService.INTENT_KEY_CONTENT_MAP, used));
			}
			try {
				// If this fails, the app still opens with the contents as loaded. The failure is
				// only logged.
				loadStaticContents();
			} catch (Exception e) {
				Log.e(TAG, "The contents lack screens the app needs", e);
			}
			try {
				SyncUtils.createSyncAccount(AbstractStartupActivity.this);
				GCMHelper.register4Push(prefs.getInt("userid", 0), AbstractStartupActivity.this, true);
			} catch (Exception e) {
				Log.w(TAG, "Background sync or push not set up", e);
			}
			// This is the rest of the minimum splash time. Example: with SPLASH_OFFSET 3000 and a
			// 1200 ms startup the wait is 1800 ms. A startup longer than SPLASH_OFFSET gives a
			// negative wait, which is clamped to 0.
			long wait = startTime + RGCApplication.SPLASH_OFFSET - System.currentTimeMillis();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// If the user left the splash during the wait, no next screen is started.
					if (!isFinishing()) {
						openNextScreen(prefs);
					}
				}
			}, Math.max(0, wait));
		}

		@Override
		public void startedCachingResources(int count) {
			// Counters restart for each caching round the Synchronizer announces.
			resourceCount = count;
			resourcesDone = 0;
		}

		@Override
		public void resourceCached() {
			resourceDone();
		}

		@Override
		public void resourceAlreadyInCache() {
			resourceDone();
		}

		@Override
		public void resourceCacheError() {
			resourceDone();
		}

		@Override
		public void allResourcesCached() {
			// This reports 100 even if fewer callbacks came than were announced.
			publishProgress(100);
		}

		private void resourceDone() {
			resourcesDone++;
			if (resourceCount > 0) {
				// Example: 7 of 20 gives 35. min caps extra callbacks at 100. A count of 0 skips
				// the division.
				publishProgress(Math.min(100, resourcesDone * 100 / resourceCount));
			}
		}
	}
}
