// Stand-in for the Google Maps Android API v2 class com.google.android.gms.maps.GoogleMap
// (play-services-maps for the support library 26.1.0 is not served by any registry).
// No tiles are drawn: the map keeps the markers added and the camera's target, asks the
// info-window adapter for a window when one is opened, and calls its callbacks. Camera moves are
// not animated.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

	private final View view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng cameraTarget = new LatLng(0, 0);
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;

	GoogleMap(View view) {
		this.view = view;
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	/**
	 * Like the real map, needs a location permission to switch the layer on.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled
				&& ContextCompat.checkSelfPermission(view.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(view.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("my location requires ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		apply(update);
	}

	public void animateCamera(CameraUpdate update) {
		apply(update);
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	/**
	 * The map counts as loaded once its view has a size; the callback then runs on the main thread.
	 */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		if (callback == null) {
			return;
		}
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onMapLoaded();
				}
			});
			return;
		}
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				if (r - l > 0 && b - t > 0) {
					v.removeOnLayoutChangeListener(this);
					callback.onMapLoaded();
				}
			}
		});
	}

	/**
	 * Stand-in only (for tests): opens the info window of a marker of this map, as a tap on the
	 * marker would, then clicks it. Returns the window the adapter gave, or null for the default one.
	 */
	public View performInfoWindowClick(Marker marker) {
		if (!markers.contains(marker)) {
			throw new IllegalArgumentException("marker is not on this map");
		}
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (onInfoWindowClickListener != null) {
			onInfoWindowClickListener.onInfoWindowClick(marker);
		}
		return window;
	}

	/**
	 * Stand-in only (for tests): the markers added, in order.
	 */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	/**
	 * Stand-in only (for tests): the camera's centre.
	 */
	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	/**
	 * Like the real map, fits bounds only into a laid-out view larger than the padding.
	 */
	private void apply(CameraUpdate update) {
		if (update.bounds != null && (view.getWidth() - 2 * update.padding <= 0 || view.getHeight() - 2 * update.padding <= 0)) {
			throw new IllegalStateException("Map size can't be 0 (or smaller than the padding); layout has not yet occurred for the map view");
		}
		cameraTarget = update.target;
	}
}
