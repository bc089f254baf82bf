/*
 * Shows the details of one real-estate object whose Screen property map feeds the labels, the
 * banner and the gallery button. onCreate takes the Screen either from the static SCREEN slot,
 * which marks it as a re-created screen, or from the application's next-activity data. It then
 * runs initBasics and initAdditionalViews with the layout set in the constructor. Banner and
 * gallery images load through ImageLoaderTask, and gallery progress comes back through
 * informProgress and imageLoaderCallback, which rewrite the gallery button text. Navigating
 * forward stores the Screen in SCREEN, and onStop cancels both loader tasks.
 */
package com.ixberia.rgc.android.immo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.activity.ActionScreenActivity;
import com.ixberia.rgc.android.activity.ActivityStack;
import com.ixberia.rgc.android.activity.ContactScreenActivity;
import com.ixberia.rgc.android.activity.ImageScreenActivity;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.content.ContactScreen;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.model.GalleryScreen;
import com.ixberia.rgc.android.model.ImageScreen;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.synch.ExternalResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * Displays details for a realestate object.
 */
public class ImmoDetailsActivity extends ActionScreenActivity
		implements ImageLoaderTask.ImageLoaderCallback, OnClickListener {
	// Keys to the screen properties
	public static final String KEY_TYPE = "vermArt";
	public static final String KEY_OBJNR = "objNr";
	public static final String KEY_PRICE = "price";
	public static final String KEY_RENT = "kaltmiete";
	public static final String KEY_GALLERY = "gallery";
	public static final String KEY_BANNER = "bannerURL";
	public static final String KEY_BUY_NR = "priceBuyNr";
	public static final String KEY_USEDAREA = "usedArea";
	public static final String KEY_PLOTAREA = "plotArea";
	public static final String KEY_TERRACE = "terrassen";
	public static final String KEY_BATHROOMS = "bathrooms";
	public static final String KEY_BEDROOMS = "bedrooms";
	public static final String KEY_SHORTCUTS = "shortcuts";
	public static final String KEY_HIGHLIGHT = "highlights";
	/**
	 * Value of KEY_TYPE, compared ignoring case, that switches the price row to the rent fields.
	 */
	public static final String RENT = "miete";

	/**
	 * Hand-off slot between instances: set by leaveForward() just before navigating away and
	 * consumed (reset to null) by the next onCreate, so a re-created screen reuses the same
	 * Screen; cleared in onResume when this instance itself is shown again.
	 */
	protected static Screen SCREEN;

	protected Screen screen;
	private Button requestButton;
	protected ProgressDialog dialog;

	private Button galleryButton;
	private GalleryScreen gal;
	private ImageLoaderTask bannerTask;
	/**
	 * Preloads gallery images for a new screen with this activity as progress callback; it stays
	 * null when no preload ran, which onStop checks.
	 */
	private ImageLoaderTask galleryTask;
	/**
	 * True when the Screen came from SCREEN; it makes the banner load directly and skips the
	 * gallery preload.
	 */
	private boolean isOldScreen;
	/**
	 * Read by onCreate, so a subclass that calls setLayoutRid after super() replaces the layout.
	 */
	private int layoutRid;

	/**
	 * Cancels only the loader tasks that were actually started, then requests a garbage
	 * collection.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (galleryTask != null)
			galleryTask.cancel();
		if (bannerTask != null)
			bannerTask.cancel();
		System.gc();
	}


	public ImmoDetailsActivity() {
		super();
		setLayoutRid(R.layout.immo_details_layout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		acc = (RGCApplication) getApplication();
		// Try to get instance varibale. Then get next activity of the
		// application
		if (SCREEN != null) {
			isOldScreen = true;
			screen = SCREEN;
			// Cleared at once so only this instance takes the stored Screen.
			SCREEN = null;
		} else {
			Object object = acc.getNextActivityData();
			if (object != null && object instanceof Screen) {
				screen = (Screen) object;
				isOldScreen = false;
			}
		}
		// Get the expose of the appartement
		Map<String, Object> props = screen.getProperties();

		// initBasics must run first because it sets the content view that initAdditionalViews
		// looks views up in.
		initBasics(props, getLayoutRid());
		initAdditionalViews(props);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analyzer.getInstance().onActivityStart(this, screen);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from a screen opened here shows this instance again, so the slot is not needed.
		SCREEN = null;
	}

	@Override
	public void onBackPressed() {
		// pops the object only if it is still the shared data, as BannerTextScreenActivity does
		if (acc.getNextActivityData() == screen)
			acc.getPreviousActivityData();
		super.onBackPressed();
	}

	/**
	 * Fills the static slot so an instance re-created for this screen reuses the same Screen as an
	 * old screen.
	 */
	protected void leaveForward() {
		SCREEN = screen;
	}

	@Override
	public void makeCustomIntent(Intent i, ActivityStack parent,
			Class<?> activityClass) {
		// Runs before the parent starts the target, so the slot is already filled when this
		// activity is left.
		leaveForward();
		super.makeCustomIntent(i, parent, activityClass);
	}


	protected void initBasics(Map<String, Object> props, int layoutRid) {
		// Load correct view
		setContentView(layoutRid);
		// Init the gallery button
		initGalleryButton(props);

		// Banner
		String url = (String) props.get(KEY_BANNER);
		RelativeLayout banner = (RelativeLayout) findViewById(R.id.container_image);
		Drawable drawable = null;
		// A re-created screen fetches the banner synchronously and also starts the async loader; a
		// new screen shows the preload_light placeholder and leaves the image to the loader.
		if (isOldScreen) {
			try {
				drawable = ExternalResources.getInstance().drawableFromCacheOrWeb(
						url,
						getApplication(),
						RGCApplication.WEBSERVICE_USERNAME,
						RGCApplication.WEBSERVICE_PASSWORD);
			} catch (Exception e) {
				Log.w(getClass().toString(), "Banner image not found: " + url);
			}
			loadImageToView(banner, url);
		} else {
			drawable = getResources().getDrawable(R.drawable.preload_light);
		}
		Bitmap bitmap = ImageLoaderTask.scaledBitmapFromDrawable(drawable, this);
		banner.setBackgroundDrawable(new BitmapDrawable(bitmap));
		if (!isOldScreen)
			loadImageToView(banner, url);

		this.requestButton = (Button) findViewById(R.id.requestButton);
		// Zero means no app-wide button style is configured, so the layout's own background and
		// text color stay.
		if (RGCApplication.RES_BUTTON != 0)
			this.requestButton.setBackgroundResource(RGCApplication.RES_BUTTON);
		if (RGCApplication.RES_BUTTON_TEXT_COLOR != 0)
			this.requestButton.setTextColor(getResources().getColor(
					RGCApplication.RES_BUTTON_TEXT_COLOR));
		// Builds a contact form whose email reference is the objNr label, a space and the objNr
		// property, e.g. the label followed by " 4711". It is passed as next-activity data, and
		// makeCustomIntent also fills SCREEN.
		this.requestButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				ContactScreen cs = new ContactScreen();
				cs.setTitle(getString(R.string.immo_contact_reference));
				String ref = getString(R.string.objNr) + " "
						+ props.get("objNr");
				cs.setEmailReference(ref);
				cs.setReceiverMailAddress(getString(R.string.immo_request_mail));
				acc.setNextActivityData(cs);
				makeCustomIntent(new Intent(), (ActivityStack) getParent(),
						ContactScreenActivity.class);
			}
		});

		// Title
		fillTextView(R.id.immo_title, screen.getTitle(), null, false);

		// ObjectNr
		fillTextView(props, R.id.objNr_Value, KEY_OBJNR, null, false);

		// A re-created screen never preloads and shows the plain gallery label at once; otherwise
		// informProgress drives the label until imageLoaderCallback resets it.
		if (isOldScreen) {
			galleryButton.setText(R.string.immo_gallery_button);
		} else
			try {
				preloadGalleryScreenImages(gal);
			} catch (Exception e) {
				Log.e(getClass().toString(), "Error on preloading image gallery",
						e);
			}
	}

	/**
	 * A row is hidden when its value is null, empty or "0", because fillTextView then returns
	 * false. KEY_TYPE must be present. Rent objects show KEY_RENT in euros and relabel the price
	 * field; others try the raw KEY_PRICE text first and use KEY_BUY_NR in euros only when it is
	 * absent.
	 */
	protected void initAdditionalViews(Map<String, Object> props) {
		if (!fillTextView(props, R.id.usedArea_value, KEY_USEDAREA, ImmoMenuListAdapter.SQUARE_METER, true)) {
			findViewById(R.id.usedArea_container).setVisibility(View.GONE);
		}
		if (!fillTextView(props, R.id.plotArea_value, KEY_PLOTAREA, ImmoMenuListAdapter.SQUARE_METER, true)) {
			findViewById(R.id.plotArea_container).setVisibility(View.GONE);
		}
		if (!fillTextView(props, R.id.terrace_value, KEY_TERRACE, ImmoMenuListAdapter.SQUARE_METER, true)) {
			findViewById(R.id.terrace_container).setVisibility(View.GONE);
		}
		if (!fillTextView(props, R.id.bathroom_value, KEY_BATHROOMS, null, false)) {
			findViewById(R.id.bathroom_container).setVisibility(View.GONE);
		}
		if (!fillTextView(props, R.id.bedroom_value, KEY_BEDROOMS, null, false)) {
			findViewById(R.id.bedroom_container).setVisibility(View.GONE);
		}


		String type = (String) props.get(ImmoDetailsActivity.KEY_TYPE);
		if (type.equalsIgnoreCase(ImmoDetailsActivity.RENT)) {
			fillTextView(props, R.id.price_value, KEY_RENT, ImmoMenuListAdapter.EURO, true);
			fillTextView(R.id.price_field, getString(R.string.immo_details_rent), null, false);
		} else {
			if (!fillTextView(props, R.id.price_value, KEY_PRICE, null, false)) {
				fillTextView(props, R.id.price_value, KEY_BUY_NR, ImmoMenuListAdapter.EURO, true);
			}
		}
		fillTextView(props, R.id.shortcuts_value, KEY_SHORTCUTS, null, false);
		fillTextView(props, R.id.highlights_value, KEY_HIGHLIGHT, null, false);
	}

	/**
	 * The gallery property must be a GalleryScreen or null; onClick checks for null before opening
	 * anything.
	 */
	protected void initGalleryButton(Map<String, Object> props) {
		galleryButton = (Button) findViewById(R.id.gallery_button);
		gal = (GalleryScreen) props.get(KEY_GALLERY);
		if (RGCApplication.RES_BUTTON != 0)
			galleryButton.setBackgroundResource(RGCApplication.RES_BUTTON);
		if (RGCApplication.RES_BUTTON_TEXT_COLOR != 0)
			galleryButton.setTextColor(getResources().getColor(
					RGCApplication.RES_BUTTON_TEXT_COLOR));
		galleryButton.setOnClickListener(this);
	}

	/**
	 * Each call replaces bannerTask, so onStop cancels only the latest banner load.
	 */
	protected void loadImageToView(final View toView, final String url) {
		bannerTask = new ImageLoaderTask(this, null, false);
		bannerTask.execute(new ImageLoaderTaskData(url, toView, true));
	}

	protected boolean fillTextView(Map<String, Object> props, int rid, final String key, String addition, boolean number) {
		return fillTextView(rid, (String) props.get(key), addition, number);
	}

	protected boolean fillTextView(final int rid, String textString, String addition, boolean number) {
		return ImmoMenuListAdapter.fillTextView(this, textString, rid, addition, number);
	}

	protected void setTextOnView(int viewid, int stringid) {
		View v = findViewById(viewid);
		if (v instanceof TextView) {
			((TextView) v).setText(stringid);
		} else if (v instanceof Button) {
			((Button) v).setText(stringid);
		}
	}

	/**
	 * Loads the image synchronously, stretches it to the display width and sizes the container to
	 * that bitmap before showing it. If the url is empty or the load fails, the container is
	 * hidden only when removeIfEmpty is set. A null stretch result changes nothing. The drawable
	 * must be a BitmapDrawable.
	 */
	protected void initBanner(String url, View bannerContainer,
			boolean removeIfEmpty) {
		Drawable drawable = null;
		if (url != null && !url.equals("")) {
			try {
				drawable = ExternalResources.getInstance().drawableFromCacheOrWeb(
						url,
						getApplication(),
						RGCApplication.WEBSERVICE_USERNAME,
						RGCApplication.WEBSERVICE_PASSWORD);
			} catch (Exception e) {
				Log.w(getClass().toString(), "Image not found: " + url);
			}
		}
		if (drawable != null) {

			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			Display display = getWindowManager().getDefaultDisplay();
			bitmap = BitmapHelper.stretchBitmapToScreenWidth(bitmap,
					display.getWidth());
			if (bitmap != null) {
				bannerContainer.setBackgroundDrawable(new BitmapDrawable(bitmap));
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						bitmap.getWidth(), bitmap.getHeight());
				bannerContainer.setLayoutParams(layoutParams);
				bannerContainer.setVisibility(View.VISIBLE);
			}
		} else if (removeIfEmpty) {
			bannerContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Queues each ImageScreen URL for download without a target view. The array has one slot per
	 * menu item but is filled from the front, so five items with three images leave data[3] and
	 * data[4] null.
	 */
	private void preloadGalleryScreenImages(GalleryScreen screen) {
		if (screen != null) {
			List<MenuItem> items = screen.getMenuItems();
			ImageLoaderTaskData[] data = new ImageLoaderTaskData[items.size()];
			int i = 0;
			for (MenuItem menuItem : items) {
				try {
					Screen s = menuItem.getTarget();
					if (s instanceof ImageScreen) {
						ImageScreen imageScreen = (ImageScreen) s;
						String url = imageScreen.getUrl();
						data[i] = new ImageLoaderTaskData(url, null, false);
						i++;
					}
				} catch (Exception e) {
					Log.e(getClass().toString(),
							"Error on loading gallery image", e);
				}
			}
			galleryTask = new ImageLoaderTask(this, this, false);
			galleryTask.execute(data);
		}
	}

	/**
	 * Passes the image URLs in menu order, skipping non-image items, as next-activity data. It
	 * then starts ImageScreenActivity at position 0 with FLAG_ACTIVITY_CLEAR_TOP, resolved against
	 * the parent activity.
	 */
	protected void openGallery() {
		List<String> imageList = new ArrayList<String>(gal.getMenuItems()
				.size());
		for (MenuItem menuItem : gal.getMenuItems()) {
			if (menuItem.getTarget() instanceof ImageScreen) {
				ImageScreen imageScreen = (ImageScreen) menuItem.getTarget();
				imageList.add(imageScreen.getUrl());
			}
		}

		RGCApplication acc = (RGCApplication) getApplicationContext();
		acc.setNextActivityData(imageList);

		Intent i = new Intent();
		i.setClass(getParent(), ImageScreenActivity.class);
		i.putExtra("position", 0);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	public void imageLoaderCallback() {
		galleryButton.setText(R.string.immo_gallery_button);
	}

	/**
	 * Writes progress into the gallery button using the immo_images_loading format, filled with
	 * the loaded count and the total, e.g. 3 and 7.
	 */
	public void informProgress(int progress, int all) {
		galleryButton.setText(String.format(
				getString(R.string.immo_images_loading), progress, all));
	}

	/**
	 * A new screen shows a wait message until galleryTask reports finished; a re-created screen
	 * opens the gallery at once.
	 */
	public void onClick(View button) {
		if (gal != null) {
			if (!isOldScreen && !galleryTask.isFinished()) {
				Toast.makeText(this, R.string.immo_loading_please_be_patient,
						Toast.LENGTH_LONG).show();
			} else {
				openGallery();
			}
		}
	}

	public int getLayoutRid() {
		return layoutRid;
	}

	public void setLayoutRid(int layoutRid) {
		this.layoutRid = layoutRid;
	}
}
