// Stand-in for the YouTube Android Player API class com.google.android.youtube.player.YouTubePlayerSupportFragment
// (the YouTube player library is not served by any registry). Shows an empty FrameLayout; as no
// player service exists here, every initialize() is answered with onInitializationFailure
// (ERROR_CONNECTING_TO_SERVICE) on the main thread once the fragment is started.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private YouTubePlayer.OnInitializedListener pendingListener;
	private boolean started;

	public static YouTubePlayerSupportFragment newInstance() {
		return new YouTubePlayerSupportFragment();
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		pendingListener = listener;
		if (started) {
			reportLater();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	@Override
	public void onStart() {
		super.onStart();
		started = true;
		reportLater();
	}

	@Override
	public void onStop() {
		started = false;
		super.onStop();
	}

	private void reportLater() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				YouTubePlayer.OnInitializedListener listener = pendingListener;
				pendingListener = null;
				if (listener != null) {
					listener.onInitializationFailure(YouTubePlayerSupportFragment.this,
							YouTubeInitializationResult.ERROR_CONNECTING_TO_SERVICE);
				}
			}
		});
	}
}
