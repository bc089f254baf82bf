/*
 * Takes the MenuScreen from acc.getNextActivityData() and builds one ListItem per MenuItem, with
 * the item's image as its banner, shown through BannerAdapter. Taps are passed unchanged to the
 * inherited almightyOnItemClickListener. Going back pops the shared data only while it is still
 * this exact MenuScreen instance, compared by reference.
 */
package com.ixberia.rgc.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.adapter.BannerAdapter;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;

import java.util.ArrayList;

/**
 * Shows the items of the previous MenuScreen as a list of image banners.
 */
public class ImageCellActivity extends ActionScreenActivity
{

    private MenuScreen ms;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The shared data must be a MenuScreen, or the cast throws. Keeping the reference lets
        // onBackPressed compare identity later.
        ms = ((MenuScreen) acc.getNextActivityData());

        setContentView(R.layout.actitivy_employee);

        ListView listView = (ListView) findViewById(android.R.id.list);
        // listItems is inherited and keeps the menu order, so a click position indexes the
        // matching menu item.
        listItems = new ArrayList<ListItem>(ms.getMenuItems().size());
        for ( MenuItem item : ms.getMenuItems() )
        {
            ListItem listItem = new ListItem(item, false);
            listItem.setBanner(item.getImg());
            listItems.add(listItem);
        }
        listView.setAdapter(new BannerAdapter(this,listItems) );
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                almightyOnItemClickListener.onItemClick(parent, view, position,id);
            }
        });

    }

    @Override
    public void onBackPressed()
    {
        // pops the shared data only if it still belongs to this screen, as BannerTextScreenActivity does
        if (acc.getNextActivityData() == ms)
            acc.getPreviousActivityData();
        super.onBackPressed();
    }
}
