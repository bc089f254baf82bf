/*
 * Shows a quiz ranking whose content is filled in by the static PROVIDER, and only while the
 * device is online. Without a connection it shows a dialog offering retry or cancel. The refresh
 * view runs the same check and fill again.
 */
package com.ixberia.rgc.android.quiz;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.helpers.SystemHelper;
import com.ixberia.rgc.android.model.Screen;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class QuizRankingActivity extends AppCompatActivity implements View.OnClickListener {

	public static interface QuizRankingProvider {
		void fillContent(QuizRankingActivity activity);
	}

	public static class QuizRankingScreen extends Screen {
		private static final long serialVersionUID = -2591850737491939190L;


	}

	/**
	 * Must be set before this activity starts, because startUp calls it whenever the device is
	 * online.
	 */
	public static QuizRankingProvider PROVIDER = null;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext( CalligraphyContextWrapper.wrap(newBase));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.quiz_ranking_activity);

		ButtonFormatter.formatButtons(this, R.id.close);

		findViewById(R.id.refresh).setOnClickListener(this);
		
		startUp(true);

	}

	protected void onStart() {
		super.onStart();
		Analyzer.getInstance().onActivityStart(this, (String) null);
	}
	
	private void startUp(final boolean isOncreate) {
		if (SystemHelper.isOnline(this)) {
			PROVIDER.fillContent(this);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DefaultTheme_Dialog);
			builder.setMessage(R.string.error_quiz_ranking_no_conn);
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					// Cancel closes the screen only on the first load; after a refresh attempt the
					// content already shown stays.
					if (isOncreate) {
						finish();
					}
				}
			});
			builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					// Retry runs the connectivity check again with the same flag, so this dialog
					// can appear again.
					startUp(isOncreate);
				}
			});
			// The dialog cannot be cancelled, so one of its two buttons must be chosen.
			builder.setCancelable(false);
			builder.create().show();
		}
	}

	public void close(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		startUp(false);
	}

}
