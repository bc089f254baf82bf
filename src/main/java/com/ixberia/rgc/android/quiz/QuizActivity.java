package com.ixberia.rgc.android.quiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.quiz.model.QuizConstants;
import com.ixberia.rgc.android.quiz.model.QuizState;

import java.io.InputStream;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base class to provide common functionalities for starting a quiz.
 *
 */
public abstract class QuizActivity extends AppCompatActivity {
	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets Calligraphy apply its fonts to the views this activity
		// inflates.
		super.attachBaseContext( CalligraphyContextWrapper.wrap(newBase));

	}

	/* (non-Javadoc)
	 * @see android.support.v7.app.AppCompatActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.quiz_splash);
		// The splash background is optional; without a configured resource the layout default
		// stays.
		Integer rid = QuizConstants.getSplash();
		if(rid!=null){
			findViewById(R.id.quiz_splash).setBackgroundResource(rid);
		}

	}


	protected void onStart() {
		super.onStart();
		// Analytics is reported with the title of the last initialized quiz, which may be null.
		Analyzer.getInstance().onActivityStart(this, QuizFacade.getInstance().getQuizTitle());
	}





	/**
	 * Parses the quiz and goes to the next activity.<br>
	 * See {@link QuizFacade#parseQuiz(InputStream, boolean, android.app.Activity, boolean)} for details of the parse process.
	 * @param RRawId Raw resource ID of the quiz data. Example: R.raw.quiz_data
	 */
	protected void parseQuiz(int RRawId){
		InputStream is = getResources().openRawResource(RRawId);
		// A raw-resource quiz always resets the state and reparses, with no progress dialog.
		QuizFacade.getInstance().parseQuiz(is,true,this,false);

	}

	/**
	 * Parses a quiz and goes to the next activity.<br>
	 * See {@link QuizFacade#parseQuiz(InputStream, boolean, android.app.Activity, boolean)} for details of the parse process.
	 * @param is the quiz data
	 * @param reset if true, the quiz state is reset and the quiz is parsed again
	 */
	protected void parseQuiz(InputStream is, boolean reset){
		// The progress dialog is always shown in this overload.
		QuizFacade.getInstance().parseQuiz(is,reset,this, true);
	}

	protected void parseQuiz(InputStream is, boolean reset, boolean showProgressDialog){
		QuizFacade.getInstance().parseQuiz(is,reset,this, showProgressDialog);
	}

	/**
	 * Decides wich activity to start next.
	 * If {@link QuizState#isSingleCategoryQuiz()} returns true, {@link SelectQuestionCountActivity} is started.
	 * If not the activity named by the <b>selCatClass</b> string resource is started
	 */
	public void pushNext(){
		try {
			// Single-category quizzes skip category selection. Otherwise the next activity is
			// loaded by the class name in the selCatClass string, so a wrong name fails at
			// runtime.
			Class c = QuizState.getInstance().isSingleCategoryQuiz()?SelectQuestionCountActivity.class:Class.forName(getResources().getString(R.string.selCatClass));

			Intent intent = new Intent(this, c);
			startActivity(intent);
		}
		catch (Exception e) {
			// A missing class is only logged, and no activity is started.
			Log.e(getClass().toString(), "Class for name failed", e);
		}
	}

}
