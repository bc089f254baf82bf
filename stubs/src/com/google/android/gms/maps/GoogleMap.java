// Stand-in for the Google Maps Android API v2 class com.google.android.gms.maps.GoogleMap
// (play-services-maps for the support library 26.1.0 is not served by any registry).
// No tiles are drawn: the map keeps the markers added and the camera set, asks the info-window
// adapter for a window when one is opened, and calls its callbacks. Camera moves are not animated.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

	private static final float MIN_ZOOM = 2f;
	private static final float MAX_ZOOM = 21f;
	/** Width of the world at zoom 0, in dp. */
	private static final float WORLD_DP = 256f;

	private final View view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng cameraTarget = new LatLng(0, 0);
	private float cameraZoom = MIN_ZOOM;
	private boolean myLocationEnabled;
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
		myLocationEnabled = enabled;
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
	 * Stand-in only (for tests): the camera's zoom level.
	 */
	public float getCameraZoom() {
		return cameraZoom;
	}

	private void apply(CameraUpdate update) {
		float zoom = update.zoom;
		if (update.bounds != null) {
			zoom = fittingZoom(update.bounds, update.padding);
		}
		cameraTarget = update.target;
		cameraZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}

	/**
	 * Largest zoom (Web Mercator, 256 dp world at zoom 0) at which the bounds fit into the view
	 * less the padding on each side.
	 */
	private float fittingZoom(LatLngBounds bounds, int padding) {
		int width = view.getWidth() - 2 * padding;
		int height = view.getHeight() - 2 * padding;
		if (width <= 0 || height <= 0) {
			throw new IllegalStateException("Map size can't be 0 (or smaller than the padding); layout has not yet occurred for the map view");
		}
		float worldPx = WORLD_DP * view.getResources().getDisplayMetrics().density;
		double spanX = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
		double spanY = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
		double zoomX = spanX > 0 ? log2(width / (worldPx * spanX)) : MAX_ZOOM;
		double zoomY = spanY > 0 ? log2(height / (worldPx * spanY)) : MAX_ZOOM;
		return (float) Math.min(zoomX, zoomY);
	}

	private static double mercatorY(double latitude) {
		double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
		return Math.log(Math.tan(Math.PI / 4 + lat / 2));
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}
}
