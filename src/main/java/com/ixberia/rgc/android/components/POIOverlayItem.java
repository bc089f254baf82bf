/*
 * Map overlay item for one point of interest whose marker is a bitmap snapshot of a shared bubble
 * layout. generateMarker fills the layout with a truncated title and thumbnail, measures it, lays
 * it out and copies its drawing cache into a BitmapDrawable. That drawable is wrapped in a
 * StateListDrawable built once in the constructor, and getMarker applies the overlay's state bits
 * and bounds before returning it.
 */
package com.ixberia.rgc.android.components;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.model.POIScreen;

public class POIOverlayItem extends OverlayItem {

	private static final int MARKER_DRAWABLE_UNVIEWED =  R.drawable.bubble_lo;
	private static final int MARKER_DRAWABLE_SELECTED =  R.drawable.bubble_hi;
	
	private StateListDrawable marker = null;

	private String title = null;
	private String thumbPath = null;
	private Context context = null;

	/**
	 * Shared view rendered into each item's marker; its contents are overwritten every time a
	 * marker is generated.
	 */
	private LinearLayout markerLayout = null;
	
	public POIOverlayItem(Context context, POIScreen.Poi poi, LinearLayout markerLayout) {
		
		// GeoPoint takes microdegrees, so a latitude of 40.4168 becomes 40416800.
		super(new GeoPoint((int) (poi.getLat() * 1E6), (int) (poi.getLon() * 1E6)), poi.getTitle(), poi.getSubtitle());
		
		this.markerLayout = markerLayout;
		title = poi.getTitle();
		thumbPath = poi.getThumb();
		this.context = context;
		marker = generateStateListDrawable();
	}

	public Drawable generateMarker(boolean selected) {

		Drawable drawOverlay = null;
		
		if (markerLayout != null) {
			final TextView textView = (TextView) markerLayout.findViewById(R.id.text);
			
			// Titles of nine or more characters keep their first nine plus "...", so "Cathedral
			// Square" becomes "Cathedral...".
			if (title.length() >= 9) {
				textView.setText(title.substring(0, 9) + "...");
			} else {
				textView.setText(title);
			}

			final ImageView thumb = (ImageView) markerLayout.findViewById(R.id.thumb);
			
			thumb.setImageBitmap(BitmapHelper.loadIcon(thumbPath,(Application)context));
			if (selected) {
				markerLayout.setBackgroundResource(MARKER_DRAWABLE_SELECTED);
			} else {
				markerLayout.setBackgroundResource(MARKER_DRAWABLE_UNVIEWED);
			}

			markerLayout.setDrawingCacheEnabled(true);
			// An unattached view has no size, so it is measured unconstrained and laid out at that
			// natural size before its drawing cache can be built.
			markerLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			markerLayout.layout(0, 0, markerLayout.getMeasuredWidth(), markerLayout.getMeasuredHeight());
			markerLayout.buildDrawingCache(true);

			// we need a new copy of the Bitmap for the ItemizedOverlay, cause
			// the markerLayout points to a Bitmap that can be
			// invalid
			if (markerLayout.getDrawingCache() != null) {
				Bitmap viewCapture = Bitmap.createBitmap(markerLayout.getDrawingCache());
				
				if (viewCapture != null) {
					markerLayout.setDrawingCacheEnabled(false);
					drawOverlay = new BitmapDrawable(viewCapture);	
					return drawOverlay;
				}
				
			} else {
				Log.d("CustomMapMarkers", "Item * generateMarker *** getDrawingCache is null");
			}
		}
		
		// Reached when the layout is absent or no drawing cache was produced.
		Log.d("CustomMapMarkers", "Item * generateMarker *** returning null");
		return drawOverlay;
	}

	/**
	 * Maps overlay bits to Android states: 0x01 pressed, 0x02 selected, 0x04 focused; a bitset of
	 * 3 yields pressed and selected, unused slots stay 0.
	 */
	public static void setState(Drawable drawable, int stateBitset) {
		int count = 0;
		int states[] = new int[3];
		if ((stateBitset & 0x01) > 0)
			states[count++] = android.R.attr.state_pressed;
		if ((stateBitset & 0x02) > 0)
			states[count++] = android.R.attr.state_selected;
		if ((stateBitset & 0x04) > 0)
			states[count++] = android.R.attr.state_focused;

		drawable.setState(states);
	}

	@Override
	public StateListDrawable getMarker(int stateBitset) {
		if(marker == null){
			return null;
		} else {
		setState(marker, stateBitset);
		// Bounds centre the marker horizontally with its bottom on the point: a 60 by 40 marker
		// gets (-30, -40, 30, 0).
		marker.setBounds(-marker.getIntrinsicWidth() / 2, -marker.getIntrinsicHeight(), marker.getIntrinsicWidth() / 2, 0);
		return marker;
		}
	}

	public Drawable getDefaultMarker() {
		if (marker == null)
			marker = generateStateListDrawable();

		return marker;
	}

	private StateListDrawable generateStateListDrawable() {
		StateListDrawable drawables = new StateListDrawable();
		// The empty state set matches every state, so the unselected bubble shows whatever bits
		// setState applies.
		drawables.addState(new int[] {}, generateMarker(false));
		return drawables;
	}
}
