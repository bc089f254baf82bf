/*
 * Extends the banner text screen so that screens whose layout key matches kConfigGefMuster,
 * ignoring case, show a YouTube player and a button that opens the video link. The video ID is cut
 * from the VIDEO property with a regular expression, and only when one is found is a player
 * fragment created and placed into additionalContent. The initialization callbacks then either cue
 * the video, offer a recovery dialog whose result retries initialization, fall back to
 * YoutubeActivity when the service cannot be reached, or show an error toast.
 */
package com.ixberia.rgc.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.model.WebScreen;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Banner text screen that can embed a YouTube video.
 * 
 * @see BannerTextScreenActivity
 * 
 */

public class ExtendedBannerTextScreenActivity extends BannerTextScreenActivity implements
	    YouTubePlayer.OnInitializedListener {
	
	/**
	 * Logging
	 */
	private static final String TAG = "YoutubeActivity";

	/**
	 * Layout key of screens that show a YouTube video.
	 */
	private static final String LAYOUT_KEY_YOUTUBE = "kConfigGefMuster";

	/**
	 * Property holding the video link.
	 */
	private static final String PROPERTY_KEY_VIDEO = "VIDEO";

	/**
	 * Request code of the YouTube recovery dialog.
	 */
	private static final int RECOVERY_DIALOG_REQUEST = 124;

	/**
	 * Pattern is used to get the youtube videoId from link.
	 */
	private Pattern YOUTUBE_LINK_PATTERN = Pattern
			.compile("(?<=watch\\?v=|/videos/|v\\/|embed\\/)[^#\\&\\?]*");

	private YouTubePlayerSupportFragment youTubePlayerFragment;
	/**
	 * The extracted ID. The match stops at #, & or ?, so a link ending in watch?v=abc123&t=10 or
	 * embed/abc123?rel=0 both give abc123.
	 */
	private String videoId;
	/**
	 * The full link, used by the details button and passed on to YoutubeActivity.
	 */
	private String video;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		String layoutKey = bts.getLayoutKey();
		// Other layout keys keep the plain banner text behavior.
		if (layoutKey != null && layoutKey.equalsIgnoreCase(LAYOUT_KEY_YOUTUBE)) 
		{
			video = (String) bts.getProperties().get(PROPERTY_KEY_VIDEO);

			Matcher matcher = YOUTUBE_LINK_PATTERN.matcher(video);
			// Without a match no player is created, but the details button below is still shown
			// with the raw link.
			if (matcher.find()) {
				videoId = matcher.group();

				youTubePlayerFragment = YouTubePlayerSupportFragment
						.newInstance();
				youTubePlayerFragment.initialize(
						RGCApplication.YOUTUBE_DEVELOPER_KEY, this);
				// Replaces any content in additionalContent with the player; the container itself
				// becomes visible only after successful initialization.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.additionalContent, youTubePlayerFragment)
						.commit();	
			}
									
			
			Button detailsButton = (Button) findViewById(R.id.detailsButtonBTS);
			detailsButton.setText(R.string.video_on_youtube);

			final WebScreen webScreen = new WebScreen();
			webScreen.setUrl(video);
			// Opens the full link as a WebScreen through doAction.
			detailsButton.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					doAction(webScreen);
				}
			});
			detailsButton.setVisibility(View.VISIBLE);
			
			if(RGCApplication.RES_BUTTON_TEXT_COLOR != 0)
			{
		        detailsButton.setTextColor(getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));
			}
			
			if(RGCApplication.RES_BUTTON != 0)
			{
			    detailsButton.setBackgroundResource(RGCApplication.RES_BUTTON);
			}	
		}
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) 
	{
		// When the player restored its own state, the video is not cued again.
		if (!wasRestored) 
		{
			findViewById(R.id.additionalContent).setVisibility(View.VISIBLE);	

			player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
			player.setShowFullscreenButton(false);

			// cues the video without playing it automatically
			player.cueVideo(videoId);
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) 
	{
		// Recoverable errors show the library's dialog with RECOVERY_DIALOG_REQUEST, which
		// onActivityResult uses to retry.
		if (youTubeInitializationResult.isUserRecoverableError()) 
		{		
			youTubeInitializationResult.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		} 
		else if (youTubeInitializationResult == YouTubeInitializationResult.ERROR_CONNECTING_TO_SERVICE) 
		{
	        // Start the standalone YouTubePlayer if the Youtube app is not available in the device.
			Intent youtubeIntent = new Intent(this, YoutubeActivity.class);
			// Passes the full link under the VIDEO key rather than the extracted ID.
			youtubeIntent.putExtra(PROPERTY_KEY_VIDEO, video);
			startActivity(youtubeIntent);
		} 
		else 
		{
		   Toast.makeText(this, R.string.errorLoadingData, Toast.LENGTH_LONG).show();
		   Log.e(TAG, youTubeInitializationResult.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Other request codes are ignored; a recovery retry reuses the same fragment through
		// getYouTubePlayerProvider.
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			// Retry initialization if user performed a recovery action
			getYouTubePlayerProvider().initialize(
					RGCApplication.YOUTUBE_DEVELOPER_KEY, this);
		}
	}

	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return youTubePlayerFragment;
	}
}
