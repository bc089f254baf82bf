// Stand-in for the imagezoom 1.x class it.sephiroth.android.library.imagezoom.ImageViewTouch
// (the registry serves only imagezoom 2.3.0, which lacks setImageBitmapReset and a public
// zoomTo(float, float, float, float)). An ImageView that fits its bitmap into the view and zooms
// around a point of the image; no touch gestures and no animation.
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewTouch extends ImageView {

	/** Fits the (rotated) image into the view, centred. */
	private final Matrix baseMatrix = new Matrix();
	/** The zoom on top of the fitted image, in view coordinates. */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private int rotation;
	/** Scale and image point of a zoom asked for before the view had a size. */
	private float[] pendingZoom;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Shows the bitmap turned by rotation degrees; reset drops the current zoom.
	 */
	public void setImageBitmapReset(Bitmap bitmap, int rotation, boolean reset) {
		this.rotation = rotation;
		if (reset) {
			suppMatrix.reset();
			pendingZoom = null;
		}
		setImageBitmap(bitmap);
		updateMatrix();
	}

	/**
	 * Zooms to scale times the fitted size, keeping the image point (centerX, centerY), in
	 * bitmap pixels, where it is on screen. The duration is ignored (no animation).
	 */
	public void zoomTo(float scale, float centerX, float centerY, float durationMs) {
		pendingZoom = new float[] { scale, centerX, centerY };
		updateMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			updateMatrix();
		}
	}

	private void updateMatrix() {
		Drawable d = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || width <= 0 || height <= 0) {
			return;
		}
		baseMatrix.reset();
		baseMatrix.postRotate(rotation, d.getIntrinsicWidth() / 2f, d.getIntrinsicHeight() / 2f);
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		baseMatrix.mapRect(r);
		float fit = Math.min(width / r.width(), height / r.height());
		baseMatrix.postTranslate(-r.left, -r.top);
		baseMatrix.postScale(fit, fit);
		baseMatrix.postTranslate((width - r.width() * fit) / 2f, (height - r.height() * fit) / 2f);

		if (pendingZoom != null) {
			// The bitmap point is given in bitmap pixels; the drawable may be scaled for density.
			Bitmap bitmap = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
			float toDrawable = (bitmap != null && bitmap.getWidth() > 0) ? d.getIntrinsicWidth() / (float) bitmap.getWidth() : 1f;
			float[] p = { pendingZoom[1] * toDrawable, pendingZoom[2] * toDrawable };
			baseMatrix.mapPoints(p);
			// The scale is applied as given, with no upper bound, unlike the library class, which
			// caps a zoom at its maximum zoom.
			suppMatrix.setScale(pendingZoom[0], pendingZoom[0], p[0], p[1]);
			pendingZoom = null;
		}
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);
	}
}
