// Stand-in for the Google Maps Android API v2 class com.google.android.gms.maps.SupportMapFragment
// (play-services-maps for the support library 26.1.0 is not served by any registry).
// Shows a plain FrameLayout as its map and hands out a stand-in GoogleMap kept with that view.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

	private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<OnMapReadyCallback>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout mapView = new FrameLayout(inflater.getContext());
		map = new GoogleMap(mapView);
		return mapView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		deliverLater();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		map = null;
	}

	/**
	 * Calls back on the main thread once the map view exists; callbacks asked for earlier wait
	 * until then.
	 */
	public void getMapAsync(OnMapReadyCallback callback) {
		pendingCallbacks.add(callback);
		deliverLater();
	}

	private void deliverLater() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				while (map != null && !pendingCallbacks.isEmpty()) {
					pendingCallbacks.remove(0).onMapReady(map);
				}
			}
		});
	}
}
