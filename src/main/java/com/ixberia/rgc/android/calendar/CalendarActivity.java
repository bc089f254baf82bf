package com.ixberia.rgc.android.calendar;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.activity.ActionScreenActivity;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.calendar.components.CalendarView;
import com.ixberia.rgc.android.calendar.model.EventHandler;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.TaggedMenuItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shows the events (TaggedMenuItems with validFrom/validTo) of a MenuScreen with the Calendar
 * display option as a month calendar. A click on a day lists its events; a click on an event opens
 * its target, its check box registers or unregisters the user for notifications on it.
 */
public class CalendarActivity extends ActionScreenActivity {

	private MenuScreen menuScreen;
	/** true if menuScreen came as next-activity data, which is then popped on back */
	private boolean handedOver;
	private CalendarAdapter calendarAdapter;
	private EventListAdapter eventAdapter;
	private TextView noEvents;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_activity);

		// The screen comes as next-activity data; EventHandler keeps the last one for a restart
		// without it.
		Object data = acc.getNextActivityData();
		handedOver = data instanceof MenuScreen;
		menuScreen = handedOver ? (MenuScreen) data : EventHandler.getMenuScreen();
		if (menuScreen == null) {
			Log.e("RGC NULL", "Calendar MenuScreen == NULL");
			// Without a screen there is nothing to show. Returning skips all view setup, which
			// needs menuScreen.
			finish();
			return;
		}
		// Stored again so a later restart without handed-over data finds this screen.
		EventHandler.setMenuScreen(menuScreen);
		// registrations for events that are over are dropped
		EventHandler.cleanUpLocalEvents(this);

		// The calendar uses the plain navbar style, never the ROOT_ one.
		TextView navbarTitle = (TextView) findViewById(R.id.navbarTitle);
		navbarTitle.setText(menuScreen.getTitle());
		if (RGCApplication.NAVBAR_BACKGROUND_RES > 0)
			navbarTitle.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
		if (RGCApplication.FONT_NAVBAR != null && !RGCApplication.FONT_NAVBAR.equals("")) {
			navbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR));
		}

		// only items with a target can be compared, opened and registered
		List<TaggedMenuItem> events = new ArrayList<TaggedMenuItem>();
		for (MenuItem item : menuScreen.getMenuItems()) {
			if (item instanceof TaggedMenuItem && item.getTarget() != null)
				events.add((TaggedMenuItem) item);
		}
		calendarAdapter = new CalendarAdapter(this, events);
		CalendarView calendarView = (CalendarView) findViewById(R.id.calendar);
		calendarView.setAdapter(calendarAdapter);

		noEvents = (TextView) findViewById(R.id.calendar_no_events);
		eventAdapter = new EventListAdapter();
		ListView eventList = (ListView) findViewById(R.id.calendar_events);
		eventList.setAdapter(eventAdapter);
		eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every listed event has a target, because the list is built only from filtered
				// events.
				doAction(eventAdapter.getItem(position).getTarget());
			}
		});

		calendarView.setOnItemClickListener(new CalendarOnClickListener() {
			protected void handleEvents(Collection<TaggedMenuItem> eventList) {
				// Cleared before adding, so the list shows only the clicked day's events.
				noEvents.setVisibility(View.GONE);
				eventAdapter.clear();
				eventAdapter.addAll(eventList);
			}

			// A day without events empties the list and shows the placeholder text.
			protected void handleNoEventsFound() {
				eventAdapter.clear();
				noEvents.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so a return from an opened event counts as a new view.
		Analyzer.getInstance().onActivityStart(this, menuScreen);
	}

	@Override
	public void onBackPressed() {
		// Pops the shared activity data only if it still belongs to this screen.
		if (handedOver && acc.getNextActivityData() == menuScreen)
			acc.getPreviousActivityData();
		super.onBackPressed();
	}

	/**
	 * Called by EventRegistrationTask after the server accepted a change: the check boxes of the
	 * listed events and the day markers show the stored registrations again.
	 */
	void eventRegistrationStatusChanged() {
		// Both adapters read the registrations from EventHandler again when they redraw.
		eventAdapter.notifyDataSetChanged();
		calendarAdapter.notifyDataSetChanged();
	}

	/**
	 * Rows of the events of the clicked day: label and period, and a check box for the
	 * registration (only for events with a dbid, which the server knows them by).
	 */
	private class EventListAdapter extends ArrayAdapter<TaggedMenuItem> {

		EventListAdapter() {
			super(CalendarActivity.this, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows come only from this adapter, so the convert view is always a row built
			// below.
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(getContext());
				row.setGravity(Gravity.CENTER_VERTICAL);
				// 8 dp in pixels, e.g. 16 px at density 2.
				int pad = (int) (8 * getResources().getDisplayMetrics().density);
				row.setPadding(pad, pad, pad, pad);
				TextView text = new TextView(getContext());
				text.setTextColor(0xFF222222);
				row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
				CheckBox marker = new CheckBox(getContext());
				// a focusable child would take the clicks of the row
				marker.setFocusable(false);
				row.addView(marker);
			}
			final TaggedMenuItem item = getItem(position);
			// First line is the label. The second line is the period: just "from" when "to" is
			// missing or the same day, otherwise "from – to", e.g. "2024-06-01 – 2024-06-03". No
			// second line without "from".
			String from = item.getValidFrom(), to = item.getValidTo();
			((TextView) row.getChildAt(0)).setText(item.getLabel() + (from == null ? ""
					: "\n" + (to == null || to.equals(from) ? from : from + " \u2013 " + to)));
			CheckBox marker = (CheckBox) row.getChildAt(1);
			// INVISIBLE rather than GONE keeps the text width the same in every row. getTarget()
			// is never null here because of the filter in onCreate.
			marker.setVisibility(item.getTarget().getProperties().get("dbid") != null ? View.VISIBLE : View.INVISIBLE);
			// Set on every bind, because a recycled row still shows the check state of its
			// previous event.
			marker.setChecked(EventHandler.isRegistered4Event(CalendarActivity.this, item));
			// Replaced on every bind so the listener refers to this row's item, not the one the
			// row showed before.
			marker.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Read at click time, so a registration changed since the bind is taken into
					// account.
					boolean registered = EventHandler.isRegistered4Event(CalendarActivity.this, item);
					// The mark follows the stored state; it changes once the server has agreed.
					((CheckBox) v).setChecked(registered);
					// The request inverts the stored state: registered gives UNREGISTER, otherwise
					// REGISTER.
					new EventRegistrationTask(CalendarActivity.this, item,
							registered ? EventHandler.RequestType.UNREGISTER : EventHandler.RequestType.REGISTER,
							true).execute();
				}
			});
			return row;
		}
	}
}
