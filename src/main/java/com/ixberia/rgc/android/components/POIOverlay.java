/*
 * Places one marker per point of interest on a Google Maps MapView and reports taps to a listener.
 * The list of POIs drives both size and createItem, and populate in the constructor builds all
 * items from it, so the list must be set first. Each item renders its own bubble marker from the
 * shared markerLayout view.
 */
package com.ixberia.rgc.android.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.ixberia.rgc.android.model.POIScreen;

import java.util.LinkedList;
import java.util.List;

public class POIOverlay extends ItemizedOverlay<OverlayItem> {

	private LinearLayout markerLayout;
	
	private List<POIScreen.Poi> poiList;
	private POIOverlayOnTabListener listener;
	private List<POIOverlayItem> overlayItems = new LinkedList<POIOverlayItem>();

	private Context context;
	
	public POIOverlay(Context context, Drawable defaultMarker, List<POIScreen.Poi> poiList, POIOverlayOnTabListener listener,
	LinearLayout markerLayout) {
		// The default marker is anchored at its bottom centre on the point.
		super(ItemizedOverlay.boundCenterBottom(defaultMarker));
		this.poiList = poiList;
		this.listener = listener;
		this.markerLayout = markerLayout;
		this.context = context;

		// Must run after the fields are set, because it calls size and createItem, which read
		// poiList.
		populate();
	}

	@Override
	protected POIOverlayItem createItem(int index) {
		POIOverlayItem oi = new POIOverlayItem(context, poiList.get(index), markerLayout);
		// Each created item is also kept in overlayItems.
		overlayItems.add(oi);
		return oi;
	}

	@Override
	public int size() {
		return poiList.size();
	}

	@Override
	protected boolean onTap(int index) {
		// Index matches poiList order, since createItem built items from the same list.
		listener.onPoiTap(poiList.get(index));
		return true;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow flag from the map is replaced with false on every call.
		super.draw(canvas, mapView, false);
	}

	

}
