/*
 * Shows points of interest as rows with a marker, thumbnail, logo, title, subtitle and, once a
 * location is known, distance. Thumbnail and logo bitmaps are decoded from cache at a fixed
 * requested size and kept in a synchronized map keyed by URL, so rows scrolling back reuse them.
 * clear empties the list and recycles every cached bitmap, so views still showing them must be
 * rebuilt afterwards. Row views are recycled with a ViewHolder stored in the view's tag.
 */
package com.ixberia.rgc.android.components;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.helpers.GeneralHelper;
import com.ixberia.rgc.android.model.POIScreen;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class POIListAdapter extends ArrayAdapter<POIScreen.Poi> {
	/**
	 * Same list handed to ArrayAdapter; getView and removeAll read and change it directly.
	 */
	private List<POIScreen.Poi> items;
	private Context context;

	/**
	 * Decoded bitmaps keyed by image URL, shared between thumbnails and logos; a URL used for both
	 * is decoded once.
	 */
	private Map<String, Bitmap> bitmapMap;
	
	private int reqHeight,reqWidth;
	

	@Override
	public void clear() {
		super.clear();
		
		// MEM management
		for (Bitmap b : bitmapMap.values()) {
			if (b != null) {
				try {
					b.recycle();
				} catch (Exception e) {
				}
			}
		}
		
		bitmapMap.clear();
		
	}

	public POIListAdapter(Context context, int textViewResourceId,
			List<POIScreen.Poi> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.context = context;
		this.bitmapMap = Collections
				.synchronizedMap(new HashMap<String, Bitmap>());
		System.gc();
		
		// Requested decode size, converted from 80 dp high by 120 dp wide to pixels for this
		// device.
		reqHeight = BitmapHelper.dpToPx(80,context);
		reqWidth = BitmapHelper.dpToPx(120,context);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		System.gc();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ContextWrapper cw = new ContextWrapper(context);

		View v = convertView;

		// optimization - reuse the view holder pattern
		ViewHolder holder;

		if (v == null) {

			LayoutInflater vi = (LayoutInflater) cw
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.poi_list_item, null);
			holder = new ViewHolder();

			holder.marker = (ImageView) v.findViewById(R.id.marker);
			holder.thumb = (ImageView) v.findViewById(R.id.thumb);
			holder.logo = (ImageView) v.findViewById(R.id.logo);
			holder.title = (TextView) v.findViewById(R.id.title);
			holder.subtitle = (TextView) v.findViewById(R.id.subTitle);

			// The holder saves the findViewById lookups when the row is reused.
			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}

		/* Set the marker id: */
		Boolean status = ((RGCApplication) context.getApplicationContext())
				.getStatus();
		// A null status leaves the marker image the recycled row already had.
		if (status != null) {
			if (status) {
				holder.marker.setImageResource(R.drawable.marker_2);
			} else {
				holder.marker.setImageResource(R.drawable.marker);
			}

		}

		POIScreen.Poi p = items.get(position);

		// THUMB

		String thumbUrl = p.getThumb();

		if (thumbUrl != null) {

			try {
				
				Bitmap bm = bitmapMap.get(thumbUrl);
				if(bm == null){
				// Only a non-null decode is cached, so a failed decode is retried on the next
				// getView.
				bm = BitmapHelper.decodeSampledBitmapFromCache(thumbUrl, reqHeight, reqWidth);
					if(bm != null){
						bitmapMap.put(thumbUrl, bm);
					}
					
				
				}
				
				holder.thumb.setImageBitmap(bm);
			} catch (Exception e) {

				Log.w("RGC PoiListAdapter", "Error on Image Load: ");

				// Any exception during load shows the app icon instead of an empty thumbnail.
				holder.thumb.setImageResource(R.drawable.icon);
			}
		} else {
			Log.i("RGC THUMB", "NULL");
			holder.thumb.setImageDrawable(null);
		}

		// LOGO

		String logoUrl = p.getLogo();

		if (logoUrl != null) {

			try {
				
				Bitmap bm = bitmapMap.get(logoUrl);
				if(bm == null){
				bm = BitmapHelper.decodeSampledBitmapFromCache(logoUrl, reqHeight, reqWidth);
					if(bm != null){
						bitmapMap.put(logoUrl, bm);
					}
				}

				holder.logo.setImageBitmap(bm);
			} catch (Exception e) {
				Log.w("RGC PoiListAdapter", "Error on Image Load: ");

				holder.logo.setImageResource(R.drawable.icon);
			}
		} else {
			Log.i("RGC LOGO", "NULL");
			holder.logo.setImageDrawable(null);
		}

		int color = context.getResources().getColor(
				RGCApplication.MENU_ITEM_TEXT_COLOR);

		holder.title.setText(p.getTitle());
		holder.title.setTextColor(color);
		holder.subtitle.setText(p.getSubtitle());
		holder.subtitle.setTextColor(color);

		// Distance is filled in only when a location is known; the coordinates are unboxed, so
		// null latitude or longitude throws.
		if (RGCApplication.MY_LOCATION != null) {
			TextView distance = (TextView)  v.findViewById(R.id.distance);
			distance.setText(GeneralHelper.getDistanceToPlaceInKm(RGCApplication.MY_LOCATION, p.getLat().doubleValue(), p.getLon().doubleValue()));
		}

		return v;
	}
	
	public void removeAll(){
		// Empties the backing list directly without notifying, so the caller must call
		// notifyDataSetChanged.
		items.removeAll(items);
	}

	private class ViewHolder {

		ImageView marker;
		ImageView thumb;
		ImageView logo;
		TextView title;
		TextView subtitle;
	}

}
