/*
 * Adapts ListItem objects into simple rows from the action_list_item layout, showing a title and a
 * marker for marked items. Unlike IconMenuListAdapter, listTextColor here holds a colour resource
 * id that is resolved through the context's resources. The background is chosen in layers: this
 * adapter's single resource or the dynamic application default, then an optional per-position
 * array that overrides it for positive entries.
 */
package com.ixberia.rgc.android.components;

import android.content.Context;
import android.content.ContextWrapper;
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

import java.util.ArrayList;

public class MenuListAdapter extends ArrayAdapter<ListItem> {

	private Context context;

	private int listItemBackgroundResource;

	private int listItemBackgroundResourceArray[];

	private int listTextColor;

	/**
	 * textViewResourceId only reaches ArrayAdapter; getView always inflates action_list_item
	 * itself.
	 */
	public MenuListAdapter(Context context, int textViewResourceId,
			ArrayList<ListItem> items) {
		super(context, textViewResourceId, items);
		this.context = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContextWrapper cw = new ContextWrapper(context);
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) cw
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.action_list_item, null);
		}

		final ImageView marker = (ImageView) v.findViewById(R.id.marker);

		final ListItem item = getItem(position);
		// The marker keeps the image set in the layout; only its visibility and optional rotate
		// animation change here.
		if (item.isMarked()) {
			marker.setVisibility(View.VISIBLE);

			if (RGCApplication.COUPONS_MARKER_ANIMATED) {

				Animation scale = AnimationUtils.loadAnimation(context,
						R.anim.rotate);
				marker.startAnimation(scale);
			}

		} else {

			marker.setVisibility(View.GONE);
		}

		final TextView tt = (TextView) v.findViewById(R.id.text);
		tt.setText(item.getTitle());

		// Treated as a colour resource id, so only positive values are applied and 0 leaves the
		// layout's colour.
		if (listTextColor > 0) {

			tt.setTextColor(context.getResources().getColor(listTextColor));
		}

		if (listItemBackgroundResource > 0) {
			v.setBackgroundResource(listItemBackgroundResource);
		} else {

			if (RGCApplication.DYNAMIC_MENU_ITEM_BACKGROUND_RES > 0) {
				v.setBackgroundResource(RGCApplication.DYNAMIC_MENU_ITEM_BACKGROUND_RES);
			}
		}

		if (listItemBackgroundResourceArray != null) {

			// An entry at the exact position is used if positive; otherwise the position wraps, so
			// with three entries row 4 uses index 1.
			if (position < listItemBackgroundResourceArray.length
					&& listItemBackgroundResourceArray[position] > 0) {

				v.setBackgroundResource(listItemBackgroundResourceArray[position]);
			} else {

				// Zero entries leave whatever background the earlier step set.
				if (listItemBackgroundResourceArray[position
						% listItemBackgroundResourceArray.length] > 0) {
					v.setBackgroundResource(listItemBackgroundResourceArray[position
							% listItemBackgroundResourceArray.length]);
				}
			}
		}

		return v;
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
