// Stand-in for the Google Maps Android API v1 class com.google.android.maps.MapView
// (the Maps v1 add-on library is not served by any registry). Draws no tiles; it shows the
// whole world stretched over the view (longitude left to right, latitude top to bottom).
package com.google.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	Point toPixels(GeoPoint point) {
		return new Point((int) ((point.longitudeE6 / 1E6 + 180.0) / 360.0 * getWidth()),
				(int) ((90.0 - point.latitudeE6 / 1E6) / 180.0 * getHeight()));
	}
}
