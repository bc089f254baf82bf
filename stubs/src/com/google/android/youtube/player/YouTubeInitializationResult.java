// Stand-in for the YouTube Android Player API enum com.google.android.youtube.player.YouTubeInitializationResult
// (the YouTube player library is not served by any registry). The only outcome here is that the
// player service cannot be reached, which the user cannot fix.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {

	ERROR_CONNECTING_TO_SERVICE;

	public boolean isUserRecoverableError() {
		return false;
	}

	/**
	 * A plain dialog naming the error; there is nothing to install or update here.
	 */
	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage(name())
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
