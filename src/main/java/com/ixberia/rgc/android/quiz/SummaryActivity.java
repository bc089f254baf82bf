/*
 * Shows the result of the quiz just finished. onCreate counts the correct answers in the shared
 * QuizState, turns them into a percentage that picks one of eleven feedback strings, and fills in
 * the summary text, banner, background and share button. In competition mode it also stops the
 * QuizConstants timer and shows the time in seconds. Each start then posts the result to the
 * competition handler on a background thread. The correct, total, percent and tookTime fields are
 * set in onCreate and read later by the share listener and onStart, so onCreate must run first.
 * againTapped resets QuizState and opens question-count or category selection.
 */
package com.ixberia.rgc.android.quiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.quiz.model.Answer;
import com.ixberia.rgc.android.quiz.model.QuizConstants;
import com.ixberia.rgc.android.quiz.model.QuizState;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows a summary of the previous quiz
 * 
 * 
 */
public class SummaryActivity extends AppCompatActivity {

    private int correct;
    private int total;
    private int percent;

    /**
     * Set when onStart begins a send, then by the background thread to the handler's answer; while
     * false, every onStart sends the competition result again.
     */
    private volatile boolean resultSent;

    /**
     * Competition time in seconds, or -1 outside competition mode; it goes to the result handler
     * and into the shared text.
     */
    private float tookTime;

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wraps the context with Calligraphy so that its font handling applies to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quiz_summary);

        resultSent = false;
        if (QuizConstants.isCompetition()) {
            // stopCompetitionTimer also records the stop time that onStart later passes to the
            // handler.
            this.tookTime = QuizConstants.stopCompetitionTimer();
            // The timer returns milliseconds; dividing the float keeps fractions, so 83500 ms
            // becomes 83.5 seconds.
            this.tookTime = this.tookTime / 1000;
            TextView time = (TextView) findViewById(R.id.quiz_time);
            time.setText(getString(R.string.quiz_time, tookTime));
            time.setVisibility(View.VISIBLE);
        } else {
            this.tookTime = -1;
        }

        // Initialize banner
        Integer rid = QuizFacade.getInstance().getSummaryBanner();
        // The banner is shown only when a resource id is configured; otherwise the view keeps its
        // layout visibility.
        if (rid != null) {
            ImageView image = (ImageView) findViewById(R.id.q_sumImage);
            image.setImageResource(rid);
            image.setVisibility(View.VISIBLE);
        }
        // initialize background
        rid = QuizFacade.getInstance().getBackground();
        if (rid != null) {
            findViewById(R.id.container).setBackgroundResource(rid);
        }

        ButtonFormatter.formatButtons(this, R.id.sumB1);

        // format font
        if (RGCApplication.FONT_NAVBAR != null
                && !RGCApplication.FONT_NAVBAR.equals("")) {
            // The navbar font is loaded from assets only when a non-empty file name is configured.
            Typeface font = Typeface.createFromAsset(getAssets(),
                    RGCApplication.FONT_NAVBAR);
            ((TextView) findViewById(R.id.fbTitleText)).setTypeface(font);
        }

        QuizState qs = QuizState.getInstance();
        int feedbackStrId;

        this.correct = this.countCorrectAnswers();
        this.total = qs.getSelectedAnswers().size();
        // Float division keeps the fraction before truncation: 3 of 4 gives 0.75 * 100 = 75. With
        // no answers, 0f/0f is NaN, which the int cast turns into 0.
        this.percent = (int) (( ((float) correct) / (float) total) * 100);

        // Bands are ten points wide and centred on the tens: 75 falls in the "<= 75" band and gets
        // sum_070. Anything above 95 gets sum_100.
        if (percent <= 5) {
            feedbackStrId = R.string.sum_000;
        } else if (percent <= 15) {
            feedbackStrId = R.string.sum_010;
        } else if (percent <= 25) {
            feedbackStrId = R.string.sum_020;
        } else if (percent <= 35) {
            feedbackStrId = R.string.sum_030;
        } else if (percent <= 45) {
            feedbackStrId = R.string.sum_040;
        } else if (percent <= 55) {
            feedbackStrId = R.string.sum_050;
        } else if (percent <= 65) {
            feedbackStrId = R.string.sum_060;
        } else if (percent <= 75) {
            feedbackStrId = R.string.sum_070;
        } else if (percent <= 85) {
            feedbackStrId = R.string.sum_080;
        } else if (percent <= 95) {
            feedbackStrId = R.string.sum_090;
        } else {
            feedbackStrId = R.string.sum_100;
        }
        
        String feedbackStr = this.getString(feedbackStrId);

        // set text
        String summaryStr = getString(R.string.sum_format,
                countCorrectAnswers(), qs.getSelectedAnswers().size(), this.percent,
                feedbackStr
               );

        ((TextView) findViewById(R.id.summaryTV)).setText(summaryStr);

        View v = findViewById(R.id.share);

        // When sharing is turned off, the share view is removed from the layout instead of getting
        // a listener.
        if (QuizConstants.shareResults()) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "";
                    if (QuizConstants.isCompetition()) {
                        // The competition text adds the elapsed seconds to the score. The listener
                        // reads the fields when tapped, so it uses the values set in onCreate.
                        shareBody = getString(R.string.quiz_share_comp, SummaryActivity.this.correct, SummaryActivity.this.total, SummaryActivity.this.tookTime);
                    } else {
                        shareBody = getString(R.string.quiz_share_norm, SummaryActivity.this.correct, SummaryActivity.this.total);
                    }
                    sharingIntent.putExtra(
                            android.content.Intent.EXTRA_SUBJECT,
                            getString(R.string.quiz_title));
                    sharingIntent.putExtra(
                            android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent,
                            getString(R.string.share_via)));
                }
            });
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Counts the selected answers whose isCorrect is true; each entry is the answer chosen for one
     * question.
     */
    private int countCorrectAnswers() {
        QuizState qs = QuizState.getInstance();
        int correctCount = 0;
        for (Answer answer : qs.getSelectedAnswers()) {
            if (answer.isCorrect()) {
                correctCount++;
            }
        }
        return correctCount;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // post to analyzer
        Analyzer.getInstance().onActivityStart(this,
                QuizFacade.getInstance().getQuizTitle());
        if (QuizConstants.isCompetition() && !this.resultSent) {
            // The result is sent off the main thread; a start while it is on its way sends nothing.
            this.resultSent = true;
            new Thread() {
                @Override
                public void run() {
                    SharedPreferences sp = getSharedPreferences(
                            RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
                    // The stored user id is used if present, otherwise -1 is passed to the
                    // handler.
                    int userId = sp.getInt("userid", -1);
                    SummaryActivity.this.resultSent = QuizConstants
                            .getCompetitionHandler().handleQuizResult(
                                    SummaryActivity.this, userId,
                                    SummaryActivity.this.tookTime,
                                    SummaryActivity.this.correct,
                                    SummaryActivity.this.total,
                                    QuizConstants.getStopTime());
                }
            }.start();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void againTapped(View view) {
        // State is cleared before navigating, so the next screen starts a fresh round.
        QuizState.getInstance().reset();
        Class c;
        try {
            // The check counts every category of the loaded quiz, not only the selected ones. A
            // single-category quiz skips category selection.
            if (QuizState.getInstance().isSingleCategoryQuiz()) {
                c = SelectQuestionCountActivity.class;
            } else {
                // The category screen's class is named in a string resource and loaded by
                // reflection.
                c = Class.forName(getResources().getString(
                        R.string.selCatClass));
            }
            Intent intent = new Intent(this, c);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            // A failed class lookup is only logged, and no screen is opened.
            Log.e("WQ", "Class for name failed", e);
        }
        // The activity finishes whether or not the next screen could be started.
        this.finish();
    }
}
