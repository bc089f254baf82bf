package com.ixberia.rgc.android.helpers;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.ixberia.rgc.android.RGCApplication;

/**
 * Horizontal slide animations for tab changes. Each one moves a view by its parent's full width
 * within {@link RGCApplication#TRANSITION_DURATION} milliseconds.
 */
public final class TransitionAnimationHelper {

	private TransitionAnimationHelper() {
	}

	public static Animation inFromRightAnimation() {
		return slide(1.0f, 0.0f);
	}

	public static Animation outToLeftAnimation() {
		return slide(0.0f, -1.0f);
	}

	public static Animation inFromLeftAnimation() {
		return slide(-1.0f, 0.0f);
	}

	public static Animation outToRightAnimation() {
		return slide(0.0f, 1.0f);
	}

	/**
	 * fromX and toX are fractions of the parent's width: 1.0 is one width to the right, -1.0 one
	 * width to the left, and 0 the resting place. Y never moves.
	 */
	private static Animation slide(float fromX, float toX) {
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		a.setDuration(RGCApplication.TRANSITION_DURATION);
		return a;
	}
}
