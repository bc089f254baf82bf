/*
 * Shows a status report's level icon, date and two text lines, inflated with a fixed light theme.
 * A click listener may be set before or after the view exists: it is kept in a field and reapplied
 * in onCreateView. The click indicator is visible only while a listener is set. The public
 * setContent writes into the views directly, so it needs onCreateView to have run first.
 */
package com.ixberia.rgc.android.lawine;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;

import java.util.TreeMap;

public class StatusReportFragment extends Fragment {

	private ImageView level;
	private TextView reportAge;
	private TextView reportTitle;
	private TextView reportText;
	private View rootView;
	private View clickableIndicator;
	private View.OnClickListener onClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Wrapping the activity in a ContextThemeWrapper makes the layout inflate with
		// Theme_TT_Light whatever the activity's own theme is.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_TT_Light);
		LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
		rootView = localInflater.inflate(R.layout.fragment_status_report, container, false);
		level = (ImageView)rootView.findViewById(R.id.level);
		reportAge = (TextView)rootView.findViewById(R.id.report_age);
		reportTitle = (TextView)rootView.findViewById(R.id.report_title);
		reportText = (TextView)rootView.findViewById(R.id.report_text);
		clickableIndicator = rootView.findViewById(R.id.click_indicator);

		// Applies any listener that was stored before the view existed.
		setOnClickListener(onClickListener);
		return rootView;
	}

	public void setOnClickListener(android.view.View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		if (rootView != null) {
			rootView.setOnClickListener(onClickListener);
			clickableIndicator.setVisibility(onClickListener != null ? View.VISIBLE : View.GONE);
		}
	}

	private void setContent(TreeMap<LLBHelper.Tag, String> map) {
		setContent(
				map.get(LLBHelper.getTagFor("LLB_LEVEL")),
				map.get(LLBHelper.getTagFor("LLB_DATE")), 
				map.get(LLBHelper.getTagFor("LLB_LEVEL_TEXT")),
				map.get(LLBHelper.getTagFor("LLB_HEADLINE")));
	}

	public void setContent(StatusReportScreen srs) {
		setContent(srs.getLevel(), srs.getDate(), srs.getLevelText(), srs.getHeadLine());
	}

	private void setContent(String level, String date, String title, String text) {
		// A missing, non-numeric or out-of-range level shows the level-0 icon (no rating).
		int intLevel = level != null && level.matches("[0-5]") ? Integer.parseInt(level) : 0;
		setContent(intLevel, date, title, text);
	}

	private void setContent(int intLevel, String date, String title, String text) {
		// getResourceId falls back to stufe_0 when the icon array has no entry at the index. The
		// array is recycled after use.
		TypedArray icons = getResources().obtainTypedArray(R.array.alarm_level_icons);

		this.level.setImageResource(icons.getResourceId(intLevel, R.drawable.stufe_0));
		this.reportAge.setText(date);
		this.reportTitle.setText(text);
		this.reportText.setText(title);
		icons.recycle();
	
	}
}
