/*
 * Combines several adapters into one list, putting a text header before each named section. Flat
 * positions are walked section by section, each taking one header slot plus its adapter's count,
 * to find either a header or a child position. View types reserve 0 for headers and offset each
 * section's own types past those of earlier sections, so recycled views are never shared between
 * sections with different types. Headers are disabled, so they cannot be clicked.
 */
package com.ixberia.rgc.android.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixberia.rgc.android.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class SeparatedListAdapter extends BaseAdapter {

	/**
	 * LinkedHashMap keeps sections in the order added, which defines the order of positions.
	 */
	public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	public final ArrayAdapter<String> headers;
	public final static int TYPE_SECTION_HEADER = 0;

	private Context context;

	/**
	 * Colour resource id, resolved through the context; 0 keeps the header layout's colour.
	 */
	private int headerTextColor;

	private int headerBackgroundResource;

	public SeparatedListAdapter(Context context) {
		this.context = context;
		headers = new ArrayAdapter<String>(context, R.layout.list_header);
	}

	public void addSection(String section, Adapter adapter) {
		headers.add(section);
		sections.put(section, adapter);
	}

	public Object getItem(int position) {
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			// With sections A of 2 items and B of 3, positions are: 0 header A, 1 to 2 A's items,
			// 3 header B, 4 to 6 B's items; getItem(4) returns B's item 0.
			int size = adapter.getCount() + 1;

			if (position == 0)
				return section;
			if (position < size)
				return adapter.getItem(position - 1);

			// otherwise jump into next section
			position -= size;
		}
		// Positions past the last section return null.
		return null;
	}

	public int getCount() {
		// total together all sections, plus one for each section header
		int total = 0;
		for (Adapter adapter : this.sections.values())
			total += adapter.getCount() + 1;
		return total;
	}
	
	@Override
	public int getViewTypeCount() {
		// assume that headers count for one, then total all sections
		int total = 1;
		for (Adapter adapter : this.sections.values())
			total += adapter.getViewTypeCount();
		return total;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Section types start at 1 and shift by each earlier section's type count, so with two
		// single-type sections the second's items are type 2.
		int type = 1;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;
			if (position == 0)
				return TYPE_SECTION_HEADER;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);
			// otherwise jump into next section
			position -= size;
			type += adapter.getViewTypeCount();
		}
		// Positions beyond the end report -1.
		return -1;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Headers are reported as not enabled, so list clicks skip them.
		return (getItemViewType(position) != TYPE_SECTION_HEADER);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionnum = 0;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;
			if (position == 0) {
				// sectionnum tracks which header string matches the section, since headers holds
				// them in the same order.
				TextView headerView = (TextView) headers.getView(sectionnum,
						convertView, parent);

				if (headerBackgroundResource > 0) {
					headerView.setBackgroundResource(headerBackgroundResource);
				}

				if (headerTextColor > 0) {
					headerView.setTextColor(context.getResources().getColor(
							headerTextColor));
				}

				return headerView;
			}
			
			if (position < size)
				return adapter.getView(position - 1, convertView, parent);
			
			// otherwise jump into next section
			position -= size;
			
			sectionnum++;
		}
		return null;
	}

	public long getItemId(int position) {
		// Flat position doubles as the id, so ids are not stable when sections change.
		return position;
	}

	public int getHeaderBackgroundResource() {
		return headerBackgroundResource;
	}

	public void setHeaderBackgroundResource(int headerBackgroundResource) {
		this.headerBackgroundResource = headerBackgroundResource;
	}

	public int getHeaderTextColor() {
		return headerTextColor;
	}

	public void setHeaderTextColor(int headerTextColor) {
		this.headerTextColor = headerTextColor;
	}

	
}
