package com.ixberia.rgc.android.adapter;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.synch.ExternalResources;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter showing the banner of each ListItem as a full-width image.
 * Banners are read from the cache or the resources (local://id); missing
 * ones are downloaded in the background. Loaded banners are kept for reuse.
 */
public class BannerAdapter extends ArrayAdapter<ListItem> {

	/**
	 * Banners stretched to the screen width, by url; null for a url that could
	 * not be loaded, so it is not tried again.
	 */
	private final Map<String, Bitmap> banners = new HashMap<String, Bitmap>();

	public BannerAdapter(Context context, List<ListItem> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		// Only ImageViews are reused. Any other recycled view is replaced.
		if (convertView instanceof ImageView) {
			iv = (ImageView) convertView;
		} else {
			iv = new ImageView(getContext());
			iv.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			// The view is full width. adjustViewBounds takes the height from the bitmap's aspect
			// ratio, and FIT_XY fills those bounds.
			iv.setAdjustViewBounds(true);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		ListItem item = getItem(position);
		Bitmap b = getBanner(item.getBanner());
		// A missing or not yet loaded banner shows the default resource banner. A DEFAULT_BANNER
		// of 0 means no default exists.
		if (b == null && RGCApplication.DEFAULT_BANNER != 0) {
			b = getBanner("local://" + RGCApplication.DEFAULT_BANNER);
		}
		iv.setImageBitmap(b);
		iv.setContentDescription(item.getTitle());
		return iv;
	}

	/**
	 * Returns the banner from memory, cache or resources; starts a download and
	 * returns null if it is not there yet.
	 */
	private Bitmap getBanner(final String url) {
		if (url == null || url.equals("")) {
			return null;
		}
		// containsKey rather than get: a null entry means the url failed or is loading, so null is
		// returned without a new attempt.
		if (banners.containsKey(url)) {
			return banners.get(url);
		}
		Bitmap b = null;
		try {
			b = BitmapHelper.loadBanner(url, getApplication(), getDisplay());
		} catch (Exception e) {
			Log.e("RGC BANNERADAPTER", "Error on Image Load (" + url + "): ", e);
		}
		if (b != null || url.startsWith("local://")) {
			banners.put(url, b);
		} else {
			// marks the url as being loaded
			banners.put(url, null);
			// The map is touched only on the main thread: doInBackground does not read it, and
			// onPostExecute runs on the main thread.
			new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					try {
						// Fetches the image into the cache, then loads it the same way as the
						// first try.
						ExternalResources.getInstance().drawableFromCacheOrWeb(url,
								getApplication(), RGCApplication.WEBSERVICE_USERNAME,
								RGCApplication.WEBSERVICE_PASSWORD);
						return BitmapHelper.loadBanner(url, getApplication(), getDisplay());
					} catch (Exception e) {
						Log.w("RGC BANNERADAPTER", "Banner image not found: " + url);
						return null;
					}
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					if (result != null) {
						banners.put(url, result);
						// Redraws the rows so the waiting ones take the banner from the map.
						notifyDataSetChanged();
					}
				}
			}.execute();
		}
		return b;
	}

	private Application getApplication() {
		return (Application) getContext().getApplicationContext();
	}

	private Display getDisplay() {
		return ((WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

}
