package com.ixberia.rgc.android.quiz;

import android.util.Log;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.quiz.model.QuizConstants;

/**
 * Activity to provide a common starting point for the quiz.
 * Without the "autostart" extra, the input stream of the quiz data has to be set in {@link QuizConstants}
 * before the activity is started.
 * 
 */
public class QuizSplashActivity extends QuizActivity {



	@Override
	protected void onStart() {

		super.onStart();
		// Without autostart, the stream and flags must already be set in QuizConstants.
		boolean autostart = getIntent().getBooleanExtra("autostart", false);

		if (autostart) {
			RGCApplication acc = (RGCApplication) getApplicationContext();
			QuizStartScreen qss = null;
			if (acc.getNextActivityData() != null && acc.getNextActivityData() instanceof QuizStartScreen) {
				qss = (QuizStartScreen) acc.getNextActivityData();
			}

			// A missing start screen closes the activity without parsing.
			if(qss==null){
				Log.e(getClass().toString(), "QuizStartScreen == NULL");
				finish();
				return;
			}
			else{
				if(qss.getTitle()!=null) {
					Analyzer.getInstance().onActivityStart(this, qss);
				}

				try {
					QuizFacade.getInstance().initQuizFromQuizStartScreen(qss, this);

				} catch (Exception e) {
					Log.e(getClass().toString(), "Error on initializing Quiz",e);
					// If initialization fails, the method returns here, so nothing is parsed.
					return;
				}
			}
		}

		// Uses the stored stream, which may have just been set from the start screen, together
		// with the stored reload and progress flags.
		parseQuiz(QuizConstants.getInputStream(),QuizConstants.isForceReload(), QuizConstants.showProgressDialog());
	}
}
