package com.ixberia.tyrol.android.activity;

import android.os.Bundle;
import android.view.View;

import com.ixberia.rgc.android.activity.AbstractTabHostActivity;
import com.ixberia.tyrol.R;

/**
 * This activity shows the main navigation tab bar
 */
public class TabHostActivity extends AbstractTabHostActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Add all tabs to TabHost
		this.addTab("aktuelles", 0, R.string.tabTitleOne, R.drawable.icon_aktuelles);
		// The tab IDs and indexes have to match. onCreate selects the first tab by its "aktuelles"
		// ID.
		this.addTab("hotel", 1, R.string.tabTitleTwo, R.drawable.icon_hotel);
		this.addTab("aktiv", 2, R.string.tabTitleThree, R.drawable.icon_aktiv);
		this.addTab("vitalquelle", 3, R.string.tabTitleFour, R.drawable.icon_vitalquelle);
		this.addTab("service", 4, R.string.tabTitleFive, R.drawable.icon_service);
		
		tabHost.setCurrentTab(0);
		
		//Set Click Listener
		tabHost.setOnTabChangedListener(this);
		
		// Records the tab that is selected at the start so the base class has a previous tab to
		// compare against on the first change.
		oldTab = tabHost.getCurrentTab();
		oldView = tabHost.getCurrentView();
		
		//select tab 0
		this.onTabChanged("aktuelles");
	}
	
	@Override
	public void onTabChanged(String tabId) {
		super.onTabChanged(tabId);
		int i = 0;
		// The loop runs over getTabCount, while this guard checks getChildCount. With no tabs,
		// nothing is styled.
		if (i<this.getTabWidget().getChildCount()) {
			//loop all tabs
			for (i=0; i<this.getTabWidget().getTabCount(); i++){
				// get all tabs
				View view = this.getTabWidget().getChildAt(i);
				//get selected tab
				if (tabHost.getCurrentTab() == i) {
					//for selected view apply selected style (x9 .9. image)
					view.setBackgroundResource(R.drawable.tab_bar_hi);
				} else {
					view.setBackgroundResource(R.drawable.tab_bar_lo); 
				}
			}
		}
	}
}
