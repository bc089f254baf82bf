package com.ixberia.rgc.android.lawine;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A class that will implement all the fling gesture detection for the Lawine
 * Activity. It will simply delegate those actions to a {@link Callback}.
 * 
 */
public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * Receives the two horizontal swipe directions detected by onFling.
	 */
	public interface Callback {

		/** Called when the user swipes from right to left. */
		public void onRightToLeftGestureDetected();

		/** Called when the user swipes from left to right. */
		public void onLeftToRightGestureDetected();

	}

	/**
	 * Constant to define the minimum distance of a fling. Do not set it to big
	 * or too small.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;

	/**
	 * The maximum allowed off path distance for a fling. Do not set it to big
	 * or too small.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;

	/** Minimum velocity for a fling. */
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/** The callback to delegate the calls to. */
	private Callback callback;

	/** Creates a new {@link FlingGestureListener} with the callback. */
	protected FlingGestureListener(Callback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true claims the down event; without it GestureDetector never delivers the
		// later fling.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// A fling that drifts more than SWIPE_MAX_OFF_PATH pixels vertically is rejected before
		// any horizontal test, so diagonal drags never switch regions.
		if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
			return false;
		}

		// Distance is signed: e1 minus e2 above 120 means the finger moved left. Both directions
		// also need more than 200 horizontal velocity, in either sign.
		if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			// right to left swipe
			callback.onRightToLeftGestureDetected();
		} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			// left to right swipe
			callback.onLeftToRightGestureDetected();
		}
		// The callback's result is not returned; the value comes from the superclass, so a
		// detected swipe still reports false.
		return super.onFling(e1, e2, velocityX, velocityY);
	}

}
