/*
 * Shows the points of a POI screen, and other subclasses choose whether as a list or on a map.
 * onCreate takes the POI screen first from the static SCREEN handoff and otherwise from the
 * application's next-activity data, then refreshes the shared last known location. loadPOIHeader
 * fills the navbar and adds one image button for each display option whose type is not disallowed.
 * Tapping such a button stores the screen in SCREEN and pushes the matching list or map activity
 * on the parent ActivityStack. Tapping a POI hands it to the details screen through the
 * application's shared data, and onStart throws unless a subclass has set displayMode.
 */
package com.ixberia.rgc.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.helpers.GeneralHelper;
import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.POIScreen;
import com.ixberia.rgc.android.synch.ExternalResources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.TreeSet;

/**
 * Base Activity for common POI-related tasks.
 *
 */
public class POIScreenActivity extends ActionScreenActivity {
	protected RGCApplication acc;

	/**
	 * Static and so shared by every subclass; a display option whose type is in this set gets no
	 * filter button in loadPOIHeader.
	 */
	protected static Collection<DisplayOption.Type> disallowedDisplayTypes = new TreeSet<DisplayOption.Type>();

	/**
	 * One-shot handoff between screens: filterListener sets it right before a push, and the next
	 * onCreate that finds it set takes it and clears it.
	 */
	private static POIScreen SCREEN;

	protected POIScreen poiScreen;

	protected AdapterView.OnItemClickListener poiListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes listItems directly, so listItems must hold the POIs in the same
			// order the adapter shows them.
			POIScreen.Poi poi = listItems.get(position);
			poiClicked(poi);
		}

	};
	protected View.OnClickListener filterListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The push goes through the hosting parent when there is one; a standalone screen uses
			// itself as the context.
			Context context = getParent();
			if (context == null) {
				context = POIScreenActivity.this;
			}
			Class<?> nextClass = null;
			// The tag is the DisplayOption.Type that loadPOIHeader put on the button; POIMap opens
			// the map, and every other type, POIAR included, opens the list.
			switch ((DisplayOption.Type) v.getTag()) {
			case POIMap:
				nextClass = POIScreenMapActivity.class;
				break;
			case POIList:
			default:
				nextClass = POIScreenListActivity.class;
			}
			// Tapping the button of the mode already shown starts nothing.
			if (displayMode.equals(v.getTag())) {
				Log.i("POIScreenActivity", "Nothing to do");
			} else {
				// The next activity takes the screen from SCREEN in its own onCreate, so it must be
				// set before the push; the shared data keeps this screen's entry, which back pops.
				SCREEN = poiScreen;
				try {
					ActivityStack activityStack = (ActivityStack) context;
					// The entry key is the current time in milliseconds written as a string.
					activityStack.push("" + new Date().getTime(),
							new Intent(context, nextClass), false);
				} catch (NullPointerException n) {
					// ignored
				}
			}
		}
	};
	protected DisplayOption.Type displayMode;
	protected ArrayList<POIScreen.Poi> listItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		acc = (RGCApplication) getApplicationContext();
		poiScreen = null;
		// SCREEN takes priority over the shared data, and clearing it means only the next created
		// screen receives it.
		if (SCREEN != null) {
			poiScreen = SCREEN;
			SCREEN = null;
		} else if (acc.getNextActivityData() != null
				&& (acc.getNextActivityData() instanceof POIScreen)) {
			poiScreen = (POIScreen) acc.getNextActivityData();
		}
		updateMyLocation();
	}

	/** Keeps the device's newest last known location, if the app may read it, for the distances */
	private void updateMyLocation() {
		LocationManager lm = (LocationManager) acc.getSystemService(Context.LOCATION_SERVICE);
		// Because of operator precedence this returns when there is no location manager or when
		// both coarse and fine permission are denied; either one granted is enough.
		if (lm == null || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// Only enabled providers are asked, and the newest fix wins; for example, with a stored
		// fix at time 1000, a provider fix at 900 is ignored and one at 1200 replaces it.
		for (String provider : lm.getProviders(true)) {
			Location l = lm.getLastKnownLocation(provider);
			// MY_LOCATION is static on the application class, so it outlives this screen and is
			// only replaced by a fix at least as new.
			if (l != null && (RGCApplication.MY_LOCATION == null || l.getTime() >= RGCApplication.MY_LOCATION.getTime())) {
				RGCApplication.MY_LOCATION = l;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// pops the shared data only if it still belongs to this screen, as BannerTextScreenActivity does
		if (poiScreen != null && acc.getNextActivityData() == poiScreen)
			acc.getPreviousActivityData();
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analyzer.getInstance().onActivityStart(this, poiScreen);
		// subclasses must set the display mode in onCreate
		if (displayMode == null) {
			throw new IllegalStateException("DisplayMode not set!");
		}
	}

	/**
	 * Hook that runs just before makeCustomIntent navigates onward; it is empty here so subclasses
	 * can override it.
	 */
	protected void leaveForward() {
	}

	@Override
	public void makeCustomIntent(Intent intent, ActivityStack parent,
			Class<?> target) {
		leaveForward();
		super.makeCustomIntent(intent, parent, target);
	}

	protected final void loadPOIHeader(POIScreen poiscreen, DisplayOption.Type displayType) {
		/* set up navbar title with POIscreen title */
		TextView navbarTitle = (TextView) findViewById(R.id.navbarTitle);
		if (poiscreen != null) {
			navbarTitle.setText(poiscreen.getTitle());
		}
		/* Set up banner background */
		if (RGCApplication.NAVBAR_BACKGROUND_RES > 0) {
			// Only a positive resource id is applied, so 0 leaves the default background.
			navbarTitle.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
		}
		/* set up banner font */
		if (RGCApplication.FONT_NAVBAR != null
				&& !RGCApplication.FONT_NAVBAR.equals("")) {
			// FONT_NAVBAR is a path inside the assets; null or empty keeps the default typeface.
			android.graphics.Typeface font = android.graphics.Typeface
					.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR);
			navbarTitle.setTypeface(font);
		}

		/* set up filter buttons for other POI display options */
		// show horizontal linear layout containing filter buttons
		RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.bannerLayout);
		bannerLayout.setVisibility(View.VISIBLE);
		LinearLayout bannerFilterLayout = (LinearLayout) findViewById(R.id.bannerFilterLayout);
		bannerFilterLayout.setVisibility(View.VISIBLE);

		if (poiscreen != null) {
			// 44 dp in pixels, used as both width and height of each filter button.
			int size = BitmapHelper.dpToPx(44, this);
			for (DisplayOption dop : GeneralHelper.sortDisplayOptions(poiscreen
					.getDisplayOptions())) {
				Log.i(getClass().toString(), "" + dop.getLabel());
				if (!disallowedDisplayTypes.contains(dop.getType())) {
					ImageButton b = new ImageButton(this);
					// A POI-specific button background is used when it is non-zero, otherwise the
					// general button background.
					b.setBackgroundResource(RGCApplication.RES_BUTTON_POI != 0 ? RGCApplication.RES_BUTTON_POI
							: RGCApplication.RES_BUTTON);
					b.setTag(dop.getType());
					b.setOnClickListener(filterListener);
					if (dop.getLabel() != null
							&& (dop.getLabel().startsWith("local://")
									|| dop.getLabel().startsWith("http://") || dop
									.getLabel().startsWith("https://"))) {
						b.setImageDrawable(ExternalResources
								.getInstance()
								.drawableFromCacheOrWeb(
										dop.getLabel(),
										getApplication(),
										RGCApplication.WEBSERVICE_USERNAME,
										RGCApplication.WEBSERVICE_PASSWORD));
					} else {
						int rid;
						switch (dop.getType()) {
						case POIList:
							rid = R.drawable.ic_list;
							break;
						case POIMap:
							rid = R.drawable.ic_map;
							break;
						case POIAR:
							rid = R.drawable.ic_ar;
							break;
						default:
							rid = R.drawable.badge;
						}

						b.setImageResource(rid);
					}
					bannerFilterLayout.addView(b, size, size);
				}
			}
		}
	}

	/**
	 * The POI goes out as shared data; inside a parent stack the navigation goes through
	 * makeCustomIntent, which also runs leaveForward, and a standalone screen starts the details
	 * activity directly.
	 */
	protected final void poiClicked(POIScreen.Poi poi) {
		acc.setNextActivityData(poi);
		if (getParent() != null) {
			makeCustomIntent(new Intent(), (ActivityStack) getParent(),
					POIDetailsScreenActivity.class);
		} else {
			startActivity(new Intent(this, POIDetailsScreenActivity.class));
		}
	}
}
