/*
 * Lists the points of a POI screen, ordered by distance from the stored last known location when
 * one exists. onCreate sets the list display mode, loads the header, and backs a POIListAdapter
 * with the inherited listItems, so the base class click listener can map a row position straight
 * to its POI. A share button appears for screens that carry navbar actions and runs them through
 * doAction.
 */
package com.ixberia.rgc.android.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.components.POIListAdapter;
import com.ixberia.rgc.android.helpers.GeneralHelper;
import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.POIScreen;

import java.util.ArrayList;

public class POIScreenListActivity extends POIScreenActivity {
	private POIListAdapter poiAdapter;
	/**
	 * Fallback POI screen that onCreate reads when loading the header throws.
	 */
	private static POIScreen BEFORE;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// poiAdapter is assigned in onCreate, which this relies on.
		poiAdapter.clear();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set here in onCreate, because the base onStart throws when it is still null.
		displayMode = DisplayOption.Type.POIList;

		setContentView(R.layout.poi_screen_list);
		try {
			// On any exception the header is loaded again with BEFORE, and a second failure is not
			// caught.
			loadPOIHeader(poiScreen, displayMode);
		} catch (Exception e) {
			poiScreen = BEFORE;
			loadPOIHeader(poiScreen, displayMode);
		}
		if (RGCApplication.MENU_SCREEN_BACKGROUND_RES > 0) {
			findViewById(R.id.container).setBackgroundResource(RGCApplication.MENU_SCREEN_BACKGROUND_RES);
		}
		// A new list for each creation; the adapter reads from this same list, which is why adding
		// to it and then notifying is enough.
		listItems = new ArrayList<POIScreen.Poi>();

		poiAdapter = new POIListAdapter(this, R.layout.poi_list_item, listItems);

		ListView menuItems = (ListView) findViewById(android.R.id.list);
		menuItems.setAdapter(poiAdapter);
		menuItems.setScrollContainer(false);
		if (RGCApplication.LIST_DIVIDER_COLOR_RES != null) {
			menuItems.setDivider(new ColorDrawable(getResources().getColor(RGCApplication.LIST_DIVIDER_COLOR_RES)));
			// A configured divider colour is drawn one pixel high.
			menuItems.setDividerHeight(1);
		}
		// Items are added to the list backing the adapter, then the adapter is told to redraw;
		// without a POI screen, e.g. when the stored data is missing, the list stays empty.
		if (poiScreen != null)
			addPoisToList();
		poiAdapter.notifyDataSetChanged();

		menuItems.setTextFilterEnabled(true);
		menuItems.setOnItemClickListener(poiListener);

		// The share button appears only when there is a POI screen with at least one navbar action.
		if (poiScreen != null && poiScreen.getNavbarActions() != null && poiScreen.getNavbarActions().getActions().size() > 0) {
			final ImageButton shareButton = (ImageButton)findViewById(R.id.navbarActionButton);
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	doAction(poiScreen.getNavbarActions());
                }
            });
		}
	}

	protected void addPoisToList() {

		// Without a location the POIs keep the screen's own order; with one, GeneralHelper returns
		// them sorted by distance from MY_LOCATION.
		if (RGCApplication.MY_LOCATION == null) {
			listItems.addAll(poiScreen.getPois());
		} else {
			listItems.addAll(GeneralHelper.getPOIsDistanceSorted(poiScreen.getPois(),
					RGCApplication.MY_LOCATION));
		}
	}
}
