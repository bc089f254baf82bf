package com.ixberia.rgc.android.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListAdapter;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.components.IconMenuListAdapter;
import com.ixberia.rgc.android.components.SeparatedListAdapter;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.helpers.TagFilter;
import com.ixberia.rgc.android.model.CategoryDeclaration;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.TaggedMenuItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Base screen that lists menu items grouped by category, showing only
 * items that match the hotel mode and are valid today. Subclasses load
 * their contents in loadZuckerln().
 *
 */
public abstract class AbstractZuckerlnScreenActivity extends RootScreenActivity {

	protected int sectionHeaderBackgroundRes;
	protected int cellBackground;
	protected int sectionHeaderTextColor;
	protected Map<String, List<ListItem>> listContent;

	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		loadZuckerln();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadZuckerln();
	}
	
	protected ListAdapter loadMenuItems(MenuScreen screen) {
		Map<String, CategoryDeclaration> categories = screen.getCategories();
		// LinkedHashMap keeps the declared category order; empty lists are added first so that
		// order holds even for categories filled later.
		listContent = new LinkedHashMap<String, List<ListItem>>();
		
		for(CategoryDeclaration cat : screen.getCategoriesOrder()) {
			listContent.put(cat.getLabel(), new LinkedList<ListItem>());
		}
		
		for(MenuItem mi : screen.getMenuItems()) {
			String key = mi.getCategory();
            // Items are grouped by their category's label when it has a non-empty one, else by the
            // raw category key.
            if (categories.get(key) != null && !categories.get(key).getLabel().equals(""))
            {
                key = categories.get(key).getLabel();
            }

            TaggedMenuItem tmi = (TaggedMenuItem) mi;
            TagFilter tf = new TagFilter(tmi.getFilterTags());
            // Hotel mode is read again for each item, so all items in one call see the preference
            // as stored at that moment.
            preferences=this.getSharedPreferences(RGCApplication.PREFERENCES, MODE_PRIVATE);
            boolean hotelmode = preferences.getBoolean("hotelmode",false);
            boolean save=true;
            // In hotel mode only items tagged all or internal are kept; otherwise only all or
            // external.
            if(hotelmode){
            	if(tf.isAll()||tf.isInternal()){
                    save=true;
                    }   else{save=false;}
               
            }
            else{
            	
            	if( tf.isAll()||tf.isExternal()){
            		save=true;
            		}   else{save=false;}
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // Dates become yyyyMMdd integers, so a plain number compare orders them, e.g.
            // 2024-03-05 becomes 20240305.
            int now = Integer.parseInt(sdf.format(new Date()));
            int valid_to = Integer.parseInt( tmi.getValidTo().toString().replaceAll("-",""));
            int valid_from = Integer.parseInt( tmi.getValidFrom().toString().replaceAll("-", ""));
           
            // Both bounds are inclusive: an item valid from and to today is shown.
            if( (valid_from<=now)&& (valid_to>=now) ){
            if(save){

            // Items whose key is not a declared category label get a new group, added after the
            // declared ones.
            if(!listContent.containsKey(key)){
                List<ListItem> al = new LinkedList<ListItem>();
                al.add(new ListItem(mi));
                listContent.put(key, al );
            }
            else{
                listContent.get(key).add(new ListItem(mi));
            }
            }
        }

		}

		SeparatedListAdapter separatedListAdapter = new SeparatedListAdapter(
				this);
		separatedListAdapter
				.setHeaderBackgroundResource(sectionHeaderBackgroundRes);
		separatedListAdapter.setHeaderTextColor(sectionHeaderTextColor);

		for (String key : listContent.keySet()) {
			// Categories left empty by the filters get no section header.
			if (listContent.get(key).size() > 0) {
				IconMenuListAdapter imla = new IconMenuListAdapter(this,
						listContent.get(key));
				imla.setListItemBackgroundResource(cellBackground);
				separatedListAdapter.addSection(key, imla);
			}
		}

		separatedListAdapter.notifyDataSetChanged();
						
		return separatedListAdapter;

	}
	
	protected abstract void loadZuckerln();

	@Deprecated
	public Map<String, String> tagMap = new LinkedHashMap<String, String>();

}
