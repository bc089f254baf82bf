/*
 * Shows one region's report: the region name, the upper and lower alert levels as mountain icons
 * and arrows, and a height line for each, taken from either the AM or the PM map. The report
 * arrives through setContent, which may run before or after the views exist. setValues fills the
 * views, and on any failure it calls clean and shows a toast. onCreate compares the AM and PM
 * levels so that the day-time toggle can be hidden when they match. That comparison only happens
 * if setContent ran before onCreate.
 */
package com.ixberia.rgc.android.lawine;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixberia.rgc.android.R;

import java.util.Map;

public class RegionReportFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {


	protected static final String REGION_POS_TEXT = "%02d/%02d";
	protected static final String AM = "AM";
	protected static final String PM = "PM";

	private static final String CURRENT_POS_KEY = "current_pos";
	private static final String TYROL_PREFIX = "LLB"; //$NON-NLS-1$
	private static final String REGION_FRAGMENT_TAG = "REGION_FRAGMENT";

	private static final int DAY_TIME_LENGTH = 2;

	private ImageView currentPos;
	private TextView metersTop;
	private TextView metersBottom;
	private TextView arrowTop;
	private TextView arrowBottom;
	private TextView regionName;
	private ImageView mountainTop;
	private ImageView mountainBottom;
	private LawineActivity.RegionReport regionReport;
	private RadioButton afternoon;
	private RadioGroup dayTime;
	private boolean isAfternoon;
	private boolean isSame;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment restored by the system has no report yet; onCreateView checks for it too.
		if (regionReport == null) {
			return;
		}
		Map<String, String> pm = regionReport.getPm();
		Map<String, String> am = regionReport.getAm();
		// String.valueOf keeps a missing PM entry from throwing by turning it into "null". That
		// string never equals a missing AM entry, which is null, so missing values count as
		// different.
		isSame = String.valueOf(pm.get("OBEN")).equals(am.get("OBEN"))
				&& String.valueOf(pm.get("UNTEN")).equals(am.get("UNTEN"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_region_report, container, false);
		dayTime = (RadioGroup)rootView.findViewById(R.id.radioGroup);
		afternoon = (RadioButton) rootView.findViewById(R.id.afternoon);
		// Seeds the field from the layout's initial check, so onCheckedChanged has a previous
		// state to compare against.
		isAfternoon = afternoon.isChecked();

		regionName = (TextView)rootView.findViewById(R.id.region_name);
		mountainTop = (ImageView)rootView.findViewById(R.id.mountain_top);
		mountainBottom = (ImageView)rootView.findViewById(R.id.mountain_bottom);
		arrowTop = (TextView)rootView.findViewById(R.id.arrow_top);
		arrowBottom = (TextView)rootView.findViewById(R.id.arrow_bottom);
		metersTop = (TextView)rootView.findViewById(R.id.meters_top);
		metersBottom = (TextView)rootView.findViewById(R.id.meters_bottom);



		// INVISIBLE still reserves the group's space. No listener is attached in this case, so the
		// initially checked half-day stays in use.
		if (isSame ) {
			dayTime.setVisibility(View.INVISIBLE);
		}else{
			dayTime.setOnCheckedChangeListener(this);
		}
		if (regionReport != null) {
			setValues(afternoon.isChecked());
		}
		// The hosting LawineActivity also serves as the touch listener for the whole report view.
		if (getActivity() instanceof LawineActivity ) {
			LawineActivity asa = (LawineActivity) getActivity();
			rootView.setOnTouchListener(asa);
		}


		return rootView;
	}


	/**
	 * Both levels are clamped to 0..5 first so that they index the string and typed arrays safely.
	 * getResourceId falls back to the level-0 drawable when an array has no resource at that
	 * index. The TypedArrays are recycled once the views are set.
	 */
	protected void setAlertLevel(int levelTop, int levelBottom) {
		levelTop = checkLevel(levelTop);
		levelBottom = checkLevel(levelBottom);
		Resources res = getResources();
		String[] alertLevels = res.getStringArray(R.array.alarm_level_titles);
		TypedArray arrows = res.obtainTypedArray(R.array.alarm_level_arrows);
		TypedArray mountainTopArr = res.obtainTypedArray(R.array.mountain_top_icons);
		TypedArray mountainBottomArr = res.obtainTypedArray(R.array.mountain_bottom_icons);

		mountainTop.setImageResource(mountainTopArr.getResourceId(levelTop, R.drawable.berg_top_0));
		mountainBottom.setImageResource(mountainBottomArr.getResourceId(levelBottom, R.drawable.berg_bottom_0));
		int topColor = getLevelArrowTextColor(levelTop, res);
		int bottomColor = getLevelArrowTextColor(levelBottom, res);
		arrowTop.setBackgroundResource(arrows.getResourceId(levelTop, R.drawable.pfeil_0));
		arrowTop.setText(alertLevels[levelTop]);
		arrowTop.setTextColor(topColor);
		arrowBottom.setBackgroundResource(arrows.getResourceId(levelBottom,R.drawable.pfeil_0));
		arrowBottom.setText(alertLevels[levelBottom]);
		arrowBottom.setTextColor(bottomColor);
		arrows.recycle();
		mountainBottomArr.recycle();
		mountainTopArr.recycle();
	}

	private int getLevelArrowTextColor(int level, Resources res) {
		// Only level 5 gets white arrow text; levels 0 to 4 use black.
		return level == 5 ? res.getColor(android.R.color.white) : res.getColor(android.R.color.black);
	}

	/**
	 * Passes 0 to 5 through unchanged and maps anything else to 0. For example, 3 stays 3, while 7
	 * and -1 both become 0.
	 */
	protected int checkLevel(int level) {
		switch (level) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			break;
		default:
			level = 0;
		}
		return level;
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Views are redrawn only when the half-day actually changes.
		boolean wasAfternoon = isAfternoon;
		if (checkedId == R.id.forenoon) {
			isAfternoon = false;
		}else {
			isAfternoon = true;
		}
		if (isAfternoon != wasAfternoon) {
			setValues(isAfternoon);
		}
	}

	/**
	 * If the views are not created yet (regionName is null), the report is only stored and
	 * onCreateView draws it later. isSame is not recomputed here.
	 */
	public void setContent(LawineActivity.RegionReport rr) {
		regionReport = rr;
		if (regionName != null) {
			setValues(isAfternoon);
		}
	}

	private void setValues(boolean isAfternoon) {
		// Any exception resets the views to clean and shows a toast. That includes parseInt
		// failing on a null or non-numeric OBEN or UNTEN value, and a NullPointerException from a
		// missing report or map.
		try {
			Map<String, String> map;
			if (isAfternoon) {
				map = regionReport.getPm();
			}else {
				map = regionReport.getAm();
			}
			regionName.setText(regionReport.getRegion());
			setAlertLevel(Integer.parseInt(map.get("OBEN")),Integer.parseInt(map.get("UNTEN")));
			setHeight(map.get("OBEN_HOEHE"));
		}catch (Exception e) {
			clean();
			Toast.makeText(getActivity(), R.string.errorLoadingData, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows level 0 for both bands and the nv string in place of both heights.
	 */
	private void clean() {
		String nv = getString(R.string.nv);
		setAlertLevel(0, 0);
		metersTop.setText(nv);
		metersBottom.setText(nv);
	}

	/**
	 * The single OBEN_HOEHE value feeds both lines, prefixed once with the above string and once
	 * with the below string.
	 */
	private void setHeight(String height) {
		String above = getString(R.string.above_);
		String below = getString(R.string.below_);
		metersTop.setText(above + height);
		metersBottom.setText(below + height);
	}


}
