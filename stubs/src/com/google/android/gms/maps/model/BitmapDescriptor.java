// Stand-in for the Google Maps Android API v2 class com.google.android.gms.maps.model.BitmapDescriptor
// (play-services-maps for the support library 26.1.0 is not served by any registry).
// Describes a marker image; nothing is drawn here.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
