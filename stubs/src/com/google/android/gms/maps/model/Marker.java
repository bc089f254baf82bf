// Stand-in for the Google Maps Android API v2 class com.google.android.gms.maps.model.Marker
// (play-services-maps for the support library 26.1.0 is not served by any registry).
// A marker placed on a GoogleMap at its options' position. Equality is identity.
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng position;

	/**
	 * Made by GoogleMap.addMarker only.
	 */
	public Marker(MarkerOptions options) {
		if (options.position == null) {
			throw new IllegalArgumentException("no position in marker options");
		}
		position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}
}
