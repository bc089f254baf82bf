package com.ixberia.rgc.android.helpers;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

// Interface to apply more additional styles to the views
public interface StylingHelperInterface {

	/**
	 * Two overloads let callers style either a layout with its context or any plain view.
	 */
	public void applyFilterStyling(Context ctx, LinearLayout activityLayout);
	
	public void applyFilterStyling(View activityLayout);
}
