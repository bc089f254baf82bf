// Stand-in for the Google Maps Android API v2 class com.google.android.gms.maps.model.MarkerOptions
// (play-services-maps for the support library 26.1.0 is not served by any registry).
// Only the position is kept: no marker is drawn.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}
