// Stand-in for the Google Maps Android API v2 interface com.google.android.gms.maps.OnMapReadyCallback
// (play-services-maps for the support library 26.1.0 is not served by any registry).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

	void onMapReady(GoogleMap googleMap);
}
