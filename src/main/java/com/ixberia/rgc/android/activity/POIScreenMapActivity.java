/*
 * Shows the points of a POI screen as markers on a Google map. onCreate sets the map display mode,
 * loads the layout, and asks the map fragment for the map asynchronously. When the map is ready,
 * setUpMap asks for location permission if needed and reloads the POI screen from shared data. It
 * then adds one marker per POI, recorded in poiMap, and positions the camera. poiMap links markers
 * back to POIs for the info window contents and for clicks that open the details screen. The
 * application-wide MapsMarkerProvider, such as ColoredMapsMarkerProvider, decides how each marker
 * looks.
 */
package com.ixberia.rgc.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.POIScreen;

import java.util.HashMap;
import java.util.Map;

public class POIScreenMapActivity extends POIScreenActivity implements
		GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback {
		
	/**
	 * Identifies the location permission request when its result comes back in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_PERM_LOCATION = 123;
	/**
	 * Null until the map has been delivered, and setUpMapIfNeeded uses that to request it only
	 * once.
	 */
	private GoogleMap mMap;

	/**
	 * Built only in createMarkers4Pois, so it stays null when there is no POI screen.
	 */
	private Map<Marker, POIScreen.Poi> poiMap;
	
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		setUpMap(googleMap);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (mMap != null && requestCode == REQUEST_PERM_LOCATION) {
			// The my-location layer is turned on only if the first result, the fine location
			// permission, was granted.
			mMap.setMyLocationEnabled(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
		}
	}	
	
	private void setUpMap(GoogleMap googleMap) {
		mMap = googleMap;
		
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
	        mMap.setMyLocationEnabled(true);
	    } else {
	        // request permission
	        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, REQUEST_PERM_LOCATION);
	    }
		
		acc = (RGCApplication) getApplicationContext();
		// A POIScreen in the shared data replaces the one set in onCreate, even one taken from
		// SCREEN.
		if (acc.getNextActivityData() != null
				&& (acc.getNextActivityData() instanceof POIScreen)) {
			poiScreen = (POIScreen) acc.getNextActivityData();
		}
		
		// Markers must exist before the camera step, since several POIs are fitted to poiMap's
		// marker positions; without a POI screen the map shows none at the default position.
		if (poiScreen != null)
			createMarkers4Pois();
		
		// Move the camera instantly to specified location with zoom level.
		TypedValue outValue = new TypedValue(); 
		// The longitude, latitude and zoom dimen resources are read as floats and serve as the
		// default camera position.
		getResources().getValue(R.dimen.longitude, outValue, true);
		double longitude = outValue.getFloat();
		
		getResources().getValue(R.dimen.latitude, outValue, true);
		double latitude = outValue.getFloat();

		getResources().getValue(R.dimen.zoom, outValue, true);
		float zoom = outValue.getFloat();
		
		final CameraUpdate cu;
		// One POI is shown at fixed zoom 14; several are fitted with 50 px padding; none, or no POI
		// screen, use the dimen defaults.
		if (poiScreen != null && poiScreen.getPois().size() == 1) {
			POIScreen.Poi p = poiScreen.getPois().get(0);
			cu = CameraUpdateFactory.newLatLngZoom(new LatLng(p.getLat(), p.getLon()), 14);
			// The centre is moved onto the single POI so the instant camera move below already
			// lands there.
			longitude = p.getLon();
			latitude = p.getLat();
		} else if (poiScreen != null && poiScreen.getPois().size() > 1) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (Marker marker : poiMap.keySet()) {
			    builder.include(marker.getPosition());
			}
			LatLngBounds bounds = builder.build();
			cu = CameraUpdateFactory.newLatLngBounds(bounds, 50);
			// For example, markers at longitudes 8 and 10 give a bounds centre at longitude 9,
			// used for the instant move.
			longitude = bounds.getCenter().longitude;
			latitude = bounds.getCenter().latitude;
		} else {
			cu = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom);
		}
		// The instant move always uses the dimen zoom at the chosen centre; the chosen update is
		// animated only after the map has loaded, which newLatLngBounds with padding needs because
		// it uses the map's laid-out size.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
		mMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());
		mMap.setOnInfoWindowClickListener(this);
		mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				if (cu != null) {
					mMap.animateCamera(cu);
				}
			}
		});
	}

	private void createMarkers4Pois() {
		// Keys are the markers this map returned from addMarker, the same objects passed back to
		// the info window adapter and click listener.
		poiMap = new HashMap<Marker, POIScreen.Poi>();
		for (POIScreen.Poi p : poiScreen.getPois()) {
			MarkerOptions mo = RGCApplication.MAPS_MARKER_PROVIDER
					.createMarker(p);
			Marker marker = mMap.addMarker(mo);
			poiMap.put(marker, p);
		}
	}

	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			((SupportMapFragment) getSupportFragmentManager().findFragmentById(
					R.id.map)).getMapAsync(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		acc = (RGCApplication) getApplicationContext();
		displayMode = DisplayOption.Type.POIMap;
		setContentView(R.layout.poi_screen_maps);
		// Map setup continues in onMapReady once the fragment delivers the map.
		setUpMapIfNeeded();
		loadPOIHeader(poiScreen, displayMode);	        
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		// The details screen is started directly, not through the parent stack as poiClicked in
		// the base class does.
		POIScreen.Poi p = poiMap.get(marker);
		acc.setNextActivityData(p);
		startActivity(new Intent(this, POIDetailsScreenActivity.class));
	}

	public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		@Override
		public View getInfoWindow(Marker marker) {
			// Returning null keeps the default info window frame and fills it with
			// getInfoContents.
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {
			View v = getLayoutInflater().inflate(R.layout.info_window_layout,
					null);
			POIScreen.Poi p = poiMap.get(marker);
			ImageView markerIcon = (ImageView) v.findViewById(R.id.marker_icon);
			TextView markerLabel = (TextView) v.findViewById(R.id.marker_label);
			// the logo is optional, as on the details screen
			Bitmap b = p.getLogo() == null ? null : BitmapHelper.decodeSampleBitmapFromCacheOrResource(
					getResources(), p.getLogo(), 100, 100);
			if (b != null) {
				markerIcon.setImageBitmap(b);
			}
			markerLabel.setText(p.getTitle());
			return v;
		}

	}

	/**
	 * Builds the MarkerOptions for one POI; RGCApplication.MAPS_MARKER_PROVIDER holds the instance
	 * in use.
	 */
	public interface MapsMarkerProvider {
		MarkerOptions createMarker(POIScreen.Poi p);
	}

	public static class ColoredMapsMarkerProvider implements MapsMarkerProvider {
		/**
		 * Hue handed to BitmapDescriptorFactory.defaultMarker, which takes degrees from 0 up to
		 * but not including 360.
		 */
		private float hue;

		public ColoredMapsMarkerProvider(float hue) {
			this.hue = hue;
		}

		@Override
		public MarkerOptions createMarker(POIScreen.Poi p) {
			return new MarkerOptions().position(
					new LatLng(p.getLat(), p.getLon())).title(p.getTitle())
					.icon(BitmapDescriptorFactory.defaultMarker(hue));
		}
	}
}
