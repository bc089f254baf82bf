// Stand-in for the Google Maps Android API v2 class com.google.android.gms.maps.model.BitmapDescriptorFactory
// (play-services-maps for the support library 26.1.0 is not served by any registry).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	/**
	 * The default marker pin in the given hue, in degrees from 0 (inclusive) to 360 (exclusive).
	 */
	public static BitmapDescriptor defaultMarker(float hue) {
		if (hue < 0f || hue >= 360f) {
			throw new IllegalArgumentException("Hue must be in [0, 360): " + hue);
		}
		// Unlike Google Maps, this works before any map or MapsInitializer has set the factory up.
		return new BitmapDescriptor();
	}
}
