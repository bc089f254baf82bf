package com.ixberia.rgc.android.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.calendar.model.CalendarItem;
import com.ixberia.rgc.android.calendar.model.EventHandler;
import com.ixberia.rgc.android.calendar.model.TaggedMenuItemComparator;
import com.ixberia.rgc.android.model.TaggedMenuItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TreeSet;

/**
 * The days of one month for a grid of seven columns, weeks starting on Monday (the order of
 * R.array.weekdays_short). Days of the neighbouring months fill the first and the last week. A day
 * holds the events whose validFrom..validTo (yyyy-MM-dd, both inclusive) covers it.
 */
public class CalendarAdapter extends BaseAdapter {

	private static final String MONTH_PATTERN = "MMMM yyyy";

	private Context context;
	private Collection<TaggedMenuItem> events;
	/** first day of the month shown */
	private CalendarItem month;
	private List<CalendarItem> days = new ArrayList<CalendarItem>();

	public CalendarAdapter(Context context, Collection<TaggedMenuItem> events) {
		this.context = context;
		this.events = events;
		CalendarItem today = new CalendarItem(new GregorianCalendar());
		// Always the first of the current month. Day 1 is kept by every month change.
		month = new CalendarItem(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);
		fillDays();
	}

	private void fillDays() {
		days.clear();
		// Monday gives 0 and Sunday 6 leading days of the previous month
		int lead = (month.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// Leading days plus the days of the month.
		int count = lead + month.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Rounds up to full weeks, e.g. 5 + 31 = 36 gives 6 more, so 42 cells. A count already
		// divisible by 7 gets 0 more.
		count += (7 - count % 7) % 7;
		for (int i = 0; i < count; i++) {
			// the calendar is lenient, so day 0 is the last day of the previous month
			days.add(new CalendarItem(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1 - lead + i));
		}
	}

	public void setNextMonth() {
		// Since month is always day 1, adding a month never overflows, as Jan 31 + 1 month would.
		month.add(Calendar.MONTH, 1);
		fillDays();
		notifyDataSetChanged();
	}

	public void setPreviousMonth() {
		month.add(Calendar.MONTH, -1);
		fillDays();
		notifyDataSetChanged();
	}

	public String getMonthString() {
		return month.getString(MONTH_PATTERN);
	}

	/**
	 * The events of the day at the given grid position, ordered and without duplicates; empty if
	 * there are none.
	 */
	public Collection<TaggedMenuItem> getEventForItemPos(int position) {
		CalendarItem day = days.get(position);
		// The day as yyyymmdd, e.g. 2024-06-01 gives 20240601, so int order is date order. MONTH
		// counts from 0, hence the +1.
		int date = day.get(Calendar.YEAR) * 10000 + (day.get(Calendar.MONTH) + 1) * 100
				+ day.get(Calendar.DAY_OF_MONTH);
		// Items the comparator ranks equal appear only once.
		Collection<TaggedMenuItem> ret = new TreeSet<TaggedMenuItem>(new TaggedMenuItemComparator());
		for (TaggedMenuItem item : events) {
			// Inclusive on both ends. MIN_VALUE and MAX_VALUE make a missing bound match every
			// day.
			if (toDate(item.getValidFrom(), Integer.MIN_VALUE) <= date
					&& date <= toDate(item.getValidTo(), Integer.MAX_VALUE)) {
				ret.add(item);
			}
		}
		return ret;
	}

	/**
	 * "2024-06-01" gives 20240601; a missing or unreadable date leaves that side of the period open.
	 */
	private static int toDate(String value, int open) {
		try {
			// Only the first 8 digits count, so "2024-06-01 18:00" also gives 20240601. A shorter
			// value throws and leaves that side open.
			return value == null || value.trim().equals("") ? open
					: Integer.parseInt(value.trim().replaceAll("-", "").substring(0, 8));
		} catch (RuntimeException e) {
			return open;
		}
	}

	public int getCount() {
		return days.size();
	}

	public CalendarItem getItem(int position) {
		return days.get(position);
	}

	public long getItemId(int position) {
		return days.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setLines(2);
			// At least 44 dp high.
			cell.setMinimumHeight((int) (44 * context.getResources().getDisplayMetrics().density));
		}
		CalendarItem day = days.get(position);
		// A cell keeps the highlight of CalendarOnClickListener while it shows the same day; the
		// days of another month are new items with new ids, so a month change clears it.
		if (!Long.valueOf(day.getId()).equals(cell.getTag())) {
			cell.setBackgroundResource(R.drawable.calendar_bg);
			cell.setTag(day.getId());
		}
		// Scans all events for every cell drawn.
		Collection<TaggedMenuItem> dayEvents = getEventForItemPos(position);
		// one dot marks a day with events, a star a day with an event the user is registered for
		String marker = dayEvents.isEmpty() ? "" : "\u2022";
		for (TaggedMenuItem item : dayEvents) {
			// One registered event is enough for the star.
			if (EventHandler.isRegistered4Event(context, item)) {
				marker = "\u2605";
			}
		}
		cell.setText(day.get(Calendar.DAY_OF_MONTH) + "\n" + marker);
		// Days with events are bold.
		cell.setTypeface(null, dayEvents.isEmpty() ? Typeface.NORMAL : Typeface.BOLD);
		boolean today = day.isWithinDay(new GregorianCalendar());
		// Days of the neighbouring months are always grey, even when one of them is today. Today
		// in the shown month is red.
		cell.setTextColor(!day.isWithinMonth(month.get(Calendar.MONTH)) ? Color.GRAY
				: today ? Color.RED : Color.BLACK);
		return cell;
	}
}
