/*
 * Fills this tab's root list with four rows and wires it to the ListView. The rows are, in order,
 * the ID_SOMMER and ID_WINTER items, a WebScreen built in code, and the ID_TYROL_WOCHENPROGRAMM
 * item. onCreate sets the nav bar title and banner, creates the inherited listItems and
 * iconMenuListAdapter, and attaches the adapter. Only then does it call loadMenuItems, which
 * appends the rows and notifies the adapter. Any exception during this build is logged and
 * StartupActivity is started.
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
import com.ixberia.rgc.android.model.WebScreen;
import com.ixberia.tyrol.R;
import com.ixberia.tyrol.android.TyrolApplication;

import java.util.ArrayList;
import java.util.Map;

/**
 * Aktiv screen
 */
public class AktivScreenActivity extends AbstractRootListScreenActivity {

	@Override
	protected void loadMenuItems() {
		final Map<String, Content> appContents = ((TyrolApplication) getApplicationContext()).getAppContents();

		listItems.add(new ListItem(appContents.get(TyrolApplication.ID_SOMMER), R.drawable.thumb_aktiv_sommer, false, "local://" + R.drawable.banner_aktiv_sommer));
		listItems.add(new ListItem(appContents.get(TyrolApplication.ID_WINTER), R.drawable.thumb_aktiv_winter, false, "local://" + R.drawable.banner_aktiv_winter));
		
		// This row has no entry in the content map. A WebScreen is built here instead, its URL
		// being the Play Store details address for the package name held in
		// R.string.tannheimer_tal_package.
		WebScreen webScreen = new WebScreen();
		webScreen.setTitle(getString(R.string.holiday_in_tannheim));
		webScreen.setUrl("http://play.google.com/store/apps/details?id=" + getString(R.string.tannheimer_tal_package));
		listItems.add(new ListItem(webScreen, R.drawable.thumb_aktuelles_freunde_tannheimertal));
		listItems.add(new ListItem(appContents.get(TyrolApplication.ID_TYROL_WOCHENPROGRAMM), R.drawable.thumb_aktiv_tyrolwochenprogramm, false));
		
		// The adapter was attached to the ListView before this method ran, so this call makes the
		// list pick up the appended rows.
		iconMenuListAdapter.notifyDataSetChanged();
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			((TextView) findViewById(R.id.navbarTitle)).setText(getString(R.string.tabTitleThree));
			((ImageView) findViewById(R.id.banner_banner)).setImageResource(R.drawable.banner_aktiv);
			
			// Both fields must be assigned before loadMenuItems, because that method adds to
			// listItems and calls notifyDataSetChanged on iconMenuListAdapter.
			listItems = new ArrayList<ListItem>();
			iconMenuListAdapter = new IconMenuListAdapter(this, listItems);
			ListView listView = getListView();
			listView.setAdapter(iconMenuListAdapter);

			loadMenuItems();
			
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(almightyOnItemClickListener);
		} catch (Exception e) {
			// Reached for any exception in the block, including one thrown from loadMenuItems;
			// this block does not finish the activity.
			Log.e("RGC PosthotelScreenActivity", "Error ocured on build!", e);
			Intent toStartup = new Intent(this, com.ixberia.tyrol.android.activity.StartupActivity.class);
			startActivity(toStartup);
		}
	}
}
