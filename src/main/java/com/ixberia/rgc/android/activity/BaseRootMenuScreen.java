/*
 * Builds the root menu layout with a header that is either added as a non-selectable list header,
 * so it scrolls away, or placed in a fixed frame above the list.
 */
package com.ixberia.rgc.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;

/**
 * Root menu list with a header that either scrolls with the list or stays fixed above it.
 */
public abstract class BaseRootMenuScreen extends AbstractRootListScreenActivity {

    public void onCreate(Bundle savedInstanceState) {
    	
    	setContentView(R.layout.menuscreen);
    	
    	LayoutInflater inflater = LayoutInflater.from(this);
    	
    	View header = inflater.inflate(R.layout.root_menu_header, null);
    	// With the flag set the header scrolls with the list; otherwise the frame holding it is
    	// made visible.
    	if(RGCApplication.SCROLLING_HIDES_MS_BANNER) {
            ListView list = (ListView) findViewById(R.id.list);
            list.addHeaderView(header, null, false);
        }else{
            FrameLayout frame = (FrameLayout) findViewById(R.id.headerContainer);
            frame.addView(header);
            frame.setVisibility(View.VISIBLE);
        }

        // The layout and header are set up before the superclass's onCreate runs.
        super.onCreate(savedInstanceState);
    }
}
