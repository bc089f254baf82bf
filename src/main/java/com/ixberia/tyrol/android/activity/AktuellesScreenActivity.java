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
 * Aktuelles screen
 */
public class AktuellesScreenActivity extends AbstractRootListScreenActivity {

	@Override
	protected void loadMenuItems() {
		final Map<String, Content> appContents = ((TyrolApplication) getApplicationContext()).getAppContents();

		// Map.get returns null when ID_AKTUELLES is absent, so the next line then throws
		// NullPointerException. That exception reaches the try in onCreate, which logs it and
		// starts StartupActivity.
		Content aktuelles = appContents.get(TyrolApplication.ID_AKTUELLES);
		// The title is set on the content's own screen object before it is wrapped, replacing
		// whatever title that screen held.
		aktuelles.getScreen().setTitle(getString(R.string.current_topics));
		listItems.add(new ListItem(aktuelles, R.drawable.thumb_aktuelles_aktuelles));
		
		// as a generic icon menu screen
		ArrayList<ListItem> todayItems = new ArrayList<ListItem>();
		todayItems.add(new ListItem(appContents.get(TyrolApplication.ID_MORGENPOST), R.drawable.thumb_aktuelles_heute_morgenpost));
		todayItems.add(new ListItem(appContents.get(TyrolApplication.ID_ABENDMENUE), R.drawable.thumb_aktuelles_heute_abendmenue));
		todayItems.add(new ListItem(appContents.get(TyrolApplication.ID_ANGEBOT_DES_TAGES), R.drawable.thumb_aktuelles_heute_angebotdestages));
		// Within the today menu, only this entry passes false as a third argument; the other four
		// use the two-argument constructor.
		todayItems.add(new ListItem(appContents.get(TyrolApplication.ID_WETTER), R.drawable.thumb_aktuelles_heute_wetter, false));
		todayItems.add(new ListItem(appContents.get(TyrolApplication.ID_WEBCAM), R.drawable.thumb_aktuelles_heute_webcam));
		IconMenuScreen todayScreen = new IconMenuScreen(getString(R.string.today), todayItems, "local://" + R.drawable.banner_aktuelles_heute);
		listItems.add(new ListItem(todayScreen, R.drawable.thumb_aktuelles_heute));
		
		// and again
		ArrayList<ListItem> weekItems = new ArrayList<ListItem>();
		// The week menu reuses the ID_ABENDMENUE and ID_WEBCAM keys already used in the today
		// menu. Both ListItems therefore wrap the same Content instance returned by the map.
		weekItems.add(new ListItem(appContents.get(TyrolApplication.ID_TYROL_WOCHENPROGRAMM), R.drawable.thumb_aktuelles_heute_tyrolwochenprogramm));
		weekItems.add(new ListItem(appContents.get(TyrolApplication.ID_ABENDMENUE), R.drawable.thumb_aktuelles_heute_abendmenue));
		weekItems.add(new ListItem(appContents.get(TyrolApplication.ID_WEBCAM), R.drawable.thumb_aktuelles_heute_webcam));
		IconMenuScreen weekScreen = new IconMenuScreen(getString(R.string.week), weekItems, "local://" + R.drawable.banner_aktuelles_woche);
		listItems.add(new ListItem(weekScreen, R.drawable.thumb_aktuelles_woche));
		
		// and again
		ArrayList<ListItem> offerItems = new ArrayList<ListItem>();
		offerItems.add(new ListItem(appContents.get(TyrolApplication.ID_PAUSCHALEN), R.drawable.thumb_aktuelles_angebote_pauschalen));
		offerItems.add(new ListItem(appContents.get(TyrolApplication.ID_BUCHUNG), R.drawable.thumb_aktuelles_angebote_buchen));
		offerItems.add(new ListItem(appContents.get(TyrolApplication.ID_RESERVIERUNGSANFRAGE), R.drawable.thumb_aktuelles_angebote_reservierungsanfrage));
		IconMenuScreen offersScreen = new IconMenuScreen(getString(R.string.offers), offerItems, "local://" + R.drawable.banner_aktuelles_angebote);
		listItems.add(new ListItem(offersScreen, R.drawable.thumb_aktuelles_angebote));
		
		// and another
		ArrayList<ListItem> friendsItems = new ArrayList<ListItem>();
		friendsItems.add(new ListItem(appContents.get(TyrolApplication.ID_WEITEREMPFEHLEN), R.drawable.thumb_aktuelles_freunde_weiterempfehlen));
		friendsItems.add(new ListItem(appContents.get(TyrolApplication.ID_FACEBOOK), R.drawable.thumb_aktuelles_freunde_facebook));
		friendsItems.add(new ListItem(appContents.get(TyrolApplication.ID_TANNHEIMERTAL), R.drawable.thumb_aktuelles_freunde_tannheimertal));
		IconMenuScreen friendsScreen = new IconMenuScreen(getString(R.string.friends), friendsItems, "local://" + R.drawable.banner_aktuelles_freunde);
		listItems.add(new ListItem(friendsScreen, R.drawable.thumb_aktuelles_freunde));
		
		// Called once, after all five root rows are added. The adapter is already attached, so the
		// ListView refreshes to show them.
		iconMenuListAdapter.notifyDataSetChanged();
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			
			((TextView) findViewById(R.id.navbarTitle)).setText(getString(R.string.tabTitleOne));
			((ImageView) findViewById(R.id.banner_banner)).setImageResource(R.drawable.banner_aktuelles);
			
			// Both fields are assigned before loadMenuItems runs, because that method adds to
			// listItems and notifies iconMenuListAdapter.
			listItems = new ArrayList<ListItem>();
			iconMenuListAdapter = new IconMenuListAdapter(this, listItems);
			ListView listView = getListView();
			listView.setAdapter(iconMenuListAdapter);

			loadMenuItems();
			
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(almightyOnItemClickListener);
		} catch (Exception e) {
			// Reached for any exception in the block, including a NullPointerException from a
			// missing content entry in loadMenuItems.
			Log.e("RGC PosthotelScreenActivity", "Error ocured on build!", e);
			Intent toStartup = new Intent(this, com.ixberia.tyrol.android.activity.StartupActivity.class);
			startActivity(toStartup);
		}
	}
}
