/*
 * Robolectric tests of the guest registration on first start and of the settings screen, against a
 * HotelWebService on port 8765. The service serves a per-test copy of stubs/webservice/data and
 * writes what it receives into a records directory, one "<kind>.txt" file per kind, which recorded
 * reads back. Background requests are awaited with waitFor, which runs the main looper until a
 * condition holds, or with a sleep and one idle. Static RGCApplication settings changed by a test
 * are reset in stop, after the server is stopped.
 */
package com.ixberia.rgc.android.activity;

import static com.ixberia.tyrol.android.AppDriver.app;
import static com.ixberia.tyrol.android.AppDriver.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.tyrol.R;
import com.ixberia.tyrol.android.AppDriver;
import com.ixberia.tyrol.android.Host;
import com.ixberia.tyrol.android.activity.StartupActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.BindException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import webservice.HotelWebService;

/** Registration on the first start and the settings screen, reached as a guest reaches them */
@RunWith(RobolectricTestRunner.class)
public class RegistrationSettingsTest {

	private HttpServer server;
	/**
	 * Copy of the hotel data the service serves; syncNowBringsAChangedContent edits it.
	 */
	private File data;
	/**
	 * Directory where the service writes what it receives.
	 */
	private File records;

	/** The stand-in on a copy of the hotel's data, so a test can change a content */
	@Before
	public void startStandIn() throws Exception {
		data = AppDriver.tempDir();
		records = AppDriver.tempDir();
		Path from = new File("stubs/webservice/data").toPath();
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk lists a directory before its contents, so each directory is copied first
			// as an empty directory and its files then land inside it; only the root itself is
			// skipped.
			for (Path p : (Iterable<Path>) files::iterator)
				if (!p.equals(from))
					Files.copy(p, data.toPath().resolve(from.relativize(p).toString()));
		}
		// The fixed port may still be held by another run, so binding is retried every 500 ms;
		// attempts 0 to 600 each sleep after failing, about five minutes in all, and the
		// BindException of attempt 601 is thrown.
		for (int i = 0; server == null; i++) {
			try {
				server = HotelWebService.start(8765, data, records);
			} catch (BindException e) {
				if (i > 600)
					throw e;
				Thread.sleep(500);
			}
		}
	}

	@After
	public void stop() {
		// These statics outlive the test, so they are reset here to keep one test's values out of
		// the next.
		RGCApplication.MAP_INTERESTS = null;
		RGCApplication.WEBSERVICE_SIGNUP_URL = null;
		if (server != null)
			server.stop(0);
	}

	private SharedPreferences prefs() {
		// Mode 0 is private mode; these are the app's own preferences, where the tests read
		// userid, regstatus and the chosen interests.
		return app().getSharedPreferences(RGCApplication.PREFERENCES, 0);
	}

	private String recorded(String kind) throws Exception {
		File f = new File(records, kind + ".txt");
		// A file not yet written counts as nothing recorded, so startsWith and contains checks
		// simply fail instead of throwing.
		return f.isFile() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Idles up to 100 times, stopping once the condition holds; the assertion then fails the
		// test if it still does not.
		for (int i = 0; i < 100 && !done.call(); i++)
			AppDriver.idle();
		assertTrue(done.call());
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The settings button in the navbar of the tab's first screen */
	private static ActivityController<?> openSettings(TabActivity tabs) throws Exception {
		top(tabs).findViewById(R.id.navbarActionButton).performClick();
		// The started intent is read from the TabActivity, not from the screen inside the tab; it
		// must name the settings class before the settings screen is built from it.
		Intent next = shadowOf((Activity) tabs).getNextStartedActivity();
		assertEquals(RGCApplication.SETTINGS_CLASS.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(EinstellungenScreenActivity.class, next).setup();
	}

	private static CheckBox box(Activity a, int id) {
		return (CheckBox) a.findViewById(id);
	}

	@Test
	public void firstStartRegistersTheGuestThenShowsTheTabBar() throws Exception {
		Host.allowEmbeddedActivities();
		// The startup screen is expected to start the registration screen.
		Activity reg = AppDriver.next(Robolectric.buildActivity(StartupActivity.class).setup().get());
		type(reg, R.id.editFirstname, "Anna");
		type(reg, R.id.editLastname, "Muster");
		type(reg, R.id.editEmail, "anna@example.com");
		type(reg, R.id.editPhone, "0512123");
		reg.findViewById(R.id.editBirthdate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from 0, so month 0 is January: the field must show "31.1.1980" and the
		// request must carry "1980-01-31".
		picker.updateDate(1980, 0, 31);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals("31.1.1980", ((TextView) reg.findViewById(R.id.editBirthdate)).getText().toString());
		reg.findViewById(R.id.regFertig).performClick();
		// The tab bar opens at once while the sign-up runs in the background, so the user id is
		// awaited before the records are checked.
		TabActivity tabs = (TabActivity) AppDriver.next(reg);
		waitFor(() -> prefs().getInt("userid", 0) > 0);
		// The guests record must start with the new user id, a tab and the e-mail address.
		assertTrue(recorded("guests"), recorded("guests").startsWith(prefs().getInt("userid", 0) + "\tanna@example.com\t"));
		assertTrue(recorded("register"), recorded("register").contains("dateOfBirth=\"1980-01-31\""));
		assertEquals("done", prefs().getString("regstatus", null));
		Activity settings = openSettings(tabs).get();
		assertEquals(reg.getString(R.string.fullReg), ((TextView) settings.findViewById(R.id.regStat)).getText().toString());
		assertEquals(View.GONE, settings.findViewById(R.id.interestsTable).getVisibility());
	}

	@Test
	public void registrationWithTheServerDownKeepsNoClientId() throws Exception {
		Host.allowEmbeddedActivities();
		Activity reg = AppDriver.next(Robolectric.buildActivity(StartupActivity.class).setup().get());
		// a port nobody listens on (the stand-in's own port may be taken by another run meanwhile)
		try (ServerSocket closed = new ServerSocket(0)) {
			RGCApplication.WEBSERVICE_SIGNUP_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/ws/synch";
		}
		type(reg, R.id.editLastname, "Muster");
		reg.findViewById(R.id.regFertig).performClick();
		assertTrue(AppDriver.next(reg) instanceof TabActivity);
		// Gives the failed background request time to end before the main looper runs its result.
		Thread.sleep(500);
		AppDriver.idle();
		// Without a server reply the registration stays "part" and no user id is stored.
		assertEquals("part", prefs().getString("regstatus", null));
		assertFalse(prefs().contains("userid"));
	}

	@Test
	public void settingsSurviveARestartAndTakeEffect() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		// Row 0 of the first tab is opened once to count the news a guest sees with the default
		// settings.
		ListView news = ((RootScreenActivity) click(tabs)).getListView();
		int guestNews = news.getCount();
		top(tabs).onBackPressed();
		Activity settings = openSettings(tabs).get();
		box(settings, R.id.checkbox1).performClick();
		box(settings, R.id.checkbox2).performClick();
		// Snapshot of the synch record; it must be unchanged after the restart below, so
		// restarting the app records no further sync.
		String syncs = recorded("synch");
		tabs = AppDriver.startRegistered();
		assertEquals(syncs, recorded("synch"));
		settings = openSettings(tabs).get();
		assertFalse(box(settings, R.id.checkbox1).isChecked());
		assertTrue(box(settings, R.id.checkbox2).isChecked());
		// After the restart checkbox 1 is off, checkbox 2 is on, and the news list has one entry
		// more than before.
		assertEquals(guestNews + 1, ((RootScreenActivity) click(tabs)).getListView().getCount());
	}

	private static Activity click(TabActivity tabs) throws Exception {
		((RootScreenActivity) top(tabs)).getListView().performItemClick(null, 0, 0);
		return top(tabs);
	}

	@Test
	public void syncNowBringsAChangedContent() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		// Sync at startup is switched off, so only the Sync now button can bring in the changed
		// content.
		prefs().edit().putBoolean("syncatstartup", false).commit();
		Path aktuelles = data.toPath().resolve("contents/AKTUELLES.xml");
		// Raising the version from 1 to 2 marks the content as changed; its first label is
		// replaced so the new text can be found.
		Files.write(aktuelles, new String(Files.readAllBytes(aktuelles), "UTF-8").replace("commons:version=\"1\"", "commons:version=\"2\"")
				.replace("Neue Sauna im Wellnessbereich", "Neues Dampfbad").getBytes("UTF-8"));
		Activity settings = openSettings(tabs).get();
		settings.findViewById(R.id.syncNow).performClick();
		// Follows two screens started one after the other before reading the content.
		AppDriver.next(AppDriver.next(settings));
		MenuScreen news = (MenuScreen) app().getAppContents().get("AKTUELLES").getScreen();
		assertEquals("Neues Dampfbad", news.getMenuItems().get(0).getLabel());
	}

	@Test
	public void interestsAreKeptAndSentOncePerVisit() throws Exception {
		// A LinkedHashMap keeps SPORT before KINDER, the order in which the record lists them.
		RGCApplication.MAP_INTERESTS = new LinkedHashMap<String, String>();
		RGCApplication.MAP_INTERESTS.put("SPORT", "Sport");
		RGCApplication.MAP_INTERESTS.put("KINDER", "Kinder");
		ActivityController<?> settings = openSettings(AppDriver.startRegistered());
		TableLayout table = (TableLayout) settings.get().findViewById(R.id.interestsTable);
		((TableRow) table.getChildAt(0)).getChildAt(1).performClick();
		// Pausing the settings screen sends the interests; the record must show sport on, kinder
		// off and hotel off for client 7.
		settings.pause();
		waitFor(() -> recorded("interests").contains("clid=7\nsport=1\nkinder=0\nhotel=0\n"));
		assertTrue(prefs().getBoolean("INT_SPORT", false));
		settings.get().findViewById(R.id.edit).performClick();
		Intent edit = shadowOf(settings.get()).getNextStartedActivity();
		// The registration screen opened from Edit is set up and paused.
		Robolectric.buildActivity(RGCApplication.REGISTRATION_CLASS.asSubclass(Activity.class), edit).setup().pause();
		// Waits until the record splits into three parts at "###", then checks again after 300 ms
		// that no later send changed the count.
		waitFor(() -> recorded("interests").split("###").length == 3);
		Thread.sleep(300);
		assertEquals(3, recorded("interests").split("###").length);
	}
}
