/*
 * Represents calendar dates reduced to year, month and day, with each instance carrying a
 * process-wide increasing id. The constructors zero the time of day, and compareTo and isWithinDay
 * compare only the date fields. getString formats the date with a given pattern in the default
 * locale.
 */
package com.ixberia.rgc.android.calendar.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Represents an item within the calendar view. Thus beside the fact that the item
 * is a valid Java Calendar object, it also contains a unique id for this item which
 * can be used for easy identification within user views.
 */
public class CalendarItem extends GregorianCalendar {
	
	private static final long serialVersionUID = -5492193752772727248L;
	
	private static long ID_COUNTER = 0;
	private long id;
	
	public int compareTo(Calendar c){
		// Packs the date as year*10000 + month*100 + day, with a zero-based month; for example,
		// YEAR 2000, MONTH 2, DAY_OF_MONTH 15 gives 20000215. The difference is then clamped to
		// -1, 0 or 1.
		int dateThis = this.get(java.util.Calendar.YEAR)*10000 +
			this.get(java.util.Calendar.MONTH)*100 +
			this.get(java.util.Calendar.DAY_OF_MONTH);
		int dateOther = c.get(java.util.Calendar.YEAR)*10000 +
			c.get(java.util.Calendar.MONTH)*100 +
			c.get(java.util.Calendar.DAY_OF_MONTH);
		int res = dateThis-dateOther;
		res = res < 0 ? -1 : (res > 0 ? 1 : 0);
		return res;
	}
	
	/**
	 * synchronized so that concurrent constructions get distinct ids; the first id handed out is
	 * 1.
	 */
	private static synchronized long getNextId(){
		return ++ID_COUNTER;
	}

	public CalendarItem(){
		super();
		// The no-arg constructor starts from the current time, so clearing the time fields leaves
		// midnight of today.
		this.set(GregorianCalendar.SECOND, 0);
		this.set(GregorianCalendar.MINUTE, 0);
		this.set(GregorianCalendar.HOUR_OF_DAY, 0);
		this.set(GregorianCalendar.MILLISECOND, 0);
		id = getNextId();
	}
	
	public CalendarItem(GregorianCalendar cal){
		this(cal.get(GregorianCalendar.YEAR),cal.get(GregorianCalendar.MONTH),cal.get(GregorianCalendar.DAY_OF_MONTH));
	}

	public CalendarItem(int year, int month, int date){
		// Month is zero-based, as in Calendar, and the time is set to midnight.
		super(year, month, date, 0, 0, 0);
		id = getNextId();
	}

	public boolean isWithinMonth(int month){
		return this.get(GregorianCalendar.MONTH) == month;		
	}

	public boolean isWithinDay(int day, int month, int year){
		boolean ret = this.get(GregorianCalendar.YEAR) == year;
		ret &= this.get(GregorianCalendar.MONTH) == month;
		ret &= this.get(GregorianCalendar.DAY_OF_MONTH) == day;
		return ret;
	}

	public boolean isWithinDay(GregorianCalendar c){
		return isWithinDay(c.get(GregorianCalendar.DAY_OF_MONTH), c.get(GregorianCalendar.MONTH), c.get(GregorianCalendar.YEAR));
	}

	public long getId(){
		return this.id;
	}
	
	public String getString(String pattern){
    	SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
    	Calendar c = Calendar.getInstance();
    	c.setTime(CalendarItem.this.getTime());

    	return sdf.format(c.getTime());
    }

}
