package com.ixberia.rgc.android.activity;

import static com.ixberia.tyrol.android.AppDriver.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.content.ActivityAction;
import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.POIScreen;
import com.ixberia.tyrol.android.AppDriver;
import com.ixberia.tyrol.android.TyrolApplication;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hotel surroundings ("Ausflugsziele" in the Aktiv tab's summer menu) as list, map and details */
@RunWith(RobolectricTestRunner.class)
public class POIScreenTest {

	private HttpServer server;

	@Before
	public void startStandIn() throws Exception {
		RGCApplication.MY_LOCATION = null;
		server = AppDriver.standIn(AppDriver.tempDir());
	}

	@After
	public void stopStandIn() {
		RGCApplication.MY_LOCATION = null;
		// startStandIn can throw before the server is assigned, so it may still be null here.
		if (server != null)
			server.stop(0);
	}

	private static Activity click(TabActivity tabs, int row) throws Exception {
		Activity a = top(tabs);
		// A RootScreenActivity hands out its list itself; any other screen is searched for the
		// standard list id.
		ListView list = a instanceof RootScreenActivity ? ((RootScreenActivity) a).getListView()
				: (ListView) a.findViewById(android.R.id.list);
		list.performItemClick(null, row, 0);
		return top(tabs);
	}

	/** Aktiv tab, "Sommer", "Ausflugsziele" */
	private static Activity openPois(TabActivity tabs) throws Exception {
		tabs.getTabHost().setCurrentTab(2);
		click(tabs, 0);
		return click(tabs, 1);
	}

	private static String text(Activity a, int id) {
		// Looks the id up in the whole window, so views outside the content view, such as the
		// navbar title, are found too.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsThePoisWithModeButtonsAndARowOpensTheDetailsInTheTab() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		Activity pois = openPois(tabs);
		assertTrue(pois instanceof POIScreenListActivity);
		assertEquals("Ausflugsziele", text(pois, R.id.navbarTitle));
		ViewGroup buttons = (ViewGroup) pois.findViewById(R.id.bannerFilterLayout);
		// The first button is tagged for the list mode and the second for the map mode; the map
		// test clicks the second by index.
		assertEquals(DisplayOption.Type.POIList, buttons.getChildAt(0).getTag());
		assertEquals(DisplayOption.Type.POIMap, buttons.getChildAt(1).getTag());
		ListView list = (ListView) pois.findViewById(android.R.id.list);
		assertEquals(3, list.getCount());
		// a logo naming no drawable of the app is left out
		((POIScreen.Poi) list.getItemAtPosition(1)).setLogo("local://kein_logo.png");
		Activity details = click(tabs, 1);
		assertTrue(details instanceof POIDetailsScreenActivity);
		assertEquals("Neunerköpfle", text(details, R.id.title));
		assertEquals(View.GONE, details.findViewById(R.id.image).getVisibility());
		// a logo drawn by the app without a size of its own
		details.onBackPressed();
		((POIScreen.Poi) list.getItemAtPosition(1)).setLogo("local://" + R.drawable.calendar_bg);
		assertEquals(View.VISIBLE, click(tabs, 1).findViewById(R.id.image).getVisibility());
	}

	@Test
	public void aReusedRowShowsOnlyItsOwnPictures() throws Exception {
		ListView list = (ListView) openPois(AppDriver.startRegistered()).findViewById(android.R.id.list);
		// Haldensee has a logo and no thumb, Vilsalpsee a thumb and no logo
		View row = list.getAdapter().getView(2, null, list);
		assertNotNull(((ImageView) row.findViewById(R.id.logo)).getDrawable());
		list.getAdapter().getView(0, row, list);
		// Position 0 has no logo, so reusing the row must remove position 2's logo.
		assertNull(((ImageView) row.findViewById(R.id.logo)).getDrawable());
		list.getAdapter().getView(2, row, list);
		// Back at position 2, the thumb set for position 0 must be gone.
		assertNull(((ImageView) row.findViewById(R.id.thumb)).getDrawable());
	}

	@Test
	public void knownLocationSortsTheListByDistance() throws Exception {
		// Fine-location permission is granted and a fix near Haldensee, timed now, is simulated
		// before the app starts, so the list can sort by distance as soon as it opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location atHaldensee = new Location(LocationManager.GPS_PROVIDER);
		atHaldensee.setLatitude(47.4930);
		atHaldensee.setLongitude(10.5700);
		atHaldensee.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(atHaldensee);
		TabActivity tabs = AppDriver.startRegistered();
		ListView list = (ListView) openPois(tabs).findViewById(android.R.id.list);
		String[] nearestFirst = { "Haldensee", "Vilsalpsee", "Neunerköpfle" };
		for (int row = 0; row < 3; row++)
			assertEquals(nearestFirst[row], ((POIScreen.Poi) list.getItemAtPosition(row)).getTitle());
		// String.format uses the default locale, so the expected text has the same decimal
		// separator as the app's, 0.3 km for the nearest POI.
		assertEquals(String.format("%.1f km", 0.3), text(list.getChildAt(0), R.id.distance));
	}

	@Test
	public void mapModeShowsMarkersAndAnInfoWindowOpensTheDetails() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		Activity pois = openPois(tabs);
		((ViewGroup) pois.findViewById(R.id.bannerFilterLayout)).getChildAt(1).performClick();
		Activity mapScreen = top(tabs);
		assertTrue(mapScreen instanceof POIScreenMapActivity);
		// A one-element array lets the anonymous callback hand out the map, since a local variable
		// it captures must be effectively final.
		final GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) ((POIScreenMapActivity) mapScreen).getSupportFragmentManager().findFragmentById(R.id.map))
				.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						map[0] = googleMap;
					}
				});
		// Runs the pending main-thread work, which delivers the map to the callback.
		AppDriver.idle();
		List<Marker> markers = map[0].getMarkers();
		assertEquals(3, markers.size());
		// the camera fits the bounds of all three POIs
		assertEquals((47.4722 + 47.4993) / 2, map[0].getCameraTarget().latitude, 1e-9);
		assertEquals((10.5101 + 10.5740) / 2, map[0].getCameraTarget().longitude, 1e-9);
		// Opening the map must request fine-location permission.
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
				shadowOf(mapScreen).getLastRequestedPermission().requestedPermissions[0]);
		// a POI without a logo
		View window = map[0].performInfoWindowClick(markers.get(0));
		assertEquals("Vilsalpsee", text(window, R.id.marker_label));
		// The info window click must open the details screen for the same POI.
		Activity details = AppDriver.next(mapScreen);
		assertEquals("Vilsalpsee", text(details, R.id.title));
	}

	@Test
	public void backFromTheOtherModeReturnsToTheMenuBelow() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		Activity pois = openPois(tabs);
		((ViewGroup) pois.findViewById(R.id.bannerFilterLayout)).getChildAt(1).performClick();
		((ViewGroup) top(tabs).findViewById(R.id.bannerFilterLayout)).getChildAt(0).performClick();
		top(tabs).onBackPressed();
		assertTrue(top(tabs) instanceof MenuScreenActivity);
		// the switches left no data behind: the summer menu's own is on top again
		assertSame(AppDriver.app().getAppContents().get(TyrolApplication.ID_SOMMER).getScreen(),
				AppDriver.app().getNextActivityData());
	}

	@Test
	public void listAndMapOpenWithoutAPoiScreen() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		// The action names only an activity class and carries no POI screen; each mode is opened
		// from the current top screen and closed again, so the next pass starts from the same
		// screen.
		ActivityAction open = new ActivityAction();
		for (Class<?> mode : new Class<?>[] { POIScreenListActivity.class, POIScreenMapActivity.class }) {
			open.setActivityClass(mode);
			((ActionScreenActivity) top(tabs)).doAction(open);
			Activity pois = top(tabs);
			assertTrue(mode.isInstance(pois));
			pois.onBackPressed();
		}
	}

	@Test
	public void detailRowsFireTheirIntents() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		openPois(tabs);
		Activity details = click(tabs, 1);
		ViewGroup rows = (ViewGroup) details.findViewById(R.id.actionContainer);
		// Expected rows in order: the website, a geo: URI with the coordinates both as location
		// and query at zoom 11, and a navigation URI.
		String[] uris = { "https://www.example.com/neunerkoepfle", "geo:47.4993,10.5101?q=47.4993,10.5101&z=11",
				"google.navigation:q=47.4993,10.5101" };
		assertEquals(uris.length, rows.getChildCount());
		for (int i = 0; i < uris.length; i++) {
			rows.getChildAt(i).performClick();
			// Each click must start exactly one VIEW intent; reading it takes it off the queue, so
			// the next pass sees only the next row's intent.
			Intent sent = shadowOf(details).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, sent.getAction());
			assertEquals(uris[i], sent.getDataString());
		}
		// a place south and west of Greenwich gets the map and route rows too
		details.onBackPressed();
		POIScreen.Poi south = (POIScreen.Poi) ((ListView) top(tabs).findViewById(android.R.id.list)).getItemAtPosition(0);
		// Row 0's item is moved to negative latitude and longitude before its details are opened.
		south.setLat(-34.6037);
		south.setLon(-58.3816);
		details = click(tabs, 0);
		((ViewGroup) details.findViewById(R.id.actionContainer)).getChildAt(1).performClick();
		// On this screen the second action row must start navigation with both coordinates kept
		// negative.
		assertEquals("google.navigation:q=-34.6037,-58.3816", shadowOf(details).getNextStartedActivity().getDataString());
	}
}
