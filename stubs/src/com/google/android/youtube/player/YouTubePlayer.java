// Stand-in for the YouTube Android Player API interface com.google.android.youtube.player.YouTubePlayer
// (the YouTube player library is not served by any registry). No player exists here, so no
// provider ever hands one out; only the types the callers name are kept.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	enum PlayerStyle {
		DEFAULT
	}

	void setPlayerStyle(PlayerStyle style);

	void setShowFullscreenButton(boolean show);

	void cueVideo(String videoId);

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}
}
