/*
 * Drives the quiz end to end under Robolectric and checks its parser. The UI tests start the local
 * web service, start the app as a registered user through AppDriver, and hand a QuizStartScreen to
 * doAction of the first tab's top screen. They then follow each activity the current one starts
 * with AppDriver.next. The helpers answer and play read the drawn questions from the QuizState
 * singleton, so they only work once the quiz has picked its questions and the screen shows
 * question i. The remaining tests feed QuizParser XML strings directly to check ordering, missing
 * attributes, the default locale and random draws.
 */
package com.ixberia.rgc.android.quiz;

import static com.ixberia.tyrol.android.AppDriver.next;
import static com.ixberia.tyrol.android.AppDriver.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.activity.ActionScreenActivity;
import com.ixberia.rgc.android.activity.QuizStartActivity;
import com.ixberia.rgc.android.model.HtmlText;
import com.ixberia.rgc.android.quiz.model.Question;
import com.ixberia.rgc.android.quiz.model.Quiz;
import com.ixberia.rgc.android.quiz.model.QuizState;
import com.ixberia.rgc.android.quiz.parser.QuizParser;
import com.ixberia.tyrol.android.AppDriver;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The quiz as an app opens it: a QuizStartScreen given to doAction of a screen in the tab bar */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	/**
	 * Two answers with exactly one marked correct, so every question built in the parse tests has
	 * a correct answer to look up.
	 */
	private static final String ANSWERS = "<answer id=\"a1\" isCorrect=\"true\">Ja</answer><answer id=\"a2\" isCorrect=\"false\">Nein</answer>";

	/**
	 * Set only by open; tests that only parse XML leave it null.
	 */
	private HttpServer server;

	@After
	public void stopStandIn() {
		// Stopping with delay 0 frees port 8765 at once, so the next test's AppDriver.standIn can
		// bind without waiting in its retry loop.
		if (server != null)
			server.stop(0);
	}

	private static QuizStartScreen quiz() {
		// Most tests start from this screen, which is built from the raw quiz data; the start-page
		// test reads the title back from navbarTitle and the last string from startButtonQSS.
		QuizStartScreen qss = new QuizStartScreen(R.raw.quiz_data, true, true, true, "Tirol-Quiz", "Quiz starten");
		qss.setTitle("Tirol-Quiz");
		HtmlText html = new HtmlText();
		// The start-page test finds part of this HTML in the data loaded into the start screen's
		// WebView.
		html.setValue("<p>Zwölf Fragen über Tirol und Wellness.</p>");
		qss.setHtmlText(html);
		// The count screen is expected to show q_selQCountImage as visible once this banner is
		// set.
		qss.setRidSelectQuestionCountBanner(R.drawable.banner_aktiv);
		return qss;
	}

	/** Starts the app and opens the quiz from the screen on top of the first tab */
	private Activity open(QuizStartScreen qss) throws Exception {
		// The web service is bound on port 8765 before the app starts, and its records go to a
		// fresh temp directory, so the startup run talks to a live server.
		server = AppDriver.standIn(AppDriver.tempDir());
		// startRegistered writes the preferences of a registered user with id 7, then follows
		// StartupActivity to the tab bar.
		TabActivity tabs = AppDriver.startRegistered();
		((ActionScreenActivity) top(tabs)).doAction(qss);
		// top idles the main looper first, so the activity pushed by doAction is the current one
		// of the selected tab when it is read.
		return top(tabs);
	}

	private static String text(Activity a, int id) {
		// Throws ClassCastException if the id is not a TextView, and NullPointerException if the
		// view is absent.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Ticks the given rows of the category screen and continues to the count screen */
	private static Activity choose(Activity categories, int... rows) throws Exception {
		// Rows are 0-based list positions; with the two categories of the raw quiz data, choosing
		// 0 and 1 ticks both.
		ListView list = categories.findViewById(R.id.categoryList);
		for (int row : rows)
			list.setItemChecked(row, true);
		categories.findViewById(R.id.buttonContinue).performClick();
		// The continue click only records a start intent; next idles and builds the count screen
		// from it.
		return next(categories);
	}

	/** Taps the right answer where right[i % right.length] holds, else a wrong one */
	private static Activity answer(Activity question, int i, boolean... right) {
		// Index i must be the question now on screen, because the correct text comes from the
		// singleton's i-th drawn question.
		Question q = QuizState.getInstance().getQuestions().get(i);
		// Only these three buttons are checked; invisible ones are skipped, so a question with two
		// answers still works.
		int[] ids = { R.id.answer1, R.id.answer2, R.id.answer3 };
		for (int id : ids) {
			TextView b = question.findViewById(id);
			// The first visible button whose text match equals the wanted flag is tapped. With
			// right = {true, false}, i=0 taps the correct text, i=1 a different one, i=2 the
			// correct one again.
			if (b.getVisibility() == View.VISIBLE
					&& b.getText().toString().equals(q.getCorrectAnswer().getText()) == right[i % right.length]) {
				b.performClick();
				return question;
			}
		}
		// Thrown when nothing fits, for example when a wrong answer is wanted but only the correct
		// one is visible.
		throw new AssertionError("no answer to tap");
	}

	/** Plays n questions with feedback and returns the summary */
	private static Activity play(Activity question, int n, boolean... right) throws Exception {
		for (int i = 0; i < n; i++) {
			// The title counts from 1, so with n=10 the first round expects "Frage 1/10" and the
			// last expects "Frage 10/10".
			assertEquals("Frage " + (i + 1) + "/" + n, text(question, R.id.qTitleText));
			Activity feedback = next(answer(question, i, right));
			// The same cyclic index as answer, so the expected feedback always matches the button
			// just tapped.
			assertEquals(right[i % right.length] ? "Richtig!" : "Leider falsch.", text(feedback, R.id.answerFeedback));
			feedback.findViewById(R.id.nextq).performClick();
			// After the n-th nextq tap, the activity that follows must be the summary, not another
			// question.
			question = next(feedback);
		}
		assertTrue(question instanceof SummaryActivity);
		return question;
	}

	private static Quiz parse(String xml) throws Exception {
		// Encodes as UTF-8 so non-ASCII text in test XML reaches the parser intact.
		return new QuizParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).parseQuiz();
	}

	@Test
	public void startPageOpensInTheTabAndItsButtonStartsTheQuiz() throws Exception {
		Activity start = open(quiz());
		assertTrue(start instanceof QuizStartActivity);
		assertEquals("Tirol-Quiz", text(start, R.id.navbarTitle));
		assertTrue(shadowOf((WebView) start.findViewById(R.id.textQSS)).getLastLoadDataWithBaseURL().data.contains("Tirol und Wellness"));
		assertEquals("Quiz starten", text(start, R.id.startButtonQSS));
		start.findViewById(R.id.startButtonQSS).performClick();
		// The start button only records an intent; next builds the splash activity it names.
		assertTrue(next(start) instanceof QuizSplashActivity);
	}

	@Test
	public void quizIsPlayedToTheSummaryAndPlayedAgainWithOneCategory() throws Exception {
		Activity start = open(quiz());
		start.findViewById(R.id.startButtonQSS).performClick();
		// Start page to splash, then splash to category list, with no tap in between, so the
		// splash opens the categories by itself.
		Activity categories = next(next(start));
		assertEquals(2, ((ListView) categories.findViewById(R.id.categoryList)).getCount());
		Activity count = choose(categories, 0, 1);
		assertEquals(View.VISIBLE, count.findViewById(R.id.q_selQCountImage).getVisibility());
		// With both categories ticked, button1 leads to ten questions, as the "Frage i/10" titles
		// checked in play require.
		count.findViewById(R.id.button1).performClick();
		Activity summary = play(next(count), 10, true, false);
		// Ten rounds alternating right and wrong give 5 correct: 5/10 = 50 %, the half-done
		// message.
		assertEquals("5 von 10 richtig (50 %)\nDie Hälfte ist geschafft.", text(summary, R.id.summaryTV));

		summary.findViewById(R.id.sumB1).performClick();
		// sumB1 leads back to the category list; now only the second category is ticked.
		count = choose(next(summary), 1);
		count.findViewById(R.id.button1).performClick();
		// The same button now yields six questions, all answered right: 6/6 = 100 % gives the
		// perfect message.
		summary = play(next(count), 6, true);
		assertEquals("6 von 6 richtig (100 %)\nPerfekt! Alle Fragen richtig.", text(summary, R.id.summaryTV));
	}

	@Test
	public void competitionHandsItsResultToTheAppAndTheRankingIsFilledByTheApp() throws Exception {
		// Slots for userId, correct and total, filled by the handler; an array because the
		// anonymous class can only capture effectively final locals.
		final int[] result = new int[3];
		// Released once the result is handed over, so the test waits however the handler call is
		// scheduled.
		final CountDownLatch sent = new CountDownLatch(1);
		QuizStartScreen qss = quiz();
		qss.setCompetition(QuizState.QCountOption.C_10, new CompetitionResultHandler() {
			@Override
			public boolean handleQuizResult(Context c, int userId, float seconds, int correct, int total, long stop) {
				result[0] = userId;
				result[1] = correct;
				result[2] = total;
				sent.countDown();
				return true;
			}
		});
		Activity start = open(qss);
		AppDriver.app().getSharedPreferences("tyrol", Context.MODE_PRIVATE).edit().putString("regstatus", "done").commit();
		start.findViewById(R.id.startButtonQSS).performClick();
		// Nothing is tapped between the start page and the first question in competition mode:
		// four activities follow one another on their own.
		Activity question = next(next(next(next(start))));
		for (int i = 0; i < 10; i++)
			question = next(answer(question, i, i < 7));
		assertTrue(question instanceof SummaryActivity);
		assertTrue(sent.await(5, TimeUnit.SECONDS));
		// 7 is the user id that startRegistered stored; correct is 7 from the first seven taps;
		// total is 10 from option C_10.
		assertEquals(7, result[0]);
		assertEquals(7, result[1]);
		assertEquals(10, result[2]);

		// A static hook; the ranking activity gets its content from whatever provider is set when
		// it is created.
		QuizRankingActivity.PROVIDER = new QuizRankingActivity.QuizRankingProvider() {
			@Override
			public void fillContent(QuizRankingActivity a) {
				TextView row = new TextView(a);
				row.setText("1. Anna Muster 7/10");
				((FrameLayout) a.findViewById(R.id.rankingContent)).addView(row);
			}
		};
		((ActionScreenActivity) start).doAction(new QuizRankingActivity.QuizRankingScreen());
		Activity ranking = next(start);
		assertTrue(ranking instanceof QuizRankingActivity);
		// One child in rankingContent shows the provider's fillContent ran on the created
		// activity.
		assertEquals(1, ((FrameLayout) ranking.findViewById(R.id.rankingContent)).getChildCount());
	}

	@Test
	public void aCategoryReferencedBeforeItIsDeclaredGetsNoQuestion() throws Exception {
		// The question's category_ref comes before the category element; the category is still
		// kept, but the question is attached to none.
		Quiz quiz = parse("<quiz><question id=\"q1\"><category_ref>quizcat1</category_ref><text>A?</text>" + ANSWERS
				+ "</question><category id=\"quizcat1\" name=\"A\"/></quiz>");
		assertEquals(1, quiz.getCategories().size());
		assertEquals(0, quiz.getNumberOfQuestions());
	}

	@Test(expected = NullPointerException.class)
	public void anAnswerWithoutIsCorrectFailsTheParse() throws Exception {
		// The answer lacks isCorrect, and the parse is expected to end in NullPointerException.
		parse("<quiz><category id=\"quizcat1\" name=\"A\"/><question id=\"q1\"><category_ref>quizcat1</category_ref>"
				+ "<text>A?</text><answer id=\"a1\">Ja</answer></question></quiz>");
	}

	@Test
	public void aQuizIsReadOnADeviceInTurkish() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			Quiz quiz = parse("<quiz><category id=\"quizcat1\" name=\"A\"/><question id=\"q1\"><category_ref>quizcat1</category_ref>"
					+ "<text>A?</text><description>Weil.</description>" + ANSWERS + "</question></quiz>");
			assertEquals("Weil.", quiz.getQuestions4Category(quiz.getFirstCategory()).get(0).getDescription());
		} finally {
			// Restored in finally, so a failed assertion does not leave the JVM in the Turkish
			// locale for later tests.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void randomQuestionsAreDrawnFromCategoriesBesideOneWithoutQuestions() throws Exception {
		StringBuilder xml = new StringBuilder("<quiz><category id=\"quizcat1\" name=\"A\"/><category id=\"quizcat2\" name=\"B\"/>");
		// Twelve questions, all in quizcat1; quizcat2 stays empty.
		for (int i = 0; i < 12; i++)
			xml.append("<question id=\"q").append(i).append("\"><category_ref>quizcat1</category_ref><text>A?</text>").append(ANSWERS).append("</question>");
		Quiz quiz = parse(xml.append("</quiz>").toString());
		// Asking 11 from both categories still returns 11, so the empty category neither lowers
		// the count nor fails the draw.
		assertEquals(11, quiz.getNRandQuestion4Categories(11, new ArrayList<>(quiz.getCategories())).size());
	}

	@Test
	public void theFeedbackSoundIsReleasedWhenTheFeedbackScreenCloses() throws Exception {
		// the stand-in player reads no file, so the quiz data serves as the sound resource
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		final List<ShadowMediaPlayer> players = new ArrayList<>();
		// Records the shadow of each player created, so the test can read the feedback player's
		// state.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		QuizStartScreen qss = quiz();
		qss.setRidSound(R.raw.quiz_data);
		Activity start = open(qss);
		start.findViewById(R.id.startButtonQSS).performClick();
		Activity count = choose(next(next(start)), 0);
		count.findViewById(R.id.button1).performClick();
		// Only the answer tap; the feedback activity is built by hand below so its lifecycle can
		// be driven step by step.
		Activity question = answer(next(count), 0, true);
		ActivityController<FeedbackActivity> feedback = Robolectric
				.buildActivity(FeedbackActivity.class, shadowOf(question).getNextStartedActivity()).setup();
		// The first player created is the feedback sound, already playing once setup has run.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		feedback.get().findViewById(R.id.nextq).performClick();
		feedback.pause().stop().destroy();
		// END after the full pause, stop and destroy means the player was released, not only
		// stopped.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}

	@Test
	public void aSplashScreenRecreatedWhileItParsesOpensTheCategoriesOnce() throws Exception {
		Activity start = open(quiz());
		PausedExecutorService parser = new PausedExecutorService();
		// AsyncTask work is held in this executor until runAll, so the parse cannot finish before
		// the recreate.
		ShadowPausedAsyncTask.overrideExecutor(parser);
		ActivityController<QuizSplashActivity> splash = Robolectric.buildActivity(QuizSplashActivity.class,
				new Intent(start, QuizSplashActivity.class).putExtra("autostart", true)).setup().recreate();
		// Runs the held parse only after the recreate.
		parser.runAll();
		// get returns the recreated instance, which must start the category list.
		assertTrue(next(splash.get()) instanceof SelectCategoryActivity);
		AppDriver.idle();
		// After more idling, no further start is recorded, so the categories open only once.
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
