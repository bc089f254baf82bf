// Stand-in for the Google Maps Android API v2 class com.google.android.gms.maps.CameraUpdate
// (play-services-maps for the support library 26.1.0 is not served by any registry).
// Either a target (the zoom is not kept, as no map is drawn), or bounds to fit with a padding in
// pixels.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	final LatLng target;
	final LatLngBounds bounds;
	final int padding;

	CameraUpdate(LatLng target, LatLngBounds bounds, int padding) {
		this.target = target;
		this.bounds = bounds;
		this.padding = padding;
	}
}
