// Stand-in for the Google Maps Android API v2 class com.google.android.gms.maps.CameraUpdateFactory
// (play-services-maps for the support library 26.1.0 is not served by any registry).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, null, 0);
	}

	/**
	 * Centres on the bounds; applying it needs a laid-out map view larger than the padding.
	 */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(bounds.getCenter(), bounds, padding);
	}
}
