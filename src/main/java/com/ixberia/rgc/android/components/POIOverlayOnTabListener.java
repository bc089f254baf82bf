/*
 * Callback receiving the point of interest whose map marker was tapped.
 */
package com.ixberia.rgc.android.components;

import com.ixberia.rgc.android.model.POIScreen;

public interface POIOverlayOnTabListener {

	public void onPoiTap(POIScreen.Poi poi);
	
}
