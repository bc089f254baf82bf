/*
 * Adapts a list of ListItem objects into rows built from the icon_list_item layout, each with an
 * icon, a status marker, a title and a background. getView takes the icon from the external
 * resource cache when the item names one, or else from the item's own bitmap. It then applies the
 * application-wide highlight hook and picks the lock, unlock or custom marker. Text colour and
 * background come first from values set on this adapter, then from RGCApplication defaults.
 * Because rows are recycled, every branch sets visibility explicitly so a reused row does not keep
 * the previous item's state.
 */
package com.ixberia.rgc.android.components;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.helpers.GeneralHelper;
import com.ixberia.rgc.android.synch.ExternalResources;

import java.util.List;

public class IconMenuListAdapter extends ArrayAdapter<ListItem> {

	/**
	 * Application-wide hook, read from RGCApplication.ITEM_HIGHLIGHT_PROVIDER, that may decorate
	 * each row view after its icon is set.
	 */
	public interface ItemHighlightProvider {
		public void addHighlight(ListItem item, View v);
	}

	private Context context;

	/**
	 * Raw colour value passed straight to setTextColor; 0 means use
	 * RGCApplication.MENU_ITEM_TEXT_COLOR instead.
	 */
	private int listTextColor;

	/**
	 * Drawable resource id for every row; values of 0 or below fall back to the static application
	 * background.
	 */
	private int listItemBackgroundResource;

	/**
	 * Optional per-row backgrounds cycled by position; when set it overrides both single-resource
	 * options.
	 */
	private int listItemBackgroundResourceArray[];

	public IconMenuListAdapter(Context context,
							   List<ListItem> objects) {
		super(context, 0, objects);

		this.context = context;
		// Starts at 0 so the application text colour is used until setListTextColor is called.
		this.listTextColor = 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ContextWrapper cw = new ContextWrapper(context);
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) cw
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.icon_list_item, null);
		}
		ListItem item = getItem(position);

		ImageView iv = (ImageView) v.findViewById(R.id.icon);
		iv.setVisibility(View.VISIBLE);
		if (item.getIcon() != null) {
			try {
				ExternalResources er = ExternalResources.getInstance();
				Drawable d = er.drawableFromCache(item.getIcon(), getContext());
				// The cached drawable is cast to BitmapDrawable; any other type throws, is logged
				// and leaves the row without an icon.
				Bitmap b = ((BitmapDrawable) d).getBitmap();

				// Bitmaps only 1 pixel wide are left unscaled; wider ones are resized to icon
				// size.
				if (b.getWidth() > 1) {
					b = BitmapHelper.scaleImageToIconSize(b);
				}
				if(b != null){
					iv.setImageBitmap(b);
				}
				
			} catch (Exception e) {
				Log.e("RGC ICONMENULISTADAPTER",
						"Error on Image Load (" + item.getIcon() + "): ", e);
				iv.setImageDrawable(null);
			}
		} else {
			// With no icon path, a bitmap held by the item is used; with neither, the icon view is
			// removed from layout.
			if (item.getBitmapIcon() != null) {
				Bitmap b = item.getBitmapIcon();
				if (b.getWidth() > 1) {
					b = BitmapHelper.scaleImageToIconSize(b);
				}
				if(b != null){
					iv.setImageBitmap(b);
				}
			} else {
				iv.setVisibility(View.GONE);
			}
		}

		if (RGCApplication.ITEM_HIGHLIGHT_PROVIDER != null) {
			RGCApplication.ITEM_HIGHLIGHT_PROVIDER.addHighlight(item, v);
		}

		final ImageView marker = (ImageView) v.findViewById(R.id.marker);

		// Marker priority: locked, then unlocked, then the custom marker for marked items, and
		// only then hidden.
		if (GeneralHelper.isLocked(context, item)) {
			marker.setVisibility(View.VISIBLE);
			marker.setImageResource(R.drawable.marker_locked);

		} else {
			if (GeneralHelper.isUnlocked(context, item)) {
				marker.setVisibility(View.VISIBLE);
				marker.setImageResource(R.drawable.marker_unlocked);

			} else if (RGCApplication.LIST_ITEM_MARKER != 0
					&& item.isMarked()) {
				marker.setVisibility(View.VISIBLE);
				marker.setImageResource(RGCApplication.LIST_ITEM_MARKER);

				if (RGCApplication.COUPONS_MARKER_ANIMATED) {
					Animation scale = AnimationUtils.loadAnimation(context,
							R.anim.rotate);
					marker.startAnimation(scale);
				}

			} else {
				marker.setVisibility(View.GONE);
			}
		}

		final TextView tt = (TextView) v.findViewById(R.id.text);

		tt.setText(item.getTitle());

		if (listTextColor != 0) {

			tt.setTextColor(listTextColor);
		} else {

			tt.setTextColor(context.getResources().getColor(
					RGCApplication.MENU_ITEM_TEXT_COLOR));
		}
		
		if (listItemBackgroundResource > 0) {
			v.setBackgroundResource(listItemBackgroundResource);
		} else {
			if (RGCApplication.STATIC_MENU_ITEM_BACKGROUND_RES > 0) {
				v.setBackgroundResource(RGCApplication.STATIC_MENU_ITEM_BACKGROUND_RES);
			}
		}

		if (listItemBackgroundResourceArray != null) {
			// Cycles by position: with two resources, even rows get the first and odd rows the
			// second; position 5 uses index 1.
			v.setBackgroundResource(listItemBackgroundResourceArray[position
					% listItemBackgroundResourceArray.length]);
		}

		return v;
	}
	
	/**
	 * Empties the adapter through ArrayAdapter.clear, which also notifies attached lists.
	 */
	public void removeAll(){
		super.clear();
	}

	public int getListItemBackgroundResource() {
		return listItemBackgroundResource;
	}

	public void setListItemBackgroundResource(int listItemBackgroundResource) {
		this.listItemBackgroundResource = listItemBackgroundResource;
	}

	public int[] getListItemBackgroundResourceArray() {
		return listItemBackgroundResourceArray;
	}

	public void setListItemBackgroundResourceArray(
			int[] listItemBackgroundResourceArray) {
		this.listItemBackgroundResourceArray = listItemBackgroundResourceArray;
	}

	public int getListTextColor() {
		return listTextColor;
	}

	public void setListTextColor(int listTextColor) {
		this.listTextColor = listTextColor;
	}

}
