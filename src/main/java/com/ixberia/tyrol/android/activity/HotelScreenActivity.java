package com.ixberia.tyrol.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberia.rgc.android.activity.AbstractRootListScreenActivity;
import com.ixberia.rgc.android.components.IconMenuListAdapter;
import com.ixberia.rgc.android.content.IconMenuScreen;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.model.Content;
import com.ixberia.tyrol.R;
import com.ixberia.tyrol.android.TyrolApplication;

import java.util.ArrayList;
import java.util.Map;

/**
 * Hotel screen
 */
public class HotelScreenActivity extends AbstractRootListScreenActivity {

	@Override
	protected void loadMenuItems() {
		final Map<String, Content> appContents = ((TyrolApplication) getApplicationContext()).getAppContents();
		
		// as a generic icon menu screen
		ArrayList<ListItem> hotelItems = new ArrayList<ListItem>();
		hotelItems.add(new ListItem(appContents.get(TyrolApplication.ID_WILLKOMMEN), R.drawable.thumb_hotel_hotel_willkommen));
		hotelItems.add(new ListItem(appContents.get(TyrolApplication.ID_GESCHICHTE), R.drawable.thumb_hotel_hotel_geschichte));
		// here a submenu
		ArrayList<ListItem> roomItems = new ArrayList<ListItem>();
		// ID_ZIMMER and ID_SUITEN use the three-argument constructor with their own banner string;
		// the other three room entries pass none.
		roomItems.add(new ListItem(appContents.get(TyrolApplication.ID_ZIMMER), R.drawable.thumb_hotel_hotel_zimmer_zimmer, "local://" + R.drawable.banner_hotel_zimmer));
		roomItems.add(new ListItem(appContents.get(TyrolApplication.ID_SUITEN), R.drawable.thumb_hotel_hotel_zimmer_suiten, "local://" + R.drawable.banner_hotel_zimmer_suiten));
		roomItems.add(new ListItem(appContents.get(TyrolApplication.ID_FERIENDORF_TYROL), R.drawable.thumb_hotel_hotel_zimmer_feriendorftyrol));
		roomItems.add(new ListItem(appContents.get(TyrolApplication.ID_LANDHAUS_TYROL), R.drawable.thumb_hotel_hotel_zimmer_landhaustyrol));
		roomItems.add(new ListItem(appContents.get(TyrolApplication.ID_PREISE), R.drawable.thumb_hotel_hotel_zimmer_preise));
		// Wraps the five room entries in an IconMenuScreen and adds it as the third entry of
		// hotelItems. Its banner reuses banner_hotel_zimmer, the same drawable given to the
		// ID_ZIMMER entry.
		hotelItems.add(new ListItem(new IconMenuScreen(getString(R.string.rooms), roomItems, "local://" + R.drawable.banner_hotel_zimmer), R.drawable.thumb_hotel_hotel_zimmer));
		hotelItems.add(new ListItem(appContents.get(TyrolApplication.ID_TYROL_INKLUSIV_LEISTUNGEN), R.drawable.thumb_hotel_hotel_zimmer_tyrolinklusiveleistungen));
		hotelItems.add(new ListItem(appContents.get(TyrolApplication.ID_LEBENSKULTUR), R.drawable.thumb_hotel_hotel_lebenskulturimatrium));
		IconMenuScreen hotelScreen = new IconMenuScreen(getString(R.string.hotel), hotelItems, "local://" + R.drawable.banner_hotel_hotel);
		listItems.add(new ListItem(hotelScreen, R.drawable.thumb_hotel_hotel));

		// then two other simple screens...
		listItems.add(new ListItem(appContents.get(TyrolApplication.ID_GAUMENFREUDE), R.drawable.thumb_hotel_gaumenfreude, false, "local://" + R.drawable.banner_hotel_gaumenfreude));
		// This row and the one before it add content items directly to the root list rather than
		// through a submenu. Each passes false and its own banner.
		listItems.add(new ListItem(appContents.get(TyrolApplication.ID_KINDER), R.drawable.thumb_hotel_kinder, false, "local://" + R.drawable.banner_hotel_kinder));

		// and again
		ArrayList<ListItem> tourItems = new ArrayList<ListItem>();
		// The tour submenu holds three entries and becomes the fourth and last root row.
		tourItems.add(new ListItem(appContents.get(TyrolApplication.ID_360_GRAD_TOUR), R.drawable.thumb_hotel_hotelrundgang_360tour));
		tourItems.add(new ListItem(appContents.get(TyrolApplication.ID_BILDER), R.drawable.thumb_hotel_hotelrundgang_bilder));
		tourItems.add(new ListItem(appContents.get(TyrolApplication.ID_VIDEOS), R.drawable.thumb_hotel_hotelrundgang_videos));
		IconMenuScreen tourScreen = new IconMenuScreen(getString(R.string.tour), tourItems, "local://" + R.drawable.banner_hotel_hotelrundgang);
		listItems.add(new ListItem(tourScreen, R.drawable.thumb_hotel_hotelrundgang));
		
		// Runs once, after the four root rows are added. The adapter is already attached to the
		// ListView, so the list refreshes with them.
		iconMenuListAdapter.notifyDataSetChanged();
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			((TextView) findViewById(R.id.navbarTitle)).setText(getString(R.string.tabTitleTwo));
			((ImageView) findViewById(R.id.banner_banner)).setImageResource(R.drawable.banner_hotel);

			// Both fields are assigned before loadMenuItems, because that method appends to
			// listItems and notifies iconMenuListAdapter.
			listItems = new ArrayList<ListItem>();
			iconMenuListAdapter = new IconMenuListAdapter(this, listItems);
			ListView listView = getListView();
			listView.setAdapter(iconMenuListAdapter);

			loadMenuItems();
			
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(almightyOnItemClickListener);
		} catch (Exception e) {
			// Reached for any exception above, including one from loadMenuItems. It is logged and
			// StartupActivity is started, and this block does not finish the activity.
			Log.e("RGC PosthotelScreenActivity", "Error ocured on build!", e);
			Intent toStartup = new Intent(this, com.ixberia.tyrol.android.activity.StartupActivity.class);
			startActivity(toStartup);
		}
	}
}
