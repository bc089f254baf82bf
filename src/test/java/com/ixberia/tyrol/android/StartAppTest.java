/*
 * Starts the app through AppDriver against a fresh HotelWebService for each test, started in
 * @Before and stopped in @After. The tests check the first start, a start from cache without a
 * server, the tab bar's five tabs with their own stacks and back handling, menu rows leading to
 * text pages, row view reuse, and the grouped alphabetic menu. click taps a row in the list of the
 * selected tab's top RootScreenActivity and returns the new top screen, which AppDriver.top reads
 * after idling the main looper.
 */
package com.ixberia.tyrol.android;

import static com.ixberia.tyrol.android.AppDriver.app;
import static com.ixberia.tyrol.android.AppDriver.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberia.rgc.android.activity.ActionScreenActivity;
import com.ixberia.rgc.android.activity.BannerTextScreenActivity;
import com.ixberia.rgc.android.activity.MenuScreenActivity;
import com.ixberia.rgc.android.activity.RegisterScreenActivity;
import com.ixberia.rgc.android.activity.RootScreenActivity;
import com.ixberia.rgc.android.content.IconMenuScreen;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.tyrol.R;
import com.ixberia.tyrol.android.activity.AktuellesScreenActivity;
import com.ixberia.tyrol.android.activity.HotelScreenActivity;
import com.ixberia.tyrol.android.activity.ServiceScreenActivity;
import com.ixberia.tyrol.android.activity.StartupActivity;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	/**
	 * Set to null by a test that stops the server early, so stopStandIn does not stop it twice.
	 */
	private HttpServer server;

	@Before
	public void startStandIn() throws Exception {
		server = AppDriver.standIn(AppDriver.tempDir());
	}

	@After
	public void stopStandIn() {
		if (server != null)
			server.stop(0);
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.navbarTitle)).getText().toString();
	}

	private static Activity click(TabActivity tabs, int row) throws Exception {
		ListView list = ((RootScreenActivity) top(tabs)).getListView();
		// A null view with id 0 passes only the row position to the list's click listener.
		list.performItemClick(null, row, 0);
		return top(tabs);
	}

	@Test
	public void firstStartOpensRegistrationWithTheSyncedContents() throws Exception {
		// Called directly because startRegistered is not used; no registration preferences are
		// written, so startup has to go to registration.
		Host.allowEmbeddedActivities();
		Activity next = AppDriver.next(Robolectric.buildActivity(StartupActivity.class).setup().get());
		assertTrue(next instanceof RegisterScreenActivity);
		assertTrue(next.getIntent().hasExtra("startupreg"));
		// The contents are already synced when registration opens.
		assertTrue(app().getAppContents().containsKey("KONTAKT"));
		assertTrue(app().getAppContents().containsKey(TyrolApplication.ID_WEITEREMPFEHLEN));
		assertTrue(app().getAppContents().get(TyrolApplication.ID_ABISZ).getScreen() instanceof IconMenuScreen);
	}

	@Test
	public void startWithoutServerShowsTheCachedContents() throws Exception {
		// The first start with the server fills the cache; the second start runs with the server
		// stopped and still shows five rows.
		AppDriver.startRegistered();
		server.stop(0);
		server = null;
		TabActivity tabs = AppDriver.startRegistered();
		assertTrue(top(tabs) instanceof AktuellesScreenActivity);
		assertEquals(5, ((RootScreenActivity) top(tabs)).getListView().getCount());
	}

	@Test
	public void tabsKeepTheirOwnStackAndBackPopsOneScreen() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		assertEquals(5, tabs.getTabWidget().getTabCount());
		assertTrue(click(tabs, 1) instanceof MenuScreenActivity);
		// Row 0 of the menu opened from row 1 is a text page, kept to check that this tab's stack
		// survives a tab switch.
		Activity text = click(tabs, 0);
		tabs.getTabHost().setCurrentTab(1);
		assertTrue(top(tabs) instanceof HotelScreenActivity);
		// a menu opened in another tab after the text page
		assertTrue(click(tabs, 0) instanceof MenuScreenActivity);
		tabs.getTabHost().setCurrentTab(0);
		// The same instance, not a new one, so tab 0's stack was left alone while tab 1 opened a
		// menu.
		assertTrue(top(tabs) == text);
		text.onBackPressed();
		// Back pops one screen: from the text page to its menu.
		assertEquals("Heute", title(top(tabs)));
		top(tabs).onBackPressed();
		assertTrue(top(tabs) instanceof AktuellesScreenActivity);
		// back on a tab's first screen leaves the app
		top(tabs).onBackPressed();
		// Back on a tab's first screen finishes the whole tab bar.
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void rootListsShowTheirRows() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		// Expected row counts for tabs 0 to 4, in tab order.
		int[] rows = { 5, 4, 4, 6, 6 };
		for (int tab = 0; tab < 5; tab++) {
			tabs.getTabHost().setCurrentTab(tab);
			assertEquals("tab " + tab, rows[tab], ((RootScreenActivity) top(tabs)).getListView().getCount());
		}
		assertTrue(top(tabs) instanceof ServiceScreenActivity);
	}

	@Test
	public void menuRowsOpenTextPagesAndBackReturns() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		Activity heute = click(tabs, 1);
		assertEquals("Heute", title(heute));
		Activity text = click(tabs, 0);
		assertTrue(text instanceof BannerTextScreenActivity);
		assertEquals(app().getAppContents().get(TyrolApplication.ID_MORGENPOST).getScreen().getTitle(), title(text));
		assertTrue(shadowOf((WebView) text.findViewById(R.id.textBTS)).getLastLoadDataWithBaseURL().data
				.contains("Guten Morgen"));
		text.onBackPressed();
		assertTrue(top(tabs) instanceof MenuScreenActivity);
		assertEquals("Heute", title(top(tabs)));
	}

	@Test
	public void aReusedMenuRowShowsTheIconOfItsNewItem() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		MenuScreen menu = new MenuScreen();
		// The first item has no image, the second a local drawable, so the icon must go from
		// hidden to shown.
		for (String img : new String[] { null, "local://" + R.drawable.icon }) {
			MenuItem item = new MenuItem();
			item.setLabel("Tipp");
			item.setImg(img);
			menu.getMenuItems().add(item);
		}
		((ActionScreenActivity) top(tabs)).doAction(menu);
		ListView list = ((RootScreenActivity) top(tabs)).getListView();
		// Without a convertView the adapter inflates a new row; item 0 has no image, so its icon
		// is GONE.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.icon).getVisibility());
		// Passing the same row back as convertView checks that the adapter shows the icon again
		// instead of keeping GONE.
		list.getAdapter().getView(1, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.icon).getVisibility());
	}

	@Test
	public void alphabeticMenuGroupsItsItems() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		tabs.getTabHost().setCurrentTab(4);
		// On the last tab, row 4 opens the alphabetic menu.
		Activity az = click(tabs, 4);
		ListView list = ((RootScreenActivity) az).getListView();
		Map<String, List<ListItem>> groups = ((IconMenuScreen) app().getAppContents()
				.get(TyrolApplication.ID_ABISZ).getScreen()).getGroupedListItems();
		int items = 0;
		for (List<ListItem> group : groups.values())
			items += group.size();
		assertTrue(groups.size() > 1);
		// One header row per group plus the items; for example, 3 groups holding 10 items give 13
		// rows. Needing more than one group keeps this check from passing by chance with a single
		// header.
		assertEquals(items + groups.size(), list.getCount());
	}
}
