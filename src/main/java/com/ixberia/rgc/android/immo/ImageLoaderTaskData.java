package com.ixberia.rgc.android.immo;

import android.graphics.Bitmap;
import android.view.View;

/**
 * One job of an {@link ImageLoaderTask}: the image url, the view that gets
 * the image as background (null to only fill the cache), whether the image is
 * scaled to the display width, and the loaded bitmap.
 */
public class ImageLoaderTaskData {

	private final String url;
	private final View view;
	private final boolean scale;
	/**
	 * The only mutable field: it is null until the loader stores the bitmap. The view may be null
	 * for cache-only jobs.
	 */
	private Bitmap bitmap;

	public ImageLoaderTaskData(String url, View view, boolean scale) {
		this.url = url;
		this.view = view;
		this.scale = scale;
	}

	public String getUrl() {
		return url;
	}

	public View getView() {
		return view;
	}

	public boolean scale() {
		return scale;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
