// Stand-in for the Google Maps Android API v1 class com.google.android.maps.GeoPoint
// (the Maps v1 add-on library is not served by any registry). A point in microdegrees.
package com.google.android.maps;

public class GeoPoint {

	final int latitudeE6;
	final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
}
