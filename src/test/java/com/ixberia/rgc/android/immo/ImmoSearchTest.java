package com.ixberia.rgc.android.immo;

import static com.ixberia.tyrol.android.AppDriver.app;
import static com.ixberia.tyrol.android.AppDriver.idle;
import static com.ixberia.tyrol.android.AppDriver.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.activity.ActionScreenActivity;
import com.ixberia.rgc.android.activity.BannerTextScreenActivity;
import com.ixberia.rgc.android.activity.ContactScreenActivity;
import com.ixberia.rgc.android.activity.ImageScreenActivity;
import com.ixberia.rgc.android.activity.MenuScreenActivity;
import com.ixberia.rgc.android.content.ContactScreen;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.tyrol.android.AppDriver;
import com.sun.net.httpserver.HttpServer;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The real-estate module as an app with it uses it: object menus synced from the stand-in, search, details, diamonds */
@RunWith(RobolectricTestRunner.class)
public class ImmoSearchTest {

	/**
	 * Content ids of the two object menus the search form searches across.
	 */
	private static final String[] OBJECTS = { "IMMO_AUT", "IMMO_ESP" };
	private HttpServer server;
	private TabActivity tabs;

	@Before
	public void startWithObjectMenus() throws Exception {
		server = AppDriver.standIn(AppDriver.tempDir());
		for (String id : new String[] { "IMMO_AUT", "IMMO_ESP", "IMMO_DIAMONDS", "NOREG" })
			app().addAppContentID(id);
		// the app tells the module the guest's registration status
		RGCApplication.STATUS = true;
		tabs = AppDriver.startRegistered();
	}

	@After
	public void stopStandIn() {
		server.stop(0);
		// STATUS is static, so it is reset to keep one test's status from leaking into the next.
		RGCApplication.STATUS = null;
	}

	/**
	 * Opens a screen from the current top activity and returns whatever activity it pushed on the
	 * tab.
	 */
	private Activity open(Screen screen) throws Exception {
		((ActionScreenActivity) top(tabs)).doAction(screen);
		return top(tabs);
	}

	/**
	 * Setting a spinner can refill dependent spinners, so the app is idled after each selection
	 * before the next one.
	 */
	private static void select(Activity a, int spinner, int pos) throws Exception {
		((Spinner) a.findViewById(spinner)).setSelection(pos);
		idle();
	}

	/** Picks country, city, type, price band and rent/buy as a user does, types the number, searches; back to the form */
	private List<String> search(int country, int city, int type, int price, int buyRent, String nr) throws Exception {
		Activity form = top(tabs);
		select(form, R.id.country_spinner, country);
		select(form, R.id.city_spinner, city);
		select(form, R.id.type_spinner, type);
		select(form, R.id.buy_rent_spinner, buyRent);
		select(form, R.id.price_spinner, price);
		((EditText) form.findViewById(R.id.obj_nr_edit)).setText(nr);
		form.findViewById(R.id.immo_search_button).performClick();
		List<String> found = new ArrayList<String>();
		Activity results = top(tabs);
		// A search with no hits pushes no activity, so the form stays on top and an empty list is
		// returned.
		if (results == form)
			return found;
		ListView list = ((MenuScreenActivity) results).getListView();
		for (int i = 0; i < list.getCount(); i++)
			found.add(((MenuItem) list.getItemAtPosition(i)).getLabel());
		// Leaves the results so the next call starts again from the form.
		results.onBackPressed();
		return found;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void searchOpensTheObjectListOrSaysNothingFound() throws Exception {
		Activity form = open(new ImmoSearchScreen(OBJECTS));
		assertTrue(form instanceof ImmoSearchActivity);
		form.findViewById(R.id.immo_search_button).performClick();
		ListView list = ((MenuScreenActivity) top(tabs)).getListView();
		assertTrue(list.getAdapter() instanceof ImmoMenuListAdapter);
		assertEquals(6, list.getCount());
		View villa = list.getAdapter().getView(0, null, list);
		assertEquals("Villa am Haldensee", text(villa, R.id.title));
		assertEquals("T-1001", text(villa, R.id.objNrValue));
		assertEquals(NumberFormat.getNumberInstance().format(890000) + " €", text(villa, R.id.price));
		assertEquals(NumberFormat.getNumberInstance().format(1200) + " m²", text(villa, R.id.plotAreaValue));
		// The object at position 4 has no number, shown as "k. A.".
		assertEquals("k. A.", text(list.getAdapter().getView(4, null, list), R.id.objNrValue));
		top(tabs).onBackPressed();
		// The object-number field alone "Z-9" matches nothing, so the empty list goes with a
		// toast.
		assertEquals(Arrays.asList(), search(0, 0, 0, 0, 0, "Z-9"));
		assertEquals("Keine Objekte gefunden.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchFiltersByEachCriterion() throws Exception {
		open(new ImmoSearchScreen(OBJECTS));
		// Each line changes one criterion and leaves the others at 0; country index 2 narrows the
		// six objects to three.
		assertEquals(Arrays.asList("Finca bei Palma", "Baugrund in Marbella", "Apartment am Meer"), search(2, 0, 0, 0, 0, ""));
		assertEquals(Arrays.asList("Stadtwohnung Innsbruck"), search(1, 2, 0, 0, 0, ""));
		assertEquals(Arrays.asList("Bauernhof bei Kitzbühel"), search(1, 3, 0, 0, 0, ""));
		assertEquals(Arrays.asList("Stadtwohnung Innsbruck", "Apartment am Meer"), search(0, 0, 6, 0, 0, ""));
		// Price band 2 combined with buy/rent index 1 leaves only one object.
		assertEquals(Arrays.asList("Finca bei Palma"), search(0, 0, 0, 2, 1, ""));
		assertEquals(Arrays.asList("Stadtwohnung Innsbruck", "Apartment am Meer"), search(0, 0, 0, 0, 2, ""));
		// a number search finds the numbers that contain it, not the objects without one
		assertEquals(Arrays.asList("Finca bei Palma", "Apartment am Meer"), search(0, 0, 0, 0, 0, "m-30"));
	}

	@Test
	public void detailsShowTheObjectItsGalleryAndTheRequestForm() throws Exception {
		open(new ImmoSearchScreen(OBJECTS)).findViewById(R.id.immo_search_button).performClick();
		((MenuScreenActivity) top(tabs)).getListView().performItemClick(null, 0, 0);
		Activity details = top(tabs);
		assertTrue(details instanceof ImmoDetailsActivity);
		assertEquals("Villa am Haldensee", text(details, R.id.immo_title));
		assertEquals(NumberFormat.getNumberInstance().format(890000) + " €", text(details, R.id.price_value));
		assertEquals("Direkter Zugang zum Haldensee, Blick auf die Tannheimer Berge", text(details, R.id.highlights_value));
		assertNotNull(details.findViewById(R.id.container_image).getBackground());
		details.findViewById(R.id.gallery_button).performClick();
		// The gallery starts as a separate activity, fetched with AppDriver.next rather than top.
		Activity gallery = AppDriver.next(details);
		assertTrue(gallery instanceof ImageScreenActivity);
		// The gallery gets the object's two images as next-activity data.
		assertEquals(2, ((List<?>) app().getNextActivityData()).size());
		gallery.onBackPressed();
		details.findViewById(R.id.requestButton).performClick();
		assertTrue(top(tabs) instanceof ContactScreenActivity);
		// The request form's email reference is built from the object number T-1001.
		assertEquals("Objekt-Nr. T-1001", ((ContactScreen) app().getNextActivityData()).getEmailReference());
		top(tabs).onBackPressed();
		assertEquals("Villa am Haldensee", text(top(tabs), R.id.immo_title));
		// back to the results, whose other objects show themselves, and to the search form, which searches again
		top(tabs).onBackPressed();
		ListView results = ((MenuScreenActivity) top(tabs)).getListView();
		// Back from the details keeps the full result list of six objects.
		assertEquals(6, results.getCount());
		results.performItemClick(null, 1, 1);
		// Item 1 opens its own details, whose title equals that row's label.
		assertEquals(((MenuItem) results.getItemAtPosition(1)).getLabel(), text(top(tabs), R.id.immo_title));
		top(tabs).onBackPressed();
		// Two backs reach the search form, whose button must still search and list all six again.
		top(tabs).onBackPressed();
		top(tabs).findViewById(R.id.immo_search_button).performClick();
		assertEquals(6, ((MenuScreenActivity) top(tabs)).getListView().getCount());
	}

	@Test
	public void diamondsOpenTheirObjectsForRegisteredGuestsOnly() throws Exception {
		Screen screen = app().getAppContents().get("IMMO_DIAMONDS").getScreen();
		// a tile without a target screen, which the list shows without a function
		MenuItem soon = new MenuItem();
		soon.setLabel("Bald verfügbar");
		((MenuScreen) screen).getMenuItems().add(soon);
		MenuScreenActivity diamonds = (MenuScreenActivity) open(screen);
		ListView list = diamonds.getListView();
		assertTrue(list.getAdapter() instanceof DiamondMenuListAdapter);
		// Tile 3 has a banner, so its image container gets a background.
		View tile = list.getAdapter().getView(3, null, list);
		assertNotNull(tile.findViewById(R.id.immo_diamond_img_container).getBackground());
		// the recycled tile shows the label and no banner of the tile before
		assertEquals("Bald verfügbar", text(list.getAdapter().getView(4, tile, list), R.id.title));
		// Recycling tile 3 for the target-less tile must clear the banner background it had.
		assertNull(tile.findViewById(R.id.immo_diamond_img_container).getBackground());
		list.performItemClick(null, 4, 4);
		// Clicking the tile without a target opens nothing, so the diamond list stays on top.
		assertEquals(diamonds, top(tabs));
		// a task that cancels the others stops the banner tasks the list runs
		((DiamondMenuListAdapter) list.getAdapter()).loadImages();
		new ImageLoaderTask(diamonds, null, true);
		// After the cancel, tile 1 still opens its object details.
		list.performItemClick(null, 1, 1);
		assertTrue(top(tabs) instanceof ImmoDiamondsActivity);
		assertEquals("Herrenhaus mit Gästehaus", text(top(tabs), R.id.estate_value));
		top(tabs).onBackPressed();
		// With STATUS false the same tile opens a banner text screen titled for registered guests
		// only instead of the object.
		RGCApplication.STATUS = false;
		((MenuScreenActivity) top(tabs)).getListView().performItemClick(null, 1, 1);
		assertTrue(top(tabs) instanceof BannerTextScreenActivity);
		assertEquals("Nur für registrierte Gäste", text(top(tabs), R.id.navbarTitle));
	}
}
