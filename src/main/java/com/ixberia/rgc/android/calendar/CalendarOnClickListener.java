package com.ixberia.rgc.android.calendar;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.model.TaggedMenuItem;

import java.util.Collection;

/**
 * Keeps at most one calendar cell highlighted; subclasses decide what to show for the clicked day.
 */
public abstract class CalendarOnClickListener implements AdapterView.OnItemClickListener {

	private View previousView;
	
	/**
	 * Change the background resource for the given view on the given position 
	 * @param view
	 * @param pos
	 */
	protected void setSelected(View view, int pos){
		// Restore the old cell first so only the newest view carries the selected background.
		if(previousView != null)
			previousView.setBackgroundResource(R.drawable.calendar_bg);
		previousView = view;
		view.setBackgroundResource(R.drawable.calendar_bg_selected);
	}
	
	public void unselect(){
		if(previousView != null)
			previousView.setBackgroundResource(R.drawable.calendar_bg);
		previousView = null;
	}
	
	/**
	 * Clicks from grids whose adapter is not a CalendarAdapter are ignored and leave the highlight
	 * unchanged.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = parent.getAdapter();
		if(adapter instanceof CalendarAdapter){
			setSelected(view, position);
			CalendarAdapter ca = (CalendarAdapter) adapter;
			// A null list and an empty list both lead to handleNoEventsFound.
			Collection<TaggedMenuItem> eventLst = ca.getEventForItemPos(position);
			// show the events if the items contain events
			if(eventLst != null && !eventLst.isEmpty())
				handleEvents(eventLst);
			// otherwise show a no events available message
			else
				handleNoEventsFound();
		}
	}
	
	protected abstract void handleNoEventsFound();
	protected abstract void handleEvents(Collection<TaggedMenuItem> eventList);

	
}
