/*
 * Checks the work the app does without a visible screen for a guest registered as client 7. Each
 * test starts the app through AppDriver.startRegistered against a fresh local HttpServer, and
 * reads what was recorded through recorded(kind), e.g. synch for sync requests and pushreg for
 * push registrations. The tests cover the account and periodic sync the startup sets up,
 * CleaningService deleting a cached file no content names, and push registration, re-registration
 * and message delivery through a notification.
 */
package com.ixberia.rgc.android;

import static com.ixberia.tyrol.android.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.ixberia.rgc.android.helpers.GCMHelper;
import com.ixberia.rgc.android.service.CleaningService;
import com.ixberia.rgc.android.sync.SyncAdapter;
import com.ixberia.rgc.android.sync.SyncService;
import com.ixberia.rgc.android.synch.ExternalResources;
import com.ixberia.tyrol.R;
import com.ixberia.tyrol.android.AppDriver;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Background sync, cache cleaning and push messages of a registered guest (client id 7) */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	private HttpServer server;
	private File records;

	/**
	 * A new records directory and server per test, so recorded files start empty and one test's
	 * requests never show in another's.
	 */
	@Before
	public void startStandIn() throws Exception {
		records = AppDriver.tempDir();
		server = AppDriver.standIn(records);
	}

	@After
	public void stopStandIn() {
		// stop(0) closes the server without waiting for open exchanges.
		server.stop(0);
	}

	/**
	 * Reads records/<kind>.txt as UTF-8; a missing file yields "" so callers can take its length
	 * before anything was recorded.
	 */
	private String recorded(String kind) throws Exception {
		File f = new File(records, kind + ".txt");
		return f.isFile() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
	}

	private static SharedPreferences prefs() {
		return app().getSharedPreferences(RGCApplication.PREFERENCES, 0);
	}

	@Test
	public void syncAdapterSyncsOnTheAccountTheStartupSetsUp() throws Exception {
		AppDriver.startRegistered();
		String authority = app().getString(R.string.content_authority);
		Account account = AccountManager.get(app()).getAccountsByType(app().getString(R.string.account_type))[0];
		assertTrue(ContentResolver.getSyncAutomatically(account, authority));
		// Periodic sync interval in seconds: 60 * 60 = 3600, one hour.
		assertEquals(60 * 60, ContentResolver.getPeriodicSyncs(account, authority).get(0).period);
		assertNotNull(Robolectric.buildService(SyncService.class).create().get().onBind(new Intent()));
		// Zeroing lastSync makes the later > 0 check prove that this onPerformSync stored a new
		// timestamp.
		prefs().edit().putLong("lastSync", 0).commit();
		// Text already recorded by the startup's own sync; only what follows it is checked below.
		String before = recorded("synch");
		new SyncAdapter(app(), true).onPerformSync(account, new Bundle(), authority, null, new SyncResult());
		assertTrue(prefs().getLong("lastSync", 0) > 0);
		// substring(before.length()) skips the startup's requests, so the match must come from the
		// call above.
		assertTrue(recorded("synch").substring(before.length()).contains("<synchReq client=\"7\""));
	}

	@Test
	public void cleaningDeletesCachedFilesNoContentNames() throws Exception {
		AppDriver.startRegistered();
		// Starting the registered app queues CleaningService, so the next started service is its
		// intent.
		Intent clean = shadowOf(app()).getNextStartedService();
		assertEquals(CleaningService.class.getName(), clean.getComponent().getClassName());
		File root = ExternalResources.getInstance(app()).getRootDir();
		File old = new File(root, "alt.png");
		Files.write(old.toPath(), new byte[] { 1 });
		Robolectric.buildService(CleaningService.class, clean).create().startCommand(0, 1);
		// Cleaning runs off the test thread: polls every 50 ms for up to 100 rounds, 5 seconds,
		// until the file is gone.
		for (int i = 0; i < 100 && old.exists(); i++)
			Thread.sleep(50);
		assertFalse(old.exists());
		assertTrue(new File(root, "banner_blau.png").exists());
		assertTrue(new File(root, "srMerged.xml").exists());
	}

	@Test
	public void pushRegistrationAndMessageReachTheGuest() throws Exception {
		// without Google Play services there is no push
		assertFalse(GCMHelper.register4Push(7, app(), false));
		// Installing a package named com.google.android.gms makes push available for the startup
		// below.
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(app().getPackageManager()).installPackage(gms);
		AppDriver.startRegistered();
		// Idles the main looper up to 100 times, ending early once getRegistrationId is non-empty.
		for (int i = 0; i < 100 && GCMHelper.getRegistrationId(app()).isEmpty(); i++)
			AppDriver.idle();
		assertTrue(recorded("pushreg").contains("<pushRegReq client=\"7\" regId=\"" + GCMHelper.getRegistrationId(app()) + "\""));
		// Android 10 and later refuse the device id to apps
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		// A new registration id from the broadcast must be sent to the server again for client 7.
		app().sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
		for (int i = 0; i < 100 && !recorded("pushreg").contains("reg-1"); i++)
			AppDriver.idle();
		assertTrue(recorded("pushreg").contains("<pushRegReq client=\"7\" regId=\"reg-1\""));

		app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", "Heute Grillabend"));
		AppDriver.idle();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The notification must name a channel that exists, which Android 8 and later require.
		assertNotNull(nm.getNotificationChannel(n.getChannelId()));
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		// Opening the startup screen with the tap's saved intent shows the message in a dialog.
		AppDriver.next(Robolectric.buildActivity(RGCApplication.STARTUP_CLASS.asSubclass(Activity.class), tap).setup().get());
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals("Heute Grillabend", message.getText().toString());
		// Once shown, the message is no longer kept under C2D_MESSAGE.
		assertFalse(prefs().contains("C2D_MESSAGE"));
	}
}
