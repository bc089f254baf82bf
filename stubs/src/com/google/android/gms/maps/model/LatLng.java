// Stand-in for the Google Maps Android API v2 class com.google.android.gms.maps.model.LatLng
// (play-services-maps for the support library 26.1.0 is not served by any registry).
// A point in degrees; latitude is clamped to [-90, 90], longitude wrapped to [-180, 180).
package com.google.android.gms.maps.model;

/**
 * Unlike Google Maps, equals is identity, so two points with the same coordinates don't compare
 * equal.
 */
public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
		if (longitude >= -180.0 && longitude < 180.0) {
			this.longitude = longitude;
		} else {
			this.longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
		}
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
