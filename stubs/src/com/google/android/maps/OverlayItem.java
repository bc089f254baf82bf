// Stand-in for the Google Maps Android API v1 class com.google.android.maps.OverlayItem
// (the Maps v1 add-on library is not served by any registry). A point (title and snippet are not
// shown); without a marker of its own the overlay's default marker is drawn.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

	final GeoPoint point;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	/**
	 * @return this item's marker for the state bits, or null for the overlay's default marker
	 */
	public Drawable getMarker(int stateBitset) {
		return null;
	}
}
