package com.ixberia.rgc.android.calendar;

import static com.ixberia.tyrol.android.AppDriver.app;
import static com.ixberia.tyrol.android.AppDriver.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.activity.ActionScreenActivity;
import com.ixberia.rgc.android.calendar.components.CalendarView;
import com.ixberia.rgc.android.calendar.model.EventHandler;
import com.ixberia.rgc.android.model.BannerTextScreen;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.TaggedMenuItem;
import com.ixberia.tyrol.android.AppDriver;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CalendarTest {

	private HttpServer server;
	private File records;

	@Before
	public void startStandIn() throws Exception {
		records = AppDriver.tempDir();
		server = AppDriver.standIn(records);
		// the registrations of an earlier test stay in EventHandler's cache
		EventHandler.deleteAllEvents(app());
	}

	@After
	public void stopStandIn() {
		server.stop(0);
	}

	/** Lets the looper run past the next frames, so changed lists are laid out again */
	private static void frames() {
		// 100 ms of simulated main-looper time is enough for the posted layout passes, so
		// getChildAt on the lists and grid returns the current rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Ticks the event's box in the list of the clicked day and waits for the server's answer */
	private static void tick(ListView events, boolean registered) throws Exception {
		// Row layout: child 0 is the event label and child 1 is the checkbox; getChildAt counts
		// visible rows, so index 0 is whichever row is scrolled to the top.
		CheckBox box = (CheckBox) ((ViewGroup) events.getChildAt(0)).getChildAt(1);
		box.performClick();
		// At most 100 rounds of idling and frames; if the server never answers, the loop ends and
		// the assert below fails instead of hanging.
		for (int i = 0; i < 100 && box.isChecked() != registered; i++) {
			AppDriver.idle();
			frames();
		}
		assertEquals(registered, box.isChecked());
	}

	@Test
	public void calendarMovesMonthsAndRegistersAndUnregistersAnEvent() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		// The synced events menu is edited in place before doAction, so the calendar built from it
		// sees the two extra items.
		MenuScreen screen = (MenuScreen) app().getAppContents().get(RGCApplication.ID_VERANSTALTUNGEN).getScreen();
		// besides the Hüttenabend today: an event without a dbid, and one without an end
		screen.getMenuItems().add(0, event("Frühschoppen", "2030-12-31", null));
		screen.getMenuItems().add(event("Stammtisch", null, "204"));
		// the events' content asks for a calendar
		((ActionScreenActivity) top(tabs)).doAction(screen);
		CalendarActivity calendar = (CalendarActivity) top(tabs);
		TextView month = (TextView) calendar.findViewById(R.id.text_month);
		String thisMonth = month.getText().toString();
		calendar.findViewById(R.id.image_next).performClick();
		assertNotEquals(thisMonth, month.getText().toString());
		calendar.findViewById(R.id.image_prev).performClick();
		assertEquals(thisMonth, month.getText().toString());

		// today: the Hüttenabend runs every day of these years
		CalendarView view = (CalendarView) calendar.findViewById(R.id.calendar);
		// Child 1 of the calendar view is the month body and its child 2 is the day grid; clicks
		// and star markers are read from these cells.
		GridView days = (GridView) ((ViewGroup) view.getChildAt(1)).getChildAt(2);
		int today = 0;
		// Today's cell index depends on where the month starts in the grid, so the adapter is
		// scanned until an item covers the current date.
		while (!view.getAdapter().getItem(today).isWithinDay(new GregorianCalendar()))
			today++;
		frames();
		days.performItemClick(days.getChildAt(today), today, 0);
		ListView events = (ListView) calendar.findViewById(R.id.calendar_events);
		frames();
		// Three events: the synced Hüttenabend, Frühschoppen from 2026-01-01 to 2030-12-31, and
		// Stammtisch from 2026-01-01 with no end.
		assertEquals(3, events.getCount());
		assertTrue(((TextView) ((ViewGroup) events.getChildAt(0)).getChildAt(0)).getText().toString().startsWith("Hüttenabend"));

		tick(events, true);
		// the day's marker shows the registration
		assertTrue(((TextView) days.getChildAt(today)).getText().toString().contains("\u2605"));
		tick(events, false);
		// the event without an end
		events.setSelection(1);
		frames();
		tick(events, true);
		String sent = new String(Files.readAllBytes(new File(records, "event.txt").toPath()), "UTF-8");
		// Requires both a register (reg=1) and an unregister (reg=0) call for scr=201; the
		// recorded text is the failure message so a mismatch shows what was sent.
		assertTrue(sent, sent.contains("/ws/event?cl=7&reg=1&scr=201") && sent.contains("/ws/event?cl=7&reg=0&scr=201"));

		// a server that takes the request and never answers: the request gives up and says so
		server.createContext("/ws/event", exchange -> {
		});
		((ViewGroup) events.getChildAt(0)).getChildAt(1).performClick();
		// The empty handler never sends a response, so the progress dialog stays up until the
		// request gives up; up to 100 idles wait for it to be replaced.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog; i++)
			AppDriver.idle();
		assertEquals(calendar.getString(R.string.calendar_registration_failed_dialog_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	/**
	 * Builds a menu item valid from 2026-01-01; a null validTo means no end, and a null dbid
	 * leaves the target without a "dbid" property.
	 */
	private static TaggedMenuItem event(String label, String validTo, String dbid) {
		TaggedMenuItem item = new TaggedMenuItem();
		item.setLabel(label);
		item.setValidFrom("2026-01-01");
		item.setValidTo(validTo);
		item.setTarget(new BannerTextScreen());
		if (dbid != null)
			item.getTarget().getProperties().put("dbid", dbid);
		return item;
	}
}
