package com.ixberia.rgc.android.activity;

import static com.ixberia.tyrol.android.AppDriver.app;
import static com.ixberia.tyrol.android.AppDriver.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberia.rgc.android.model.PDFScreen;
import com.ixberia.rgc.android.synch.ExternalResources;
import com.ixberia.tyrol.R;
import com.ixberia.tyrol.android.AppDriver;
import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Image viewer, banner list, site plan, PDF and video page, opened from the running app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MediaScreensTest {

	private HttpServer server;

	@Before
	public void startStandIn() throws Exception {
		server = AppDriver.standIn(AppDriver.tempDir());
	}

	@After
	public void stopStandIn() {
		// A delay of 0 stops the server without waiting for open exchanges to finish.
		server.stop(0);
	}

	/** Taps the rows in turn, each on the screen the tap before opened, in the given tab */
	private static Activity open(TabActivity tabs, int tab, int... rows) throws Exception {
		// The tab is selected first so that top(tabs) returns that tab's screen for the first tap.
		tabs.getTabHost().setCurrentTab(tab);
		for (int row : rows) {
			// The list is looked up again on each pass, so the tap lands on the screen the
			// previous tap opened; for example open(tabs, 1, 3, 1, 0) taps row 3 of tab 1's first
			// screen, then row 1 of the next, then row 0. Only the position is passed: there is no
			// view and the id is 0.
			list(top(tabs)).performItemClick(null, row, 0);
		}
		return top(tabs);
	}

	private static ListView list(Activity a) {
		// A RootScreenActivity hands out its list itself; any other screen is searched for the
		// standard android.R.id.list view.
		return a instanceof RootScreenActivity ? ((RootScreenActivity) a).getListView() : (ListView) a.findViewById(android.R.id.list);
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.navbarTitle)).getText().toString();
	}

	private static Bitmap bitmap(ImageView v) {
		// Assumes the view holds a BitmapDrawable; any other drawable fails the test with a
		// ClassCastException.
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	/** A viewer for two bundled pictures at the given position, outside the tabs */
	private static ImageScreenActivity viewer(int position) {
		app().setNextActivityData(Arrays.asList("local://" + R.drawable.bannerdefault, "local://" + R.drawable.pin));
		return Robolectric.buildActivity(ImageScreenActivity.class,
				new Intent(app(), ImageScreenActivity.class).putExtra("position", position)).setup().get();
	}

	/** Swipes over the picture from x {@code from} to x {@code to}; returns the viewer it starts */
	private static Intent fling(Activity viewer, float from, float to) {
		View v = viewer.findViewById(R.id.imageView);
		// All three events share the down time t and are 20 ms apart, with y fixed at 300, so the
		// gesture is purely horizontal; fling(v, 300, 50) moves 250 px to the left in 40 ms.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 300, 0));
		return shadowOf(viewer).getNextStartedActivity();
	}

	@Test
	public void pictureOpensInTheViewerAndAFlingShowsTheNextOne() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		// Tab 1, rows 3, 1 and 0 lead to a picture, which is expected to open in the viewer with a
		// bitmap 320 px wide.
		Activity viewer = open(tabs, 1, 3, 1, 0);
		assertTrue(viewer instanceof ImageScreenActivity);
		assertEquals(320, bitmap((ImageView) viewer.findViewById(R.id.imageView)).getWidth());

		// A right-to-left swipe on the first picture starts the viewer for position 1 and marks
		// the move as "left".
		Intent next = fling(viewer(0), 300, 50);
		assertEquals(1, next.getIntExtra("position", -1));
		assertEquals("left", next.getStringExtra("direction"));
		// The started intent is built into a second viewer, where a left-to-right swipe leads back
		// to position 0.
		Activity second = Robolectric.buildActivity(ImageScreenActivity.class, next).setup().get();
		assertEquals(0, fling(second, 50, 300).getIntExtra("position", -1));
	}

	@Test
	public void flingStaysAtTheFirstAndTheLastPicture() {
		// A swipe past either end still starts a viewer, but for the same position and with no
		// direction: 0 stays 0 and 1, the last of the two pictures, stays 1.
		Intent atFirst = fling(viewer(0), 50, 300);
		assertEquals(0, atFirst.getIntExtra("position", -1));
		assertNull(atFirst.getStringExtra("direction"));
		Intent atLast = fling(viewer(1), 300, 50);
		assertEquals(1, atLast.getIntExtra("position", -1));
		assertNull(atLast.getStringExtra("direction"));
	}

	@Test
	public void galleryShowsBannersAndBackKeepsEachScreensData() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		// Tab 1, rows 3, 1 and 2 open the gallery, expected to list two banners.
		Activity gallery = open(tabs, 1, 3, 1, 2);
		assertTrue(gallery instanceof ImageCellActivity);
		ListView banners = list(gallery);
		assertEquals(2, banners.getCount());
		// Each banner row is as wide as the list and has a picture loaded.
		assertEquals(banners.getWidth(), banners.getChildAt(0).getWidth());
		assertTrue(((ImageView) banners.getChildAt(0)).getDrawable() != null);

		// Opens row 1 of the gallery and goes back from it; the gallery must still list its two
		// banners, and one more back must show the screen titled "Bilder" below it.
		open(tabs, 1, 1).onBackPressed();
		assertEquals(2, list(top(tabs)).getCount());
		top(tabs).onBackPressed();
		assertEquals("Bilder", title(top(tabs)));
	}

	@Test
	public void sitePlanShowsThePinZoomedIn() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		// Tab 3, rows 0 then 2, lead to the site plan.
		Activity plan = open(tabs, 3, 0, 2);
		assertEquals("Lageplan", title(plan));
		ImageViewTouch view = (ImageViewTouch) plan.findViewById(R.id.imageView1);
		Bitmap map = bitmap(view);
		// the pin's tip sits on pinX 520 / pinY 150 of the 780 x 410 reference plan
		int x = Math.round(map.getWidth() * 520 / 780f), y = Math.round(map.getHeight() * 150 / 410f);
		// Samples 10 px above the tip. For a bitmap 1560 px wide and 820 px high the tip is at x =
		// 1040 and y = 300, so the pixel read is (1040, 290).
		assertEquals(Color.rgb(211, 32, 32), map.getPixel(x, y - 10));
		float[] m = new float[9];
		view.getImageMatrix().getValues(m);
		// The scale that fits the whole drawable into the view, as the smaller of the width and
		// height ratios; for a 360 px wide view and a 780 px wide drawable the width ratio is
		// about 0.46. The plan must open zoomed in to 1.8 times that fit.
		float fit = Math.min(view.getWidth() / (float) view.getDrawable().getIntrinsicWidth(),
				view.getHeight() / (float) view.getDrawable().getIntrinsicHeight());
		assertEquals(1.8f * fit, m[Matrix.MSCALE_X], 0.01f);
	}

	@Test
	public void priceListOpensInThePdfViewer() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		// Tab 1, rows 0, 2 and 4, lead to the price list.
		Activity pdf = open(tabs, 1, 0, 2, 4);
		assertTrue(pdf instanceof PDFActivity);
		// The app still holds the PDFScreen it handed to the viewer; its URL must map to a file
		// already stored by ExternalResources.
		String url = ((PDFScreen) app().getNextActivityData()).getUrl();
		assertTrue(ExternalResources.getInstance().getFileForURL(url).isFile());
		ViewGroup view = (ViewGroup) pdf.findViewById(R.id.pdfView);
		// The viewer's first child is a text naming the file.
		assertEquals("preisliste.pdf", ((TextView) view.getChildAt(0)).getText().toString());
		pdf.onBackPressed();
		// Back must lead to the five-row list the price list was opened from.
		assertEquals(5, list(top(tabs)).getCount());
	}

	@Test
	public void videoPageFallsBackToPlayingTheLink() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		// Tab 1, rows 0, 2, 0 and 2, lead to the page with the video.
		Activity page = open(tabs, 1, 0, 2, 0, 2);
		assertTrue(page instanceof ExtendedBannerTextScreenActivity);
		assertEquals(View.VISIBLE, page.findViewById(R.id.detailsButtonBTS).getVisibility());
		// The details button is expected to open a YoutubeActivity.
		Activity player = AppDriver.next(page);
		assertTrue(player instanceof YoutubeActivity);
		// The player starts a VIEW intent for the watch link, so the test checks that the link is
		// passed on.
		Intent view = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.youtube.com/watch?v=tyrolZimmer1", view.getDataString());
	}
}
