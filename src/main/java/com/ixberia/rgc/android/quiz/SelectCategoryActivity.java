/*
 * Shows the quiz's categories in a multi-select list, stores the checked ones in the shared
 * QuizState and then opens SelectQuestionCountActivity. onCreate applies the optional banner,
 * background and title font from QuizFacade and RGCApplication. onStart either gates a competition
 * behind a registration check or resets QuizState and fills the list, sorted by name or by the
 * numeric part of the category id. onClick reads the checked rows, so it depends on onStart having
 * built listView and adapter, and it will not move on with an empty selection.
 */
package com.ixberia.rgc.android.quiz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.quiz.model.Category;
import com.ixberia.rgc.android.quiz.model.Quiz;
import com.ixberia.rgc.android.quiz.model.QuizConstants;
import com.ixberia.rgc.android.quiz.model.QuizState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Lets the user choose the quiz categories.
 */
public class SelectCategoryActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Used only to warn when QuizState holds no quiz.
     */
    private static Logger LOGGER = Logger
            .getLogger(SelectCategoryActivity.class.getName());

    /**
     * Set in onCreate and passed to the analytics call in onStart; it stays null when the facade
     * has no quiz title.
     */
    private String title;

    /**
     * Both are assigned only in onStart's non-competition branch, and only when a quiz exists;
     * onClick reads both.
     */
    private ArrayAdapter<Category> adapter;
    private ListView listView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context before the activity inflates any views lets Calligraphy apply
        // custom fonts to them.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.quiz_select_cats);


        // The banner ImageView stays hidden unless the facade supplies a resource id.
        Integer rid = QuizFacade.getInstance().getCategoryBanner();
        if (rid != null) {
            ImageView image = (ImageView) findViewById(R.id.q_selectCatsImage);
            image.setImageResource(rid);
            image.setVisibility(View.VISIBLE);
        }

        ButtonFormatter.formatButtons(this, R.id.buttonContinue);

        rid = QuizFacade.getInstance().getBackground();
        if (rid != null)
            findViewById(R.id.container).setBackgroundResource(rid);

        title = QuizFacade.getInstance().getQuizTitle();
        if (title != null) {
            TextView txt = (TextView) findViewById(R.id.titleText);
            txt.setText(title);
            // The navigation-bar font is loaded from assets only when a non-empty path is
            // configured; otherwise the title keeps its default typeface.
            if (RGCApplication.FONT_NAVBAR != null && !RGCApplication.FONT_NAVBAR.equals("")) {
                Typeface font = Typeface.createFromAsset(getAssets(),
                        RGCApplication.FONT_NAVBAR);
                txt.setTypeface(font);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Analyzer.getInstance().onActivityStart(this, title);

        // In competition mode no category list is built at all; the next screen draws its
        // questions from every cleaned category.
        if (QuizConstants.isCompetition()) {
            SharedPreferences prefs = getSharedPreferences(
                    RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
            // A missing preference gives null, and "done".equals(null) is false, so users who have
            // never registered also see the dialog.
            String regStat = prefs.getString("regstatus", null);
            if (!"done".equals(regStat)) {
                AlertDialog.Builder b = new AlertDialog.Builder(this,
                        R.style.DefaultTheme_Dialog);
                b.setMessage(R.string.quiz_registration_required);
                b.setPositiveButton(R.string.quiz_to_registration,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The dialog is dismissed before the registration activity starts,
                                // and this activity stays on the back stack beneath it.
                                arg0.dismiss();
                                Intent intent = new Intent();
                                intent.setClass(SelectCategoryActivity.this,
                                        RGCApplication.REGISTRATION_CLASS);
                                SelectCategoryActivity.this
                                        .startActivity(intent);
                            }
                        });
                b.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // Cancel also finishes this activity, so the user leaves the quiz
                                // flow instead of reaching the category list.
                                finish();
                            }
                        });

                AlertDialog dialog = b.create();

                dialog.show();
            } else {
                // Registered users skip category selection; because this runs in onStart, coming
                // back to this activity launches the question-count screen again.
                Intent intent = new Intent(this,
                        SelectQuestionCountActivity.class);
                startActivity(intent);
            }
        } else {

            QuizState qs = QuizState.getInstance();
            // The shared state is reset each time the activity becomes visible, before the
            // categories are read.
            qs.reset();
            Quiz quiz = qs.getQuiz();

            if (quiz != null) {

                // Sorting a new ArrayList copy leaves the order of the collection returned by
                // getCleanedCategories unchanged.
                List<Category> categories = new ArrayList<Category>(quiz.getCleanedCategories());

                Comparator<Category> comparator;
                if (QuizConstants.isSortCatByName()) {
                    comparator = new Comparator<Category>() {

                        @Override
                        public int compare(Category lhs, Category rhs) {
                            // String.compareTo is case-sensitive, so "Zoo" sorts before "apple".
                            return lhs.getName().compareTo(rhs.getName());
                        }
                    };
                } else {
                    // orders by the number that follows the 7-character id prefix
                    comparator = new Comparator<Category>() {
                        @Override
                        public int compare(Category lhs, Category rhs) {
                            // The suffixes "3" and "12" compare as 3 < 12, whereas plain string
                            // order would put "12" first; an id shorter than 7 characters or with
                            // a non-numeric rest makes substring or parseInt throw.
                            Integer lhsId = Integer.parseInt(lhs.getCatId()
                                    .substring(7));
                            Integer rhsId = Integer.parseInt(rhs.getCatId()
                                    .substring(7));
                            return lhsId.compareTo(rhsId);
                        }
                    };
                }

                Collections.sort(categories, comparator);

                // ArrayAdapter renders each Category through its toString into the text1 view of
                // quiz_category_item.
                adapter = new ArrayAdapter<Category>(this,
                        R.layout.quiz_category_item, android.R.id.text1,
                        categories);

                listView = (ListView) findViewById(R.id.categoryList);

                // Multiple-choice mode lets several rows be checked; onClick reads them back
                // through getCheckedItemPositions.
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                listView.setAdapter(adapter);

                Button button = (Button) findViewById(R.id.buttonContinue);

                button.setOnClickListener(this);

                adapter.notifyDataSetChanged();
            } else {
                // On this path no listener is attached to the continue button, so onClick is never
                // called from it while listView and adapter are still null.
                LOGGER.warning("quiz == null");
            }
        }
    }

    public void onClick(View v) {

        QuizState qs = QuizState.getInstance();
        // Clearing first means repeated taps replace the previous selection instead of adding to
        // it.
        qs.clearSelectedCategories();

        // The array also holds rows that were checked and then unchecked, now with the value
        // false, which is why valueAt is tested below.
        SparseBooleanArray checked = listView.getCheckedItemPositions();

        for (int i = 0; i < checked.size(); i++) {
            int position = checked.keyAt(i);
            if (checked.valueAt(i)) {
                // List positions match adapter positions, so each position picks the Category from
                // the sorted list shown in that row.
                qs.addSelectedCategory(adapter.getItem(position));
            }
        }

        for (Category c : qs.getSelectedCategories()) {
            Log.i(getClass().toString(), c.getCatId() + ": " + c.getName());
        }

        // With nothing selected, a dialog asks for a category and the user stays on this screen.
        if (qs.getSelectedCategories().size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    R.style.DefaultTheme_Dialog);

            builder.setMessage(getString(R.string.chooseACategory))
                    .setCancelable(true)
                    .setPositiveButton(getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {

            // The selection is passed on only through QuizState; the intent itself carries no
            // extras.
            Intent intent = new Intent(this, SelectQuestionCountActivity.class);
            startActivity(intent);
        }
    }
}
