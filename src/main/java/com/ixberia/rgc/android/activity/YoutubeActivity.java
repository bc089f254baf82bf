package com.ixberia.rgc.android.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ixberia.rgc.android.R;

/**
 * Plays the YouTube link given in the extra "VIDEO" with the app that handles
 * it (YouTube app or browser) and finishes.
 */
public class YoutubeActivity extends Activity {

	public static final String EXTRA_VIDEO = "VIDEO";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String video = getIntent().getStringExtra(EXTRA_VIDEO);
		// A missing or empty link is only logged; the user sees nothing.
		if (video != null && !video.equals("")) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video)));
			} catch (ActivityNotFoundException e) {
				Log.e("RGC YOUTUBE", "No app to play " + video, e);
				// No app handles the link, so the user gets the load error toast.
				Toast.makeText(this, R.string.errorLoadingData, Toast.LENGTH_LONG).show();
			}
		} else {
			Log.e("RGC YOUTUBE", "No video link given");
		}
		// Finishes on every path; this activity has no screen of its own.
		finish();
	}

}
