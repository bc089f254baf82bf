/*
 * Builds the service tab as a list of icon menu entries. onCreate sets the title and banner,
 * attaches an adapter to an empty list, and calls loadMenuItems to fill it before enabling item
 * clicks. Five entries come from the application's content map, and a sixth opens the room-service
 * order form. If building throws, the error is logged and StartupActivity is started.
 */
package com.ixberia.tyrol.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberia.rgc.android.activity.AbstractRootListScreenActivity;
import com.ixberia.rgc.android.components.IconMenuListAdapter;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.model.Content;
import com.ixberia.tyrol.R;
import com.ixberia.tyrol.android.TyrolApplication;

import java.util.ArrayList;
import java.util.Map;

public class ServiceScreenActivity extends AbstractRootListScreenActivity {
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			TextView navbarTitle = (TextView)findViewById(R.id.navbarTitle);
			navbarTitle.setText(getString(R.string.tabTitleFive));
			
			ImageView banner_banner = (ImageView) findViewById(R.id.banner_banner);
			banner_banner.setImageResource(R.drawable.banner_service);			

			// The adapter keeps this list, so items that loadMenuItems adds later show up through
			// it.
			listItems = new ArrayList<ListItem>();
			iconMenuListAdapter = new IconMenuListAdapter(this, listItems);
			ListView lv = getListView();
			lv.setAdapter(iconMenuListAdapter);
			loadMenuItems();
			lv.setTextFilterEnabled(true);
			lv.setOnItemClickListener(almightyOnItemClickListener);
		} catch (Exception e) {
			Log.e("RGC PosthotelScreenActivity","Error ocured on build!",e);
			//restart StartUpActivity
			Intent intent = new Intent(this, StartupActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Entries appear in the order added; keys missing from the content map are passed on as null
	 * content.
	 */
	@Override protected void loadMenuItems() {
		
		Map<String, Content> contentMap = ((TyrolApplication) getApplicationContext())
		.getAppContents();
		
		listItems.add(new ListItem(contentMap.get("KONTAKT"),R.drawable.thumb_service_kontakt,false));
		listItems.add(new ListItem(contentMap.get(TyrolApplication.ID_BUCHEN),R.drawable.thumb_service_buchen,false));
		listItems.add(new ListItem(contentMap.get(TyrolApplication.ID_ANREISE),R.drawable.thumb_service_anreise,false));
		listItems.add(new ListItem(contentMap.get(TyrolApplication.ID_GUTSCHEINE),R.drawable.thumb_service_gutschein,false));
		listItems.add(new ListItem(contentMap.get(TyrolApplication.ID_ABISZ),R.drawable.thumb_service_az,false));

		// The room-service entry needs no stored content, only a title, and reuses the contact
		// thumbnail.
		RoomServiceActivity.RoomServiceScreen roomServiceScreen = new RoomServiceActivity.RoomServiceScreen();
		roomServiceScreen.setTitle(getString(R.string.room_service));
		listItems.add(new ListItem(roomServiceScreen,R.drawable.thumb_service_kontakt,false));
		
		// Needed because the adapter was attached to the list while it was still empty.
		iconMenuListAdapter.notifyDataSetChanged();
	}
}
