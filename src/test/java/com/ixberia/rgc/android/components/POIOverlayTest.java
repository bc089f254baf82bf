/*
 * Builds a map overlay from two points of interest and a hand-made marker layout with the text and
 * thumb views it fills. It then checks that one overlay item exists per POI, that an item yields a
 * marker drawable, that drawing on a laid-out map does not fail, and that a tap by index hands the
 * matching POI to the listener.
 */
package com.ixberia.rgc.android.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.model.POIScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Maps v1 overlay: one marker per POI made from the marker layout, taps go to the listener */
@RunWith(RobolectricTestRunner.class)
public class POIOverlayTest {

	@Test
	public void overlayMakesAMarkerPerPoiAndHandsTapsToTheListener() {
		Application app = RuntimeEnvironment.getApplication();
		// The marker layout needs views with the ids R.id.text and R.id.thumb, since the overlay
		// fills them for each POI.
		LinearLayout markerLayout = new LinearLayout(app);
		TextView text = new TextView(app);
		text.setId(R.id.text);
		ImageView thumb = new ImageView(app);
		thumb.setId(R.id.thumb);
		markerLayout.addView(text);
		markerLayout.addView(thumb);
		List<POIScreen.Poi> pois = new ArrayList<POIScreen.Poi>();
		for (String title : new String[] { "Vilsalpsee", "Haldensee" }) {
			POIScreen.Poi p = new POIScreen.Poi();
			p.setTitle(title);
			p.setLat(47.49);
			p.setLon(10.52);
			p.setThumb("local://" + R.drawable.icon);
			pois.add(p);
		}
		final List<POIScreen.Poi> tapped = new ArrayList<POIScreen.Poi>();
		POIOverlay overlay = new POIOverlay(app, app.getResources().getDrawable(R.drawable.marker), pois,
				new POIOverlayOnTabListener() {
					@Override
					public void onPoiTap(POIScreen.Poi poi) {
						tapped.add(poi);
					}
				}, markerLayout);

		assertEquals(2, overlay.size());
		// Item 1 is created directly, and its state-0 marker must have a current drawable rendered
		// from the layout.
		assertNotNull(overlay.createItem(1).getMarker(0).getCurrent());
		MapView mapView = new MapView(app, null);
		mapView.layout(0, 0, 320, 240);
		// The map is laid out at 320×240 first, so draw has real bounds; the bitmap canvas matches
		// that size.
		overlay.draw(new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)), mapView, true);
		overlay.onTap(1);
		// The tap on index 1 must deliver the very same POI object, not a copy.
		assertSame(pois.get(1), tapped.get(0));
	}
}
