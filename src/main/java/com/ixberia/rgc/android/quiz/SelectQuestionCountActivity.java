/*
 * Decides how many questions the quiz uses and starts QuestionActivity with them through the
 * shared QuizState. onCreate styles the screen only when the count choice is enabled. onStart
 * resets the state, then does one of four things: starts at once with every question of every
 * category when the choice is off, starts a timed competition with a configured number of random
 * questions, shows a demo note, or shows only the count options the quiz has enough questions for.
 * startQuizTapped maps the checked radio button to a count, and startQuiz loads the questions and
 * marks the quiz running.
 */
package com.ixberia.rgc.android.quiz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.quiz.model.Category;
import com.ixberia.rgc.android.quiz.model.Question;
import com.ixberia.rgc.android.quiz.model.QuizConstants;
import com.ixberia.rgc.android.quiz.model.QuizState;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * An activity for the selection of how many questions you want to answer.
 */
public class SelectQuestionCountActivity extends AppCompatActivity {
    /**
     * Looked up once in onCreate; onStart hides it in demo builds, and startQuizTapped looks the
     * group up again on its own.
     */
    private RadioGroup rg;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quiz_select_q_count);

        rg = (RadioGroup) findViewById(R.id.countGroup);

        ButtonFormatter.formatButtons(this, R.id.button1);
        // Styling is skipped when the count choice is off, because onStart then starts the quiz
        // and finishes this activity right away.
        if (QuizConstants.isShowQuestionCount()) {
            Integer rid = QuizFacade.getInstance()
                    .getQuestionCountBanner();
            if (rid != null) {
                ImageView image = (ImageView) findViewById(R.id.q_selQCountImage);
                image.setImageResource(rid);
                image.setVisibility(View.VISIBLE);
            }

            rid = QuizFacade.getInstance().getBackground();
            if (rid != null)
                findViewById(R.id.container).setBackgroundResource(rid);

            if (RGCApplication.FONT_NAVBAR != null && !RGCApplication.FONT_NAVBAR.equals("")) {
                Typeface font = Typeface.createFromAsset(getAssets(),
                        RGCApplication.FONT_NAVBAR);
                TextView txt = (TextView) findViewById(R.id.titleText);
                txt.setTypeface(font);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        QuizState qs = QuizState.getInstance();
        qs.reset();
        // With the count choice off, every cleaned category is selected whatever the previous
        // screen chose, and all of their questions are used.
        if (!QuizConstants.isShowQuestionCount()) {
            qs.setLastSelectedQCount(QuizState.QCountOption.C_ALL);
            qs.addSelectedCategories(qs.getQuiz().getCleanedCategories());
            List<Question> questions = qs.getQuiz()
                    .getAllQuestions4Categories(qs.getSelectedCategories());

            startQuiz(qs, questions);
            // Finishing here means Back from the quiz does not return to this screen.
            finish();
        } else {
            // In a competition the count comes from QuizConstants; an option whose value is 20
            // draws 20 random questions from all cleaned categories, and the timer starts before
            // QuestionActivity opens.
            if (QuizConstants.isCompetition()) {
                QuizState.QCountOption count = QuizConstants.getCompetitionQuestionCount();
                qs.setLastSelectedQCount(count);
                List<Category> categories = new ArrayList<Category>(qs.getQuiz().getCleanedCategories());
                List<Question> questions = qs.getQuiz()
                        .getNRandQuestion4Categories(count.getValue(), categories);

                QuizConstants.startCompetitionTimer();
                startQuiz(qs, questions);
                // finish() does not return from onStart, so the analytics call and view setup
                // below still run for the finishing activity.
                finish();
            }
            Analyzer.getInstance().onActivityStart(this,
                    QuizFacade.getInstance().getQuizTitle());
            // Demo builds hide the radio group and show a note; startQuizTapped then takes the
            // first 8 questions.
            if (getResources().getBoolean(R.bool.isDemoVersion)) {
                rg.setVisibility(View.GONE);
                TextView tv = (TextView) findViewById(R.id.textView1);
                tv.setText(R.string.demoText);
            } else {
                // For a single-category quiz the first category is added to the selection here, so
                // startQuizTapped has a category to draw from.
                if (QuizState.getInstance().isSingleCategoryQuiz()) {
                    qs.addSelectedCategory(
                            QuizState.getInstance().getQuiz().getFirstCategory());
                }
                // The count covers the whole quiz, not just the selected categories.
                int numberOfQuestions = qs.getQuiz()
                        .getNumberOfQuestions();
                showCountView(numberOfQuestions, 10, R.id.count10);
                showCountView(numberOfQuestions, 20, R.id.count20);
                showCountView(numberOfQuestions, 30, R.id.count30);
                showCountView(numberOfQuestions, 40, R.id.count40);
                showCountView(numberOfQuestions, 50, R.id.count50);
                // Passing 51 shows "All" only when there are more than 50 questions; with 35
                // questions, 10, 20 and 30 are visible and 40, 50 and All are hidden.
                showCountView(numberOfQuestions, 51, R.id.countAll);

            }
        }
    }

    private void showCountView(int numberOfQuestions, int n, int rid) {
        // The option for n questions is shown only when at least n questions exist.
        findViewById(rid).setVisibility(numberOfQuestions >= n ? View.VISIBLE : View.GONE);
    }

    public void startQuizTapped(View view) {
        QuizState qs = QuizState.getInstance();
        Log.i(getClass().toString(), "Categories startQuiz:" + qs.getSelectedCategories().size());
        // If no button is checked, getCheckedRadioButtonId returns -1, no branch matches, and null
        // reaches startQuiz.
        List<Question> questions = null;

        if (getResources().getBoolean(R.bool.isDemoVersion)) {
            // The demo path does not update lastSelectedQCount.
            questions = qs.getQuiz()
                    .getFirstNQuestions4Categories(8, qs.getSelectedCategories());
        } else {
            RadioGroup rg = (RadioGroup) findViewById(R.id.countGroup);
            int selId = rg.getCheckedRadioButtonId();
            if (selId == R.id.count10) {
                // Each branch records the chosen option in QuizState before drawing that many
                // random questions from the selected categories.
                qs.setLastSelectedQCount(QuizState.QCountOption.C_10);
                questions = qs.getQuiz().getNRandQuestion4Categories(10,
                        qs.getSelectedCategories());
            } else if (selId == R.id.count20) {
                qs.setLastSelectedQCount(QuizState.QCountOption.C_20);
                questions = qs.getQuiz().getNRandQuestion4Categories(20,
                        qs.getSelectedCategories());
            } else if (selId == R.id.count30) {
                qs.setLastSelectedQCount(QuizState.QCountOption.C_30);
                questions = qs.getQuiz().getNRandQuestion4Categories(30,
                        qs.getSelectedCategories());
            } else if (selId == R.id.count40) {
                qs.setLastSelectedQCount(QuizState.QCountOption.C_40);
                questions = qs.getQuiz().getNRandQuestion4Categories(40,
                        qs.getSelectedCategories());
            } else if (selId == R.id.count50) {
                qs.setLastSelectedQCount(QuizState.QCountOption.C_50);
                questions = qs.getQuiz().getNRandQuestion4Categories(50,
                        qs.getSelectedCategories());
            } else if (selId == R.id.countAll) {
                qs.setLastSelectedQCount(QuizState.QCountOption.C_ALL);
                questions = qs.getQuiz()
                        .getAllQuestions4Categories(qs.getSelectedCategories());
            }
        }

        startQuiz(qs, questions);
    }

    protected void startQuiz(QuizState qs, List<Question> questions) {
        // The questions are added and the running flag is set before QuestionActivity is launched.
        qs.addQuestions(questions);

        qs.setQuizRunning(true);

        Intent intent = new Intent(this, QuestionActivity.class);
        startActivity(intent);
    }
}
