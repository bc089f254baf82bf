/*
 * Contract for a progress indicator: show on an activity, update with an integer, dismiss.
 */
package com.ixberia.rgc.android.components;

import android.app.Activity;

public interface IProgress {

	public void show(Activity activity);

	public void setProgress(int progress);

	public void dismiss();

}
