/*
 * Fills the root list of the vital-spring tab from the content map held by TyrolApplication.
 * onCreate sets the title and banner, creates the empty listItems list and an IconMenuListAdapter
 * bound to it, then calls loadMenuItems. loadMenuItems appends entries to that same list and
 * notifies the adapter. The first entry is a beauty submenu built in code from three info items
 * and eight treatment contents, followed by five entries that point to loaded contents. If setup
 * throws, StartupActivity is started.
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
import com.ixberia.rgc.android.content.IconMenuScreen;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.tyrol.R;
import com.ixberia.tyrol.android.TyrolApplication;

import java.util.ArrayList;
import java.util.Map;

/**
 * The vitalquelle screen activity shows all vital quelle entries
 */
public class VitalQuelleScreenActivity extends AbstractRootListScreenActivity {
    
    /**
     * listItems and iconMenuListAdapter must already exist, which onCreate ensures before it calls
     * this method. The method only appends, so each further call adds every entry again.
     */
    @Override
    protected void loadMenuItems() {
        TyrolApplication tyrolapplication = ((TyrolApplication)this.getApplicationContext());
        
        //Lade Contents aus dem Speicher
        Map<String, Content> contents = tyrolapplication.getAppContents();
        
        //Icon Menu Item für Quelle der Schönheit
        ArrayList<ListItem> quellederschoenheitList = new ArrayList<ListItem>();
		// The beauty info menu must be a MenuScreen with at least three items. Its items 0 to 2
		// are used here directly, whereas StartupActivity.addInfoMenuItemToContent merges the
		// other springs' info items into their own menus.
		MenuScreen quellederschoenheitmenuscreen = ((MenuScreen)contents.get(TyrolApplication.ID_QDS_INFO).getScreen());
		quellederschoenheitList.add(new ListItem(quellederschoenheitmenuscreen.getMenuItems().get(0),R.drawable.thumb_vitalquelle_quellederschoenheit_beschreibung));
		quellederschoenheitList.add(new ListItem(quellederschoenheitmenuscreen.getMenuItems().get(1),R.drawable.thumb_vitalquelle_quellederschoenheit_oeffnungszeiten));
		quellederschoenheitList.add(new ListItem(quellederschoenheitmenuscreen.getMenuItems().get(2),R.drawable.thumb_vitalquelle_quellederschoenheit_lageplan));
		// These are the eight treatment contents whose detail buttons StartupActivity relabels.
		// contents.get returns null for a missing id, and that null is passed on to ListItem.
		quellederschoenheitList.add(new ListItem(contents.get(TyrolApplication.ID_MIT_BESTEN_EMPFEHLUNGEN),R.drawable.thumb_vitalquelle_quellederschoenheit_mitbestenempfehlungen));
		quellederschoenheitList.add(new ListItem(contents.get(TyrolApplication.ID_KOSMETIK),R.drawable.thumb_vitalquelle_quellederschoenheit_kosmetik));
		quellederschoenheitList.add(new ListItem(contents.get(TyrolApplication.ID_PACKUNGEN),R.drawable.thumb_vitalquelle_quellederschoenheit_packungen));
		quellederschoenheitList.add(new ListItem(contents.get(TyrolApplication.ID_PEELING),R.drawable.thumb_vitalquelle_quellederschoenheit_peelingundvitalwickel));
		quellederschoenheitList.add(new ListItem(contents.get(TyrolApplication.ID_MASSAGEN),R.drawable.thumb_vitalquelle_quellederschoenheit_massagen));
		quellederschoenheitList.add(new ListItem(contents.get(TyrolApplication.ID_AYURVEDA),R.drawable.thumb_vitalquelle_quellederschoenheit_ayurveda));
		quellederschoenheitList.add(new ListItem(contents.get(TyrolApplication.ID_SPEZIELL_FUER_MANN),R.drawable.thumb_vitalquelle_quellederschoenheit_speziellfuerdenmann));
		quellederschoenheitList.add(new ListItem(contents.get(TyrolApplication.ID_SPEZIELL_FUER_SPORT),R.drawable.thumb_vitalquelle_quellederschoenheit_speziellfuersportbegeisterte));
		// A submenu built in code, with its banner from the resources.
		IconMenuScreen quellederschoenheit = new IconMenuScreen(this.getString(R.string.source_of_beauty),quellederschoenheitList,"local://" + R.drawable.banner_vitalquelle_quellederschoenheit);
		
		//Add Quelle der Schönheit
		listItems.add(new ListItem(quellederschoenheit,R.drawable.thumb_vitalquelle_quellederschoenheit));
		
		//Add quelle der waerme
		listItems.add(new ListItem(contents.get(TyrolApplication.ID_QDW),R.drawable.thumb_vitalquelle_quellederwaerme,false));
		
		//Add quelle der ruhe
		listItems.add(new ListItem(contents.get(TyrolApplication.ID_QDR),R.drawable.thumb_vitalquelle_quellederruhe,false));
		
		//Add quelle des lebens
		listItems.add(new ListItem(contents.get(TyrolApplication.ID_QDL),R.drawable.thumb_vitalquelle_quelledeslebens,false));
		
		//Add quelle der kraft
		listItems.add(new ListItem(contents.get(TyrolApplication.ID_QDK),R.drawable.thumb_vitalquelle_quellederkraft, false));

		//Add spaetikette
		listItems.add(new ListItem(contents.get(TyrolApplication.ID_SPAETIKETTE),R.drawable.thumb_vitalquelle_spaetikette,false));

		//Refresh listview
		iconMenuListAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter wraps the same list object that loadMenuItems fills, so the notifyDataSetChanged
     * call at its end is what makes the new entries appear.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        
        // Any exception while building the list is logged and a new StartupActivity is started;
        // this activity is not finished here.
        try {
            //Set NavBar Title
            ((TextView) this.findViewById(R.id.navbarTitle)).setText(this.getString(R.string.tabTitleFour));
        
            //Set Header Banner
            ImageView bannerView = ((ImageView)this.findViewById(R.id.banner_banner));
            bannerView.setImageResource(R.drawable.banner_vitalquelle);
            
            //Init listData
            this.listItems = new ArrayList<ListItem>();
            
            //Create Adapter
            iconMenuListAdapter = new IconMenuListAdapter(this, listItems);
            //Get view reference
            ListView lv = this.getListView();
            //Set Menu Adapter
            
            lv.setAdapter(iconMenuListAdapter);
            
            //Load menu items from memory
            this.loadMenuItems();
            
            //Setup List View
            lv.setTextFilterEnabled(true);
            lv.setOnItemClickListener(almightyOnItemClickListener);
            
        } catch (Exception e) {
			Log.e("RGC PosthotelScreenActivity", "Error ocured on build!", e);
			Intent intent = new Intent(this, StartupActivity.class);
			this.startActivity(intent);
		}
    }
}
