/*
 * Shows the quiz question at the current index of the shared QuizState, puts its scrambled answers
 * onto up to six answer views, and records the tapped answer before moving on. onStart loads the
 * question and its answers. answerTapped maps the tapped view id back to the same position in that
 * list, so both must keep the same order. After an answer it starts the feedback screen; in
 * competition mode it instead advances the index itself and starts the next question or the
 * summary, then finishes. A sound icon toggles a mute flag kept in the app's shared preferences.
 */
package com.ixberia.rgc.android.quiz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.quiz.model.Answer;
import com.ixberia.rgc.android.quiz.model.Question;
import com.ixberia.rgc.android.quiz.model.QuizConstants;
import com.ixberia.rgc.android.quiz.model.QuizState;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity that displays the current question of the quiz.
 *
 */
public class QuestionActivity extends AppCompatActivity implements OnClickListener{

	private static final String LOG_TAG = "QuestionActivity";

	/**
	 * Current question
	 */
	private Question q;

	/**
	 * Current answers
	 */
	private List<Answer> answers;

	/**
	 * Player for the latest feedback sound, kept so the mute toggle can stop it while it is
	 * playing.
	 */
	private MediaPlayer mp;

	/**
	 * Mute toggle icon; it may be null when the layout has no sound view, which onCreate checks
	 * before using it.
	 */
	private ImageView sound;



	/**
	 * OnClickListener to listen for clicks on answers
	 */
	private OnClickListener buttonClickListener  = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Answer taps go through this separate listener because the activity itself is the
			// listener for the sound icon.
			answerTapped(v);
		}
	};

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets the Calligraphy library apply its custom fonts to the
		// views this activity inflates.
		super.attachBaseContext( CalligraphyContextWrapper.wrap(newBase));

	}

	/**
	 * @return the title string for the question
	 */
	private String titleString(Question q){
		QuizState qs = QuizState.getInstance();
		// Builds the label from the 0-based index plus one and the question total, so index 2 of
		// 10 questions gives the question label followed by 3/10.
		return getText(R.string.question)+" "+(qs.getCurrQuestionIndex()+1)+"/"+qs.getQuestions().size();
	}

	/**
	 * Plays the fail sound
	 */
	private void playFailSound(){
		playSound(QuizConstants.getFailSound());
	}

	/**
	 * Plays the succsess sound
	 */
	private void playSuccessSound(){
		playSound(QuizConstants.getSuccessSound());
	}

	/**
	 * Plays the given sound
	 */
	private void playSound(int sound){
		// MediaPlayer.create returns null when the resource cannot be prepared, so start is only
		// called on a player that was created.
		mp = MediaPlayer.create(getApplicationContext(), sound);
		if(mp!=null){
			mp.start();
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v7.app.AppCompatActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_question);

		ImageView image = (ImageView) findViewById(R.id.q_questionImage);
		QuizFacade.getInstance().setRandomBGImage(image);

		sound = (ImageView) findViewById(R.id.sound);

		Integer rid = QuizFacade.getInstance().getBackground();
		if(rid!=null){
			findViewById(R.id.container).setBackgroundResource(rid);
		}

		if(sound!=null){
			// The icon is hidden only when neither a fail nor a success sound is configured;
			// either one is enough to make it a toggle.
			if(QuizConstants.getFailSound() == null && QuizConstants.getSuccessSound() == null){
				sound.setVisibility(View.GONE);
			}
			else{
				sound.setOnClickListener(this);

			}

			AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			SharedPreferences sp= getSharedPreferences(RGCApplication.PREFERENCES,MODE_PRIVATE);
			// Mute defaults to false when the key has never been written; onClick flips it and
			// stores it.
			boolean mute = sp.getBoolean("quiz_mute", false);
			if(mute){
				sound.setImageResource(R.drawable.ic_sound_off);
			}
			else{
				sound.setImageResource(R.drawable.ic_sound_on);
				// When sound is on but the device ringer is silent or on vibrate, the icon is
				// hidden rather than offered as a toggle.
				if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL){
					sound.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		QuizState qs = QuizState.getInstance();
		// The question is read in onStart, so it reflects the shared index each time the screen
		// becomes visible.
		q = qs.getQuestions().get(qs.getCurrQuestionIndex());
		TextView tv = (TextView) findViewById(R.id.qTitleText);

		tv.setText(titleString(q));

		if(RGCApplication.FONT_NAVBAR != null && !RGCApplication.FONT_NAVBAR.equals("")){
			Typeface font = Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR);
			tv.setTypeface(font);
		}

		TextView qtv = (TextView) findViewById(R.id.questionTV);
		qtv.setText(q.getText());	
		// The order fixed here is the order that answerTapped's view-id-to-index mapping relies
		// on.
		answers = q.getScrambledAnswers();

		// The analytics label is the question text cut to at most 50 characters: an 80-character
		// text gives its first 50, and a 30-character text is passed whole.
		Analyzer.getInstance().onActivityStart(this, q.getText().length() < 50 ? q.getText() : q.getText().substring(0, 50));

		TextView[] buttons = new TextView[]{
				(TextView) findViewById(R.id.answer1),
				(TextView) findViewById(R.id.answer2),
				(TextView) findViewById(R.id.answer3),
				(TextView) findViewById(R.id.answer4),
				(TextView) findViewById(R.id.answer5),
				(TextView) findViewById(R.id.answer6)
		};

		// Answer i goes to button i, and a null button or null answer is skipped; buttons with no
		// matching answer keep their layout state.
		for (int i=0;i<answers.size();i++) {

			if(buttons[i]!=null && answers.get(i)!=null){
				buttons[i].setText(answers.get(i).getText());
				buttons[i].setVisibility(View.VISIBLE);
				buttons[i].setOnClickListener(buttonClickListener);
				Log.i(LOG_TAG, i + ": " + answers.get(i).getText());
			}
		}
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DefaultTheme_Dialog);
		builder.setMessage(getString(R.string.msg_quit_quiz));
		builder.setCancelable(true);

		//the positive answer - quit the quiz
		builder.setPositiveButton(getString(R.string.msg_quit_quiz_button_stop), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

				try {
					// Quitting only finishes this activity; nothing here changes the QuizState
					// index or the saved answers.
					finish();

				} catch (Exception e) {
					Log.e("WQ", "Class for name failed", e);
				}
			}
		});
		//the negative answer - continue the quiz
		builder.setNegativeButton(getString(R.string.msg_quit_quiz_button_continue), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Saves the tapped answer and starts the {@link FeedbackActivity}, or in competition mode
	 * the next {@link QuestionActivity} or the {@link SummaryActivity} after the last question.
	 * The feedback in and question out animations of the {@link QuizFacade} are used if both are set.
	 *
	 * @param view the tapped answer view
	 */
	public void answerTapped(View view) {
		QuizState qs = QuizState.getInstance();
		Answer a = null;

		// Each answer view id maps to a fixed position in the scrambled list, matching the order
		// onStart used to fill the views.
		if (view.getId() == R.id.answer1) {
			a = answers.get(0);
		} else if (view.getId() == R.id.answer2) {
			a = answers.get(1);
		} else if (view.getId() == R.id.answer3) {
			a = answers.get(2);
		} else if (view.getId() == R.id.answer4) {
			a = answers.get(3);
		} else if (view.getId() == R.id.answer5) {
			a = answers.get(4);
		} else if (view.getId() == R.id.answer6) {
			a = answers.get(5);
		}

		// A tap that maps to no answer only logs and shows a toast: no answer is stored and no
		// screen is started, though the activity still finishes below.
		if(a == null){
			Log.e(LOG_TAG, "Answer == null");
			Toast.makeText(this, "Answer == null", Toast.LENGTH_SHORT).show();
		}

		else{
			int currentIndex = qs.getCurrQuestionIndex();

			//save the selected answer
			qs.answerSelectedAtIndex(a,currentIndex);
			//save the correct answer for selected answer
			qs.answerCorrectAtIndex(q.getCorrectAnswer(), currentIndex);

			Intent intent;

			if(QuizConstants.isCompetition()){
				// isLast must be read before nextQuestionIndex moves the index, otherwise the
				// check would apply to the following question.
				boolean isLast = qs.isLastQuestion();
				qs.nextQuestionIndex();
				intent = new Intent(this, isLast ? SummaryActivity.class : QuestionActivity.class);
			}
			else{
				// Outside competition mode the question index is left unchanged here.
				intent = new Intent(this, FeedbackActivity.class);
			}

			startActivity(intent);

			Integer in = QuizFacade.getInstance().getFeedbackInAnim();
			Integer out = QuizFacade.getInstance().getQuestionOutAnim();

			// Both animation ids are required, and the override follows startActivity directly so
			// that it applies to this transition.
			if(in!=null&&out!=null){
				overridePendingTransition(in, out);
			}
		}

		// Finishing removes the answered question from the back stack, so the back button cannot
		// return to it.
		finish();
	}


	@Override
	public void onClick(View view) {
		SharedPreferences sp = getSharedPreferences(RGCApplication.PREFERENCES,MODE_PRIVATE);
		boolean mute = sp.getBoolean("quiz_mute", false);
		if(!mute){
			// Muting also stops a sound that is already playing.
			if(mp!=null&&mp.isPlaying()){
				mp.stop();
			}
			sound.setImageResource(R.drawable.ic_sound_off);
		}
		else {
			sound.setImageResource(R.drawable.ic_sound_on);
		}
		// commit stores the flipped flag right away, so the next read of quiz_mute sees the new
		// state.
		sp.edit().putBoolean("quiz_mute",!mute).commit();
	}
}
