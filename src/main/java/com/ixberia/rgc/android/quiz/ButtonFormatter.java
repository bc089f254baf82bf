/*
 * Static helpers that find buttons in an activity by id, make each one visible and style it from
 * resource ids held in RGCApplication.
 */
package com.ixberia.rgc.android.quiz;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;

public final class ButtonFormatter 
{
	private ButtonFormatter()
	{
	}
	
	static public void formatButtons(Activity activity, int ... buttonResIds)
	{
		for (int id : buttonResIds) 
		{
			Button button = (Button) activity.findViewById(id);
			button.setVisibility(View.VISIBLE);

			// A resource id of zero means no style is configured, so the layout's own background
			// and colour stay in place.
			if (RGCApplication.RES_BUTTON != 0) 
			{
				button.setBackgroundResource(RGCApplication.RES_BUTTON);
			}
			if (RGCApplication.RES_BUTTON_TEXT_COLOR != 0) 
			{
				button.setTextColor(activity.getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));
			}
		}
	}
	
	static public void formatAnswerButtons(boolean noPadding, Activity activity, int ... buttonResIds)
	{
		for (int id : buttonResIds) 
		{
			Button button = (Button) activity.findViewById(id);
			button.setVisibility(View.VISIBLE);
			// Padding is applied only when wanted: ten pixels left and right, none top and bottom.
			if (!noPadding)
			{
				button.setPadding(10, 0, 10, 0);
			}

			// Checks the general button-color setting but applies the quiz answer color.
			if (RGCApplication.RES_BUTTON_TEXT_COLOR != 0) 
			{
				button.setTextColor(activity.getResources().getColor(R.color.QUIZ_ANSWER_BOTTON_TEXT_COLOR));
			}
		}
	}
}
