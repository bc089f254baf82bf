/*
 * Builds a vertical calendar widget: an optional slider image sits above a container that holds
 * month navigation, a seven-column weekday header and a seven-column day grid backed by a
 * CalendarAdapter. Next and previous taps move the adapter by one month and refresh the month
 * label from it. slideUp and slideDown animate the container out of view or into view, and
 * isCalendarVisible reads the container visibility that those animations set.
 */
package com.ixberia.rgc.android.calendar.components;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.calendar.CalendarAdapter;
import com.ixberia.rgc.android.calendar.CalendarOnClickListener;

public class CalendarView extends LinearLayout {

	private ImageView slide;
	private LinearLayout container;
	private TextView month;
	private GridView grid;

	// animation info
	private static int ANIMATION_TIME = 400;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		// add the slider
		slide = new ImageView(context);
		slide.setImageResource(R.drawable.calendar_slide_up);
		slide.setBackgroundResource(R.color.calendar_slider_bg);
		// The slider stays hidden until setSlideClickListener gives it a listener.
		slide.setVisibility(GONE);
		addView(slide);

		// add the container with the calendar content
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		// lp is reused when the grid is added below, so the container and the grid share
		// fill-width, wrap-height params.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		container.setPadding(0, 0, 0, 0);
		container.setLayoutParams(lp);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View navigation = inflater.inflate(R.layout.calendar_navigation,
				null);
		ImageView next = (ImageView) navigation.findViewById(R.id.image_next);
		ImageView previous = (ImageView) navigation
				.findViewById(R.id.image_prev);
		month = (TextView) navigation.findViewById(R.id.text_month);
		container.addView(navigation);

		GridView header = new GridView(context);
		header.setNumColumns(7);
		header.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// An empty StateListDrawable as selector removes the default highlight on touched cells;
		// the selected look comes from CalendarOnClickListener swapping cell backgrounds instead.
		header.setSelector(new StateListDrawable());
		container.addView(header);
		// Each weekday name from weekdays_short becomes one header cell, rendered into the header
		// TextView of calendar_header_item.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.calendar_header_item, R.id.header, context
						.getResources().getStringArray(R.array.weekdays_short));
		header.setAdapter(adapter);

		grid = new GridView(context);
		grid.setNumColumns(7);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setSelector(new StateListDrawable());
		container.addView(grid, lp);
		addView(container);

		next.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				next();
			}
		});

		previous.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				previous();
			}
		});
	}

	/**
	 * Casts whatever adapter the grid holds; this returns null before setAdapter is called.
	 */
	public CalendarAdapter getAdapter() {
		return ((CalendarAdapter) grid.getAdapter());
	}
	
	public void setSlideClickListener(OnClickListener o){
		slide.setVisibility(VISIBLE);
		slide.setOnClickListener(o);
	}
	
	public void setOnItemClickListener(CalendarOnClickListener ocl){
		grid.setOnItemClickListener(ocl);
	}

	protected void next() {
		ListAdapter adapter = grid.getAdapter();
		// next and previous do nothing until a CalendarAdapter is set, and the label is read after
		// the month change so it shows the new month.
		if(adapter != null && adapter instanceof CalendarAdapter){
			CalendarAdapter ca = (CalendarAdapter)adapter;
			ca.setNextMonth();
			month.setText(ca.getMonthString());

		}
	}

	protected void previous() {
		ListAdapter adapter = grid.getAdapter();
		if(adapter != null && adapter instanceof CalendarAdapter){
			CalendarAdapter ca = (CalendarAdapter) adapter;
			ca.setPreviousMonth();
			month.setText(ca.getMonthString());
		}
	}

	/**
	 * The month label is set only here and in next and previous, so it stays empty until an
	 * adapter is given.
	 */
	public void setAdapter(CalendarAdapter ca) {
		grid.setAdapter(ca);
		month.setText(ca.getMonthString());
	}
	
	public void slideDown(Context context) {
		setLayoutAnim_slidedown(container, context);
		slide.setImageResource(R.drawable.calendar_slide_up);
	}

	public void slideUp(Context context) {
		setLayoutAnim_slideup(container, context);
		slide.setImageResource(R.drawable.calendar_slide_down);
	}

	/**
	 * Moves the panel from one own height above its place (-1.0 of its height on Y) down into its
	 * place, making it visible as soon as the animation starts.
	 */
	private void setLayoutAnim_slidedown(final ViewGroup panel, Context ctx) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(ANIMATION_TIME);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				panel.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
			}
		});
		panel.startAnimation(animation);
	}

	/**
	 * Moves the panel from its place up by its own height and sets it to GONE only when the
	 * animation ends, so it stays drawn during the slide.
	 */
	private void setLayoutAnim_slideup(final ViewGroup panel, Context ctx) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		animation.setDuration(ANIMATION_TIME);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				panel.setVisibility(View.GONE);
			}
		});
		panel.startAnimation(animation);
	}
	
	/**
	 * Casts the grid's listener; this returns null if none was set.
	 */
	public CalendarOnClickListener getOnItemClickListener(){
		return (CalendarOnClickListener) grid.getOnItemClickListener();
	}
	
	public boolean isCalendarVisible() {
		return container.getVisibility() == VISIBLE;
	}
}
