/*
 * Loads, decodes, scales and merges bitmaps taken from the ExternalResources cache, bundled
 * resources or plain files. Sampled decoding runs in two passes: a bounds-only decode fills
 * outWidth and outHeight, calculateInSampleSize picks a power-of-two reduction, and a second
 * decode reads the pixels at that reduction. The scaling helpers keep the aspect ratio from one
 * target dimension. loadIcon and loadBanner chain cache loading with scaling, and the dp and px
 * conversions use the display's horizontal dpi.
 */
package com.ixberia.rgc.android.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;

import com.ixberia.rgc.android.synch.ExternalResources;

import java.io.File;

/**
 * All members are static helpers that work on passed-in bitmaps or contexts.
 */
public class BitmapHelper {
	
	/**
	 * Converts a drawable into a bitmap, so it can be worked on or saved as image or scaled to a bitmap for screendrawable
	 * @param drawable the drawable to convert
	 * @return a bitmap representing the drawable
	 */
	public static Bitmap drawableToBitmap (Drawable drawable) {
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) { // if the drawable is already a bitmap return that
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmap = bitmapDrawable.getBitmap();
		} else { // if not, convert it to bitmap 
			// Drawables without an intrinsic size report -1, which createBitmap rejects, so they get
			// one pixel.
			bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
			// The drawable is given bounds covering the whole canvas so it paints into the full
			// new bitmap.
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}
	
	public static Drawable bitmapToDrawable (Bitmap b){
		return new BitmapDrawable(b);
	}
	
	/**
	 * Scales uniformly so the width equals the screen width; a 200x100 bitmap at screenwidth 480
	 * gets factor 2.4 and becomes 480x240. A null bitmap returns null.
	 */
	public static Bitmap stretchBitmapToScreenWidth(Bitmap bm, int screenwidth){
		if (bm == null) return null;
		
		float scaleFactor = (screenwidth/(float)bm.getWidth());
		int newWidth = screenwidth;
		int newHeight = (int)(bm.getHeight()*scaleFactor);
		return scaleBitmap(bm, newWidth, newHeight);
	}
	
	public static Bitmap scaleBitmapSquare(Bitmap bm, int size){
		return scaleBitmap(bm, size, size);
	}
	
	public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight){
		return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	}
	
	/**
	 * Uniform matrix scaling to the requested height; a 100x50 bitmap asked for height 200 gets
	 * factor 4 and comes out 400x200. The recomputed width and height are only logged.
	 */
	public static Bitmap stretchBitmapToHeight(Bitmap bm, int newHeight){
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleFactor = newHeight/(float)height;
		
		Matrix matrix = new Matrix();
		matrix.postScale(scaleFactor, scaleFactor);
		
		width = (int) (width * scaleFactor);
		height = (int) (height * scaleFactor);
		
		Log.i("RGC SCALESHIT", "Width: " + width);
		Log.i("RGC SCALESHIT", "Height: " + height);
		Log.i("RGC SCALESHIT", "ScaleFactor: " + scaleFactor);
		
		// the source region is the whole bitmap, the matrix does the scaling
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}
	
	/**
	 * Scales the width to 72 pixels and the height by the same factor; 144x96 gets factor 0.5 and
	 * becomes 72x48.
	 */
	public static Bitmap scaleImageToIconSize(Bitmap bm){
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleFactor = 72.0f/width;
		
		Matrix matrix = new Matrix();
		matrix.postScale(scaleFactor, scaleFactor);
		
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}
	
	/**
	 * The result has the size of c, with s drawn on top at the given offset; parts of s beyond the
	 * edges are clipped.
	 */
	public static Bitmap mergeBitmaps(Bitmap c, Bitmap s, float posX, float posY){
		int width = c.getWidth();
		int height = c.getHeight();
		Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		Canvas comboImage = new Canvas(newBitmap);
		comboImage.drawBitmap(c, 0f, 0f, null);
		
		// The overlay is drawn only when neither offset is negative.
		if(posX >= 0.0f && posY >= 0.0f)
			comboImage.drawBitmap(s, posX, posY, null);
		
		return newBitmap;
	}
	
	/**
	 * Returns null for a null or empty path, for a cache miss, and when loading throws, in which
	 * case the error is logged; the cached drawable is cast to BitmapDrawable.
	 */
	public static Bitmap loadBitmap(String urlPath, Application applicationContext){
		Bitmap bitmap = null;
        if(urlPath == null || urlPath.equals("")){
        	return null;
        }
		try {
			ExternalResources er = ExternalResources.getInstance();
			Drawable d = er.drawableFromCache(urlPath,applicationContext);
			if(d != null){
				bitmap = ((BitmapDrawable)d).getBitmap();
				if(bitmap != null){
					return bitmap;
				}
			}
		}catch (Exception e) {
        	Log.e("RGC loadBitmap","Error on Image Load: ", e);
		}
		return bitmap;
	}
	
	/**
	 * sampleSize goes straight to the decoder; 4 yields a quarter of the width and height. A
	 * missing file returns null.
	 */
	public static Bitmap loadBitmapFromFile(String filePath, int sampleSize) {
		Bitmap bitmap = null;
		
		File imgFile = new  File(filePath);
		if(imgFile.exists()){
			BitmapFactory.Options o = new BitmapFactory.Options();
		    o.inSampleSize = sampleSize;
		    bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), o);
		}
		
		return bitmap;
	}
	
	/**
	 * Bitmaps one pixel wide or less, and nulls, are returned unscaled.
	 */
	public static Bitmap loadIcon(String path, Application applicationContext){
		Bitmap b = BitmapHelper.loadBitmap(path, applicationContext);
		if( b != null && b.getWidth() > 1 ){
			b = BitmapHelper.scaleImageToIconSize(b);
		}
		return b;
	}
	
	/**
	 * A null from loadBitmap passes through, because stretchBitmapToScreenWidth returns null for
	 * it.
	 */
	public static Bitmap loadBanner(String path, Application applicationContext, Display display){
		Bitmap b = BitmapHelper.loadBitmap(path, applicationContext);
		b = BitmapHelper.stretchBitmapToScreenWidth(b, display.getWidth());
		return b;
	}
	
	public static Bitmap stretchToScreenWidth(Drawable d, Activity a){
		Bitmap b = drawableToBitmap(d);
		return stretchToScreenWidth(b, a);
	}
	
	//display.getWidth and getHeight are deprecated, these methods makes it work for both
	public static Pair<Integer, Integer> getScreenDimensions(Activity a){
		Display display = a.getWindowManager().getDefaultDisplay();
		int width = 0, height = 0; 
	    // Above API 12 the size comes from getSize; older releases use the deprecated getters.
	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
	        Point size = new Point();
	        display.getSize(size);
	        width = size.x;
	        height = size.y;
	    } else {
	        width = display.getWidth();  // deprecated
	        height = display.getHeight();  // deprecated
	    }
	    return new Pair<Integer, Integer>(width, height);
	}
	
	/**
	 * Uses the default display's width as the target for the width stretch.
	 */
	private static Bitmap stretchToScreenWidth(Bitmap b, Activity a){
		Display display = a.getWindowManager().getDefaultDisplay();
		int screenwidth = display.getWidth();
		return stretchBitmapToScreenWidth(b,screenwidth);
	}
	
	
	/**
	 * Doubles the sample size while both half dimensions divided by it still exceed the request.
	 * For a 2000x1000 image and a 400x200 request, the halves are 1000x500: factor 1 passes
	 * (1000>400, 500>200), factor 2 passes (500>400, 250>200), and at factor 4 the check 250>400
	 * fails, so 4 is returned and decoding gives 500x250.
	 */
	public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
		
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int niewRegWidth = reqWidth;
	    int nieuweReqHeight = reqHeight;
	    int inSampleSize = 1;
	    boolean set = false;
	    
	    //rechecking width and height
	    if (niewRegWidth <= 0 && height != 0) {
	    	set = true;
	    	niewRegWidth = nieuweReqHeight /height * width;
	    }
	    if (nieuweReqHeight <= 0) {
	    	if (set) {
				throw new IllegalArgumentException("reqWidth and reqHeight can not both be calculated");
			}
	    	if (width != 0) {
	    		nieuweReqHeight = niewRegWidth /width * height;
			}
	    }
	    
	    //calculating the scale
	    if (height > nieuweReqHeight || width > niewRegWidth) {
	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;
	        while ((halfHeight / inSampleSize) > nieuweReqHeight
	                && (halfWidth / inSampleSize) > niewRegWidth) {
	            inSampleSize *= 2;
	        }
	    }
	    return inSampleSize;
	}
	
	/**
	 * Returns null when the cache has no file for the URL; otherwise it decodes twice, first for
	 * bounds and then for pixels at the computed sample size.
	 */
	public static Bitmap decodeSampledBitmapFromCache(String url, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		File file = ExternalResources.getInstance().getFileForURL(url);
		if(file != null && file.exists()) {
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			// Calculate inSampleSize
		    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		    // Decode bitmap with inSampleSize set
		    options.inJustDecodeBounds = false;
		    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);		    
		}
		
	    return bitmap;
	}
	
	/**
	 * A nonzero resource id means a bundled copy exists and is used; 0 sends the lookup to the
	 * cache file.
	 */
	public static Bitmap decodeSampleBitmapFromCacheOrResource(Resources res, String url, int reqWidth, int reqHeight) {
		int resId = ExternalResources.getInstance().getResourceForUrl(url);
		Bitmap ret = null;
		if (resId != 0) {
			ret = decodeSampledBitmapFromResource(res, resId, reqWidth, reqHeight);
			
		} else {
			ret = decodeSampledBitmapFromCache(url, reqWidth, reqHeight);
			
		}
		return ret;
	}
	
	/**
	 * Multiplies by xdpi/160 and rounds; at xdpi 320, 10 dp gives 20 px, and pxToDp below divides
	 * by the same ratio.
	 */
	public static final int dpToPx(int dp, Context context){
		  DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		  return Math.round(dp * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}
	public static final int pxToDp(int px, Context context){
		  DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		  return Math.round(px / (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}
	
	/**
	 * Same two-pass decode as the cache variant, reading the bundled resource twice.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		
		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
