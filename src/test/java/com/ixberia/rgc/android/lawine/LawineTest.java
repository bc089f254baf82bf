/*
 * Opens the avalanche report the way the app does: the synced LAWINE content is copied into a
 * LawineScreen, optionally edited, and passed to doAction from the first tab's root screen. The
 * tests read the status card, switch between morning and afternoon, page through three regions by
 * arrow and swipe, and check that a rotation keeps one region fragment. They also cover the
 * detailed text page and its back path, the store intent when the avalanche app is missing, and
 * the fallback shown for a non-numeric or missing level.
 */
package com.ixberia.rgc.android.lawine;

import static com.ixberia.tyrol.android.AppDriver.app;
import static com.ixberia.tyrol.android.AppDriver.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.activity.ActionScreenActivity;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.tyrol.android.AppDriver;
import com.ixberia.tyrol.android.activity.AktuellesScreenActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The avalanche report as an app opens it: the synced LAWINE content handed to doAction as a LawineScreen */
@RunWith(RobolectricTestRunner.class)
public class LawineTest {

	private HttpServer server;
	private TabActivity tabs;

	@Before
	public void startStandIn() throws Exception {
		server = AppDriver.standIn(AppDriver.tempDir());
	}

	@After
	public void stopStandIn() {
		server.stop(0);
	}

	/** Syncs the report with the app's contents and opens it from the first tab's root screen; changes are key, value (null drops the key) */
	private Activity open(String... changes) throws Exception {
		// The id is added before startRegistered so the start's sync also fetches the report.
		app().addAppContentID("LAWINE");
		tabs = AppDriver.startRegistered();
		Screen synced = app().getAppContents().get("LAWINE").getScreen();
		// A fresh LawineScreen gets the synced title and properties, and the edits below change
		// only this copy's properties.
		LawineScreen report = new LawineScreen();
		report.setTitle(synced.getTitle());
		report.getProperties().putAll(synced.getProperties());
		// Changes come in key/value pairs, so the index steps by 2; for example ("LLB_LEVEL",
		// "hoch", "AT7R1_PM_UNTEN", null) sets one key and drops the other.
		for (int i = 0; i < changes.length; i += 2) {
			if (changes[i + 1] == null)
				report.getProperties().remove(changes[i]);
			else
				report.getProperties().put(changes[i], changes[i + 1]);
		}
		((ActionScreenActivity) top(tabs)).doAction(report);
		return top(tabs);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int imageRes(Activity a, int id) {
		// Reads the resource id the image's drawable was created from, so level and mountain
		// pictures can be compared with R.drawable ids.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void swipe(View page, float fromX, float toX) {
		// A down, a midway move and an up 20 ms apart on y=100 form a horizontal swipe; 300 to 40
		// moves to the next region, 40 to 300 back.
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	private static View page(Activity a) throws InterruptedException {
		// Idles first so any paging is finished, then the current page is the parent of the
		// visible region name.
		AppDriver.idle();
		return (View) a.findViewById(R.id.region_name).getParent();
	}

	@Test
	public void reportShowsCardAndRegionsThatSwitchAndPage() throws Exception {
		Activity lawine = open();
		assertTrue(lawine instanceof LawineActivity);
		assertEquals("Lawinenlagebericht", text(lawine, R.id.navbarTitle));
		assertEquals("12.12.2026, 07:30", text(lawine, R.id.report_age));
		assertEquals("Erhebliche Lawinengefahr oberhalb der Waldgrenze", text(lawine, R.id.report_title));
		assertEquals(R.drawable.stufe_3, imageRes(lawine, R.id.level));
		assertEquals("01/03", text(lawine, R.id.region_pos_text));
		assertEquals("Allgäuer Alpen", text(lawine, R.id.region_name));
		assertEquals("2 mäßig", text(lawine, R.id.arrow_top));
		assertEquals("oberhalb 2000 m", text(lawine, R.id.meters_top));
		// The afternoon button switches the region to its afternoon levels and mountain image.
		lawine.findViewById(R.id.afternoon).performClick();
		assertEquals("3 erheblich", text(lawine, R.id.arrow_top));
		assertEquals(R.drawable.berg_bottom_2, imageRes(lawine, R.id.mountain_bottom));

		// Arrow right goes from 01 to 02, and the leftward swipe goes on to 03, the last of three
		// regions.
		lawine.findViewById(R.id.arrow_right_wrapper).performClick();
		swipe(page(lawine), 300, 40);
		AppDriver.idle();
		assertEquals("03/03", text(lawine, R.id.region_pos_text));
		assertEquals("Stubaier Alpen", text(lawine, R.id.region_name));
		assertEquals("4 groß", text(lawine, R.id.arrow_top));
		// Swipe right back to 02, then arrow left to 01.
		swipe(page(lawine), 40, 300);
		lawine.findViewById(R.id.arrow_left_wrapper).performClick();
		AppDriver.idle();
		assertEquals("01/03", text(lawine, R.id.region_pos_text));

		// after a rotation the report shows the region once, with its levels
		LawineActivity turned = Robolectric.buildActivity(LawineActivity.class, lawine.getIntent()).setup().recreate().get();
		int regions = 0;
		for (Fragment f : turned.getSupportFragmentManager().getFragments())
			regions += f instanceof RegionReportFragment ? 1 : 0;
		assertEquals(1, regions);
		assertEquals("Allgäuer Alpen", text(turned, R.id.region_name));
		assertEquals("2 mäßig", text(turned, R.id.arrow_top));
	}

	@Test
	public void cardOpensTheDetailedTextAndBackReturns() throws Exception {
		LawineActivity lawine = (LawineActivity) open();
		// Clicking the status card's fragment view opens the detailed text page on the tab.
		lawine.getSupportFragmentManager().findFragmentById(R.id.status_report_fragment).getView().performClick();
		Activity sausage = top(tabs);
		assertTrue(sausage instanceof LawineSausageActivity);
		assertEquals("Erhebliche Lawinengefahr oberhalb der Waldgrenze", text(sausage, R.id.report_title));
		// The text is loaded into the WebView as HTML with a base URL, so the last loaded data
		// holds the section headings.
		String html = shadowOf((WebView) sausage.findViewById(R.id.text)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<h3>Gefahrenbeurteilung</h3><p>Frische Triebschneeansammlungen"));
		// The sections must keep their order: snowpack before weather, and a trend section
		// present.
		assertTrue(html.indexOf("<h3>Schneedeckenaufbau") < html.indexOf("<h3>Wetter") && html.contains("<h3>Tendenz"));
		// back through the tab's stack, then from the report itself
		((ActivityGroup) tabs.getLocalActivityManager().getCurrentActivity()).onBackPressed();
		assertTrue(top(tabs) instanceof LawineActivity);
		assertEquals("Lawinenlagebericht", text(top(tabs), R.id.navbarTitle));
		top(tabs).onBackPressed();
		assertTrue(top(tabs) instanceof AktuellesScreenActivity);
		// Back from the report returns to the first tab's root screen and leaves no pending
		// next-activity data.
		assertNull(app().getNextActivityData());
	}

	@Test
	public void appButtonOpensTheStorePageWhenTheAppIsMissing() throws Exception {
		open().findViewById(R.id.lawine_app_forward).performClick();
		// No avalanche app is installed under Robolectric, so the button starts a view intent
		// instead.
		Intent store = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.ixberia.android.lawine", store.getDataString());
	}

	@Test
	public void nonNumericOrMissingLevelsShowNoRating() throws Exception {
		// The level is replaced by a non-numeric value and the afternoon lower-zone level is
		// dropped.
		Activity lawine = open("LLB_LEVEL", "hoch", "AT7R1_PM_UNTEN", null);
		assertEquals("Erhebliche Lawinengefahr oberhalb der Waldgrenze", text(lawine, R.id.report_title));
		// The non-numeric level falls back to the level-0 image while the headline stays.
		assertEquals(R.drawable.stufe_0, imageRes(lawine, R.id.level));
		assertEquals("2 mäßig", text(lawine, R.id.arrow_top));
		lawine.findViewById(R.id.afternoon).performClick();
		// The missing afternoon key shows "k. A." for both the level and the altitude.
		assertEquals("k. A.", text(lawine, R.id.arrow_top));
		assertEquals("k. A.", text(lawine, R.id.meters_top));
		// The missing data also raises the error-loading toast.
		assertEquals(lawine.getString(R.string.errorLoadingData), ShadowToast.getTextOfLatestToast());
	}
}
