/*
 * Loads the animation resource through the given context and assigns it to the view group with
 * setAnimation rather than starting it directly.
 */
package com.ixberia.rgc.android.quiz;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationUtil
{
	public static void setAnimation(ViewGroup viewToAnimate, Context context, int animResId)
	{
		Animation animation = AnimationUtils.loadAnimation(context, animResId);
		viewToAnimate.setAnimation(animation);
	}
}
