// Stand-in for the Google Maps Android API v1 class com.google.android.maps.ItemizedOverlay
// (the Maps v1 add-on library is not served by any registry). Keeps the items made by
// populate() and draws their markers on a MapView; no hit-testing of taps.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> {

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/**
	 * Sets the bounds so that the bottom centre of the marker lies on the item's point.
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int index);

	public abstract int size();

	/**
	 * Makes and keeps one item per index below size().
	 */
	protected final void populate() {
		items.clear();
		int size = size();
		for (int i = 0; i < size; i++) {
			items.add(createItem(i));
		}
	}

	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * Draws each item's marker at its point; no shadows are drawn.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		for (Item item : items) {
			Drawable marker = item.getMarker(0);
			if (marker == null) {
				marker = defaultMarker;
			}
			if (marker == null) {
				continue;
			}
			Point p = mapView.toPixels(item.point);
			canvas.save();
			canvas.translate(p.x, p.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}
}
