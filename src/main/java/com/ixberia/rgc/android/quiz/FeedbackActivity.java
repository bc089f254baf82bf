/*
 * Shows the feedback screen for the question just answered, reading the question list, the
 * selected answers, the correct answers and the current index from the shared QuizState. onCreate
 * fills in the title, question, verdict, correct answer and explanation. It plays a success or
 * fail sound unless the quiz_mute preference is set or the ringer is not in normal mode. The sound
 * icon toggles that preference, the next button advances QuizState and opens either the next
 * question or the summary, and back asks for confirmation before leaving.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.quiz.model.Answer;
import com.ixberia.rgc.android.quiz.model.Question;
import com.ixberia.rgc.android.quiz.model.QuizConstants;
import com.ixberia.rgc.android.quiz.model.QuizState;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Set in onCreate; onStart reads it, which works because Android calls onCreate first.
     */
    private Question question;
    /**
     * The player started for this screen, if any; it is released in onDestroy and stopped when the
     * user mutes.
     */
    private MediaPlayer mediaPlayer;
    private ImageView soundImage;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Analytics receives at most 50 characters, so an 80-character question is cut to its
        // first 50.
        Analyzer.getInstance().onActivityStart(this, question.getText().length() < 50 ? question.getText() : question.getText().substring(0, 50));
    }
    
    @Override
    public void onCreate(Bundle bundle) 
    {
        super.onCreate(bundle);
        
        setContentView(R.layout.quiz_feedback);
        // A null banner or background leaves the layout's defaults in place.
        final Integer fbImgRes = QuizFacade.getInstance().getFeedbackBanner();
        if(fbImgRes != null)
        {
            ImageView feedBackImage = (ImageView)findViewById(R.id.q_feedBackImage);
            feedBackImage.setImageResource(fbImgRes);
            feedBackImage.setVisibility(View.VISIBLE);
        }

        ButtonFormatter.formatButtons(this, R.id.nextq);
        final Integer layoutResId = QuizFacade.getInstance().getBackground();
        if(layoutResId != null)
        {
            View view = findViewById(R.id.container);
            view.setBackgroundResource(layoutResId);
        }
        
        soundImage = (ImageView) findViewById(R.id.sound);
        
        // With neither sound configured, the icon is hidden and gets no click listener.
        if (QuizConstants.getFailSound() == null && QuizConstants.getSuccessSound() == null) 
        {
            soundImage.setVisibility(View.GONE);
        } 
        else 
        {
            //Set Sound
            soundImage.setOnClickListener(this);
        }
        
        QuizState quizState = QuizState.getInstance();
        // The same index selects the selected and correct answers below, so those lists must hold
        // an entry for it or get throws.
        question = quizState.getQuestions().get(quizState.getCurrQuestionIndex());

        TextView feedbackTitle = (TextView) findViewById(R.id.fbTitleText);
        feedbackTitle.setText(titleString(question));
        // A null or empty font name keeps the title's default typeface.
        if(RGCApplication.FONT_NAVBAR != null && !RGCApplication.FONT_NAVBAR.equals(""))
        {
            Typeface fontNavBar = Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR);
            feedbackTitle.setTypeface(fontNavBar);
        }
        
        // question
        TextView questionText = (TextView) findViewById(R.id.question);
        questionText.setText(question.getText());

        int currentQuestion = quizState.getCurrQuestionIndex();

        // selected answer
        Answer selectedAnswer = quizState.getSelectedAnswers().get(currentQuestion);
        
        // correct answer
        Answer correctAnswer = quizState.getCorrectAnswer().get(currentQuestion);

        // Feedback
        TextView answerFeedback =(TextView)findViewById(R.id.answerFeedback);
        TextView correctAnswerText = (TextView) findViewById(R.id.correctAnswerText);
        
        // Colour and text both follow isCorrect of the chosen answer: green with the correct
        // string, red with the wrong one.
        answerFeedback.setTextColor(selectedAnswer.isCorrect() ? 
                (getResources().getColor(R.color.QUIZ_GREEN)) : (getResources().getColor(R.color.QUIZ_RED)) );
        
        answerFeedback.setText(selectedAnswer.isCorrect() ? 
                                    (getString(R.string.isCorrect)) : (getString(R.string.isWrong)) );

        correctAnswerText.setText(correctAnswer.getText());

        // description
        TextView description = (TextView) findViewById(R.id.explanation);
        description.setText(question.getDescription());

        Button btn = (Button) findViewById(R.id.nextq);
        // On the last question, the button leads to the summary rather than the next question.
        btn.setText(getString(quizState.isLastQuestion() ? R.string.toSummary : R.string.toNext));
        
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        SharedPreferences prefs = getSharedPreferences(RGCApplication.PREFERENCES, MODE_PRIVATE);
        
        // The mute flag defaults to false, so sound plays until the user mutes it.
        boolean shouldBeMuted = prefs.getBoolean("quiz_mute", false);
        
        if ( shouldBeMuted ) 
        {
            soundImage.setImageResource(R.drawable.ic_sound_off);
        } 
        else 
        {
            soundImage.setImageResource(R.drawable.ic_sound_on);
            // In silent or vibrate mode nothing plays and the icon is hidden, so mute cannot be
            // toggled on this screen.
            if ( mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL ) 
            { 
                if ( selectedAnswer.isCorrect() ) 
                {
                    if ( QuizConstants.getSuccessSound() != null )
                    {
                        playSuccessSound();
                    }
                } 
                else if ( QuizConstants.getFailSound() != null ) 
                {
                    playFailSound();
                }
            } 
            else 
            {
                soundImage.setVisibility(View.GONE);
            }
        }
    }

    private String titleString(Question question)
    {
        QuizState state = QuizState.getInstance();
        // For example, index 2 of five questions gives the feedback label followed by 3/5.
        return getText(R.string.feedback) + " " + (state.getCurrQuestionIndex()+1) + "/" + state.getQuestions().size();
    }
    
    private void playFailSound()
    {
        playSound(QuizConstants.getFailSound()); 
    }
    
    private void playSuccessSound()
    {
        playSound(QuizConstants.getSuccessSound()); 
    }
    
    private void playSound(int soundId)
    {
        // MediaPlayer.create returns null when the sound cannot be prepared; then nothing plays
        // and onDestroy has nothing to release.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), soundId);
        if(mediaPlayer!= null) {
            mediaPlayer.start();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Define the Alert Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DefaultTheme_Dialog);
        builder.setMessage(getString(R.string.msg_quit_quiz));
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.msg_quit_quiz_button_stop),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        try {
                            // The qualified super call runs the activity's default back handling
                            // from inside the listener; any exception is only logged.
                            FeedbackActivity.super.onBackPressed();
                        } catch (Exception e) {
                            Log.e("WQ", "Class for name failed", e);
                        }

                    }
                });
        builder.setNegativeButton(getString(R.string.msg_quit_quiz_button_continue),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void continueTapped(View v)
    {
        QuizState quizState = QuizState.getInstance();
        // The last-question check is taken before nextQuestionIndex moves the shared index, so it
        // refers to the question just shown; finish() keeps this screen out of the back stack.
        boolean lastQuestion = quizState.isLastQuestion();
        quizState.nextQuestionIndex();

        Intent intent = new Intent(this, lastQuestion ? SummaryActivity.class : QuestionActivity.class);
        startActivity(intent);
        finish();
    }
    
    @Override
    public void onClick(View v) 
    {
        SharedPreferences prefs = getSharedPreferences(RGCApplication.PREFERENCES, MODE_PRIVATE);
        boolean shouldBeMuted = prefs.getBoolean("quiz_mute", false);
         
        if ( !shouldBeMuted ) 
        {
            // Muting stops a sound that is still playing; unmuting changes only the icon and does
            // not replay the sound.
            if ( mediaPlayer != null && mediaPlayer.isPlaying() )
            {
                mediaPlayer.stop();
            }
            soundImage.setImageResource(R.drawable.ic_sound_off);
        } 
        else 
        {
            soundImage.setImageResource(R.drawable.ic_sound_on);
        }
        
        // Stores the inverse of the value read above; commit writes synchronously, so the next
        // feedback screen's onCreate reads the new setting.
        prefs.edit().putBoolean("quiz_mute", !shouldBeMuted).commit();
    }
}
