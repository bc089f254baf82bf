package com.ixberia.rgc.android.lawine;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.activity.ActionScreenActivity;
import com.ixberia.rgc.android.activity.ActivityStack;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.content.StartAppScreen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * The main Activity for the Lawine class.
 * 
 */
public class LawineActivity extends ActionScreenActivity implements View.OnTouchListener, FlingGestureListener.Callback, View.OnClickListener {

	public LawineSausageScreen getSausage() {
		return sausage;
	}

	public void setSausage(LawineSausageScreen sausage) {
		this.sausage = sausage;
	}

	/** The log tag. */
	private static final String TAG = "LawineActivity";

	/** The prefix every tag belonging to the tyrol report. */
	private static final String TYROL_PREFIX = "LLB";

	/** The divider between prefix and the rest in a key. */
	private static final char PREFIX_DIVIDER = '_';

	/** The prefix every region report. */
	private static final String REGION_PREFIX = "AT7";

	/** The length of the daytime marker in a key. */
	private static final int DAY_TIME_LENGTH = 2;

	/** The fragment-tag used for the region-fragments. */
	private static final String REGION_FRAGMENT_TAG = "REGION_FRAGMENT";

	/** AM indicator. */
	protected static final String AM = "AM";
	/** PM indicator. */
	protected static final String PM = "PM";

	/** The region navigation text. */
	protected static final String REGION_POS_TEXT = "%02d/%02d";

	/** Map of region codes to their names and positions. */
	private TreeMap<String, RegionMapPair> regionNames;

	/** Map of region codes to their reports. */
	private TreeMap<String, RegionReport> regionMap;

	/** Map of current Level information. */
	private TreeMap<LLBHelper.Tag, String> currentLevelMap;

	/** The status report screen that holds the data. */
	private StatusReportScreen srs;

	/** The currently shown region report fragment. */
	private RegionReportFragment regionReportFragment;

	/** The fragment displaying the {@link #srs} screen. */
	private StatusReportFragment statusReportFragment;

	/** A list of all region reports. */
	private ArrayList<RegionReport> reportList;

	/** The current position of the {@link #reportList} as shown ion the {@link #regionReportFragment}. */
	private int currentRegionPos;

	/** The gesture detector. */
	private GestureDetectorCompat gestureDetector;

	/**
	 * The Textview that displays the current position in the region
	 * fragment-text.
	 */
	private TextView posTV;

	/** The screen holding the data. */
	private LawineScreen lawineScreen;

	/** The location point. */
	private Point locationPoint;

	/** Snow report Screen. */
	private LawineSausageScreen sausage;

	public static class TyrolReportTags {
		public final static String LEVEL_TEXT = "LEVEL_TEXT";
		public final static String LEVEL = "LEVEL";
		public final static String PIC_AM = "PIC_AM";
		public final static String PIC_PM = "PIC_PM";
		public final static String HEADLINE = "HEADLINE";
		public final static String DATE = "DATE";
	}

	/** Resource id of the navigationbar. */
	public static Integer NAVBAR_RES = null;

	/** Class holding a region-report. */
	public static class RegionReport {
		public final static String TOP_LEVEL = "OBEN";
		public final static String TOP_HEIGHT = "OBEN_HOEHE";
		public final static String BOTTOM_LEVEL = "UNTEN";
		public final static String BOTTOM_HEIGHT = "UNTEN_HOEHE";
		public final static String REGION_NAME = "NAME";

		// name of the region
		private String region;
		// map of am stuff
		private Map<String, String> am = new TreeMap<String, String>();
		// map of pm stuff
		private Map<String, String> pm = new TreeMap<String, String>();

		private String regionCode;

		/** Gets the region. */
		public String getRegion() {
			return region;
		}

		/** Gets the am map. */
		public Map<String, String> getAm() {
			return am;
		}

		/** Gets the pm map. */
		public Map<String, String> getPm() {
			return pm;
		}

		/**
		 * Gets a map as String rendering for the day time is either pm or am.
		 * 
		 * @param dayTime
		 *            The day time mark.
		 * @return The Map.
		 */
		public Map<String, String> getMap(String dayTime) {
			return dayTime.compareToIgnoreCase(AM) == 0 ? am : pm;
		}

		/** String rendering of an AT7-happening. */
		public String toString() {
			return "AM: " + am.toString() + "; PM: " + pm.toString();
		}

		/** Set the region. */
		public void setRegion(String region) {
			this.region = region;
		}

		/** Get the regionCode. */
		public String getRegionCode() {
			return regionCode;
		}

		/** Set the regionCode. */
		public void setRegionCode(String regionCode) {
			this.regionCode = regionCode;
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lawine_activity_aktuelles_screen);
		TextView txt = (TextView) findViewById(R.id.navbarTitle);

		if (RGCApplication.FONT_NAVBAR_ROOT_SCREEN != null && !RGCApplication.FONT_NAVBAR_ROOT_SCREEN.equals("")) {
			Typeface font = Typeface.createFromAsset(this.getAssets(), RGCApplication.FONT_NAVBAR_ROOT_SCREEN);
			txt.setTypeface(font);
		}
		if (NAVBAR_RES != null) {
			txt.setBackgroundResource(NAVBAR_RES);
		}

		currentRegionPos = 0;

		if (savedInstanceState != null) {
			// Restores the region index so rotation keeps the same region; init checks it against
			// the rebuilt list before use.
			currentRegionPos = savedInstanceState.getInt(CURRENT_POS_KEY, 0);
		}

		// lawineScreen comes from the application's hand-over slot and is dereferenced right away,
		// so this activity requires the caller to have set it.
		lawineScreen = ((LawineScreen) acc.getNextActivityData());

		TextView navbarTitle = (TextView) findViewById(R.id.navbarTitle);
		navbarTitle.setText(lawineScreen.getTitle());

		findViewById(R.id.lawine_app_forward).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StartAppScreen sap = new StartAppScreen("com.ixberia.android.lawine");
				doAction(sap);
			}
		});

		init();

	}

	@Override
	public void onBackPressed() {
		// pops the shared data only if it still belongs to this screen, as BannerTextScreenActivity does
		if (lawineScreen != null && acc.getNextActivityData() == lawineScreen)
			acc.getPreviousActivityData();
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analyzer.getInstance().onActivityStart(this, lawineScreen);
	}

	/** The constant {@link String} key mark to put the current position into the bundle. */
	private static final String CURRENT_POS_KEY = "current_pos";

	/** Sets up the fragments, the region navigation and the gesture detection. */
	protected void init() {
		posTV = (TextView) findViewById(R.id.region_pos_text);

		gestureDetector = new GestureDetectorCompat(this, new FlingGestureListener(this));

		extractInfosFromAppContent();

		// On an empty report list no region fragment is added, and position 0 is out of range.
		if (isWithinRange(currentRegionPos)) {
			RegionReportFragment newRegionReport = new RegionReportFragment();
			newRegionReport.setContent(reportList.get(currentRegionPos));
			newRegionReport.setArguments(getIntent().getExtras());

			try {
				// replace drops a region fragment restored after a rotation, which has no report.
				// commitAllowingStateLoss lets it run even after state was saved; a lost replace
				// only leaves the container empty.
				getSupportFragmentManager().beginTransaction().replace(R.id.report_fragment_container, newRegionReport, REGION_FRAGMENT_TAG).commitAllowingStateLoss();
			} catch (IllegalStateException e) {
				Log.e(TAG, "", e);
			}

		}

		statusReportFragment = ((StatusReportFragment) getSupportFragmentManager().findFragmentById(R.id.status_report_fragment));

		try {
			Map<String, Object> props = lawineScreen.getProperties();
			srs = new StatusReportScreen();
			srs.setTitle(getString(R.string.overview));
			// Any missing summary property throws here; the catch below skips the status fragment
			// instead of crashing, leaving later statements in this block undone.
			srs.setDate(props.get("LLB_DATE").toString());
			srs.setHeadLine(props.get("LLB_HEADLINE").toString());
			srs.setLevel(props.get("LLB_LEVEL").toString());
			srs.setLevelText(props.get("LLB_LEVEL_TEXT").toString());
			srs.addValues(currentLevelMap, this);
			srs.done();
			statusReportFragment.setContent(srs);
			// sausage is only created when some key has neither the LLB nor the AT7 prefix;
			// otherwise this line throws and the click listener is never set.
			sausage.setStatusReportScreen(srs);
			
			statusReportFragment.setOnClickListener(this);
		} catch (NullPointerException npe) {
			Log.e(TAG, "", npe);
		}

		View right = findViewById(R.id.arrow_right_wrapper);
		View left = findViewById(R.id.arrow_left_wrapper);
		// Arrows and the position text show only when there are at least two regions to page
		// through.
		if (reportList == null || reportList.size() <= 1) {
			right.setVisibility(View.GONE);
			left.setVisibility(View.GONE);
			posTV.setVisibility(View.INVISIBLE);
		} else {
			right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					next();
				}
			});
			left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					previous();
				}
			});

			fillPosTextView();
		}
	}

	/**
	 * Saves the current region position.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Stored before super so the bundle is never empty when saved.
		savedInstanceState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		savedInstanceState.putInt(CURRENT_POS_KEY, currentRegionPos);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Updates the Position-Textview.
	 */
	protected void fillPosTextView() {
		// Shown one-based with two digits, for example position 2 of 11 reads "03/11".
		posTV.setText(String.format(REGION_POS_TEXT, currentRegionPos + 1, reportList.size()));
	}

	/**
	 * Converts the lawine-Data stored in the Screen into objects that can
	 * easily be used by the shown Fragments.
	 */
	protected void extractInfosFromAppContent() {
		if (regionNames == null) {
			regionNames = new TreeMap<String, RegionMapPair>();
			String[] codeArray = getResources().getStringArray(R.array.region_codes);
			String[] nameArray = getResources().getStringArray(R.array.region_names);
			// The two string arrays are paired by index and must have equal length; a shorter name
			// array throws here.
			for (int i = 0; i < codeArray.length; i++) {
				regionNames.put(codeArray[i], new RegionMapPair(nameArray[i], i));
			}
		}
		Map<String, Object> properties = lawineScreen.getProperties();
		// The length-first comparator keeps shorter codes before longer ones, so the list order
		// and the position numbers follow that order.
		regionMap = new TreeMap<String, RegionReport>(new RegionComparator());
		currentLevelMap = new TreeMap<LLBHelper.Tag, String>();

		for (Map.Entry<String, Object> prop : properties.entrySet()) {
			String key = prop.getKey();

			// Index of the first underscore; for AT7 keys it splits the region code from the
			// day-time part.
			int pos = key.indexOf(PREFIX_DIVIDER);

			if (key.startsWith(TYROL_PREFIX)) {
				// Report about aktual day
				LLBHelper.Tag t = LLBHelper.getTagFor(key);

				if (t != null) {
					currentLevelMap.put(t, prop.getValue().toString());
				} else {
					Log.w(this.getClass().getSimpleName(), "Untreated Tag/key: " + key);
				}

			} else if (key.startsWith(REGION_PREFIX)) {
				// This is a region report
				if (pos > 0) {
					String regionCode = key.substring(0, pos);
					// For a key like AT7R1_AM_OBEN, pos moves past the underscore, dayTime becomes
					// "AM" and title starts after the next underscore, giving "OBEN". Keys shorter
					// than that throw.
					String dayTime = key.substring(++pos, pos + DAY_TIME_LENGTH);
					String title = key.substring(pos + DAY_TIME_LENGTH + 1);
					RegionReport dtp = regionMap.get(regionCode);
					if (dtp == null) {
						// new RegionReport
						dtp = new RegionReport();
						// A region code missing from the region_codes array yields null here and
						// throws.
						dtp.setRegion(regionNames.get(regionCode).getRegionName());
						dtp.setRegionCode(regionCode);
						regionMap.put(regionCode, dtp);
					}
					// Any day-time other than AM, ignoring case, is filed under PM.
					Map<String, String> innerMap = dtp.getMap(dayTime);
					innerMap.put(title, prop.getValue().toString());
				}
			} else {
				// Sausage stuff
				if (sausage == null) {
					sausage = new LawineSausageScreen(null);
					sausage.setTitle(lawineScreen.getTitle());
				}
				sausage.addContent(key, prop.getValue().toString());
			}
		}
		
		reportList = new ArrayList<RegionReport>(regionMap.values());
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent touch) {
		// Gestures are consumed only when there is more than one region; otherwise the touch
		// passes on.
		return reportList != null && reportList.size() > 1 ? gestureDetector.onTouchEvent(touch) : false;
	}

	/**
	 * Checks if a position is valid to use for the current content.
	 * 
	 * @param pos
	 *            The potential position that shall be checked.
	 */
	private boolean isWithinRange(int pos) {
		return pos >= 0 && pos < reportList.size();
	}

	/**
	 * Substitutes the current fragment.
	 * 
	 * @param inAnimRid
	 *            The incoming animation to use.
	 * @param outAnimRid
	 *            The outgoing animation to use.
	 * @param forward
	 *            {@code true} if we go forward, {@code false} if we do not.
	 */
	protected boolean replaceReportFragment(int inAnimRid, int outAnimRid, boolean forward) {
		if (forward) {
			// Forward wraps to 0 after the last region, for example 10 of 11 becomes 0.
			currentRegionPos = ++currentRegionPos % reportList.size();
		} else {
			// Backward from 0 jumps to size and then decrements to the last index.
			if (currentRegionPos == 0) {
				currentRegionPos = reportList.size();
			}
			--currentRegionPos;
		}

		// Only false when the list is empty, where the modulo above would have thrown already.
		boolean ret = isWithinRange(currentRegionPos);

		if (ret) {
			FragmentManager fm = getSupportFragmentManager();
			if (regionReportFragment == null) {
				// first time
				regionReportFragment = (RegionReportFragment) fm.findFragmentByTag(REGION_FRAGMENT_TAG);
			}
			RegionReportFragment newRegionReport = new RegionReportFragment();
			RegionReport r = reportList.get(currentRegionPos);
			if (r == null) {
				// fall back to the first report
				r = reportList.get(0);
			}
			newRegionReport.setContent(r);
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(inAnimRid, outAnimRid);
			ft.replace(R.id.report_fragment_container, newRegionReport, REGION_FRAGMENT_TAG);
			// Plain commit, unlike init; calling this after state was saved throws
			// IllegalStateException.
			ft.commit();
			regionReportFragment = newRegionReport;
			fillPosTextView();
		}
		return ret;
	}

	/**
	 * Loads the next Fragment.
	 */
	public void next() {
		replaceReportFragment(R.anim.in_from_right, R.anim.out_to_left, true);
	}

	/**
	 * Loads the previous Fragment.
	 */
	public void previous() {
		replaceReportFragment(R.anim.in_from_left, R.anim.out_to_right, false);
	}

	@Override
	public void onLeftToRightGestureDetected() {
		previous();
	}

	@Override
	public void onRightToLeftGestureDetected() {
		next();
	}

	public Point getLocationPoint() {
		return locationPoint;
	}

	@Override
	public void onClick(View v) {
		// Hands the sausage screen to the next activity through the shared application slot, which
		// LawineSausageActivity reads and clears.
		acc.setNextActivityData(sausage);
		makeCustomIntent(new Intent(), (ActivityStack)getParent(), LawineSausageActivity.class);
	}

	/** A class that holds the important info of a region. */
	public static class RegionMapPair {

		/** The regions main name. */
		private final String regionName;

		/** The regions position in the string-array resource. */
		private final int regionPos;

		public String getRegionName() {
			return regionName;
		}

		public int getRegionPos() {
			return regionPos;
		}

		public RegionMapPair(String regionName, int regionPos) {
			this.regionName = regionName;
			this.regionPos = regionPos;
		}
	}

	/**
	 * This will sort the content by length and after that by Alphabet. This
	 * will ensure that for a three letter-code always the correct strings
	 * appear.
	 * 
	 */
	public static class RegionComparator implements Comparator<String> {

		@Override
		public int compare(String lhs, String rhs) {
			// Shorter codes sort first; codes of equal length compare alphabetically, for example
			// AT7R2 before AT7R10.
			int res = lhs.length() - rhs.length();
			if (res == 0) {
				// same
				res = lhs.compareTo(rhs);
			}
			return res;
		}

	}
}
