/*
 * Holds the quiz settings for the whole process in static fields: resource ids for banners,
 * sounds, splash, background and animations, display flags, the quiz data source, and competition
 * mode. Static setters store values and the screens read them through getters, with no
 * synchronization. Competition mode is on whenever a question count option has been set.
 * startCompetitionTimer must run before stopCompetitionTimer for the elapsed time and stop time to
 * mean anything.
 */
package com.ixberia.rgc.android.quiz.model;

import com.ixberia.rgc.android.quiz.CompetitionResultHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public final class QuizConstants {
    /**
     * Null means no quiz background drawable is configured.
     */
    private static Integer QUIZ_DRAWABLE_BG = null;
    private static boolean FORCE_RELOAD = true;
    /**
     * When false, SummaryActivity hides its share button.
     */
    private static boolean SHARE_RESULTS = true;
    private static boolean SHOW_PROGRESS_DIALOG = false;

    /** Use this if you canoot use an input stream **/
    private static File FILE;
    private static InputStream INPUTSTREAM = null;

    private static Integer SUCCESS_SOUND = null;
    private static Integer FAIL_SOUND = null;

    private static Integer SPLASH_SCREEN = null;;
    /**
     * Null until the first banner is added; getRandomBannerRid returns null in that case.
     */
    private static List<Integer> BANNER_LIST = null;

    private static boolean SHOW_QUESTION_COUNT = true;

    private static Integer CATEGORY_BANNER = null;
    private static Integer QUESTION_COUNT_BANNER = null;
    private static Integer FEEDBACK_BANNER = null;
    private static Integer SUMMARY_BANNER = null;

    private static String QUIZ_TITLE = null;
    private static Integer QUESTION_OUT_ANIM = null;
    private static Integer FEEDBACK_IN_ANIM = null;

    /**
     * Defaults to false.
     */
    private static boolean SORT_CAT_NAME;

    /**
     * A non-null value switches competition mode on; see isCompetition.
     */
    private static QuizState.QCountOption COMPETITION_COUNT;

    /**
     * Start timestamp in epoch milliseconds, 0 until the timer is started.
     */
    private static long COMPETITION_TIME;
    /**
     * Epoch milliseconds of the last stop, 0 until the timer is stopped.
     */
    private static long STOP_TIME;

    private static CompetitionResultHandler COMPETITION_HANDLER;

    private QuizConstants() {
        // must not be instantiated
    }

    public static void setQuestionFeedbackAnims(Integer questionOut,
            Integer feedBackIn) {
        QUESTION_OUT_ANIM = questionOut;
        FEEDBACK_IN_ANIM = feedBackIn;
    }

    public static Integer getFeedbackInAnim() {
        return FEEDBACK_IN_ANIM;
    }

    public static Integer getQuestionOutAnim() {
        return QUESTION_OUT_ANIM;
    }

    public static void setShowQuestionCount(boolean show) {
        SHOW_QUESTION_COUNT = show;
    }

    public static boolean isShowQuestionCount() {
        return SHOW_QUESTION_COUNT;
    }

    public static Integer getSuccessSound() {
        return SUCCESS_SOUND;
    }

    public static Integer getFailSound() {
        return FAIL_SOUND;
    }

    public static void setSuccessSound(Integer resId) {
        SUCCESS_SOUND = resId;
    }

    public static void setFailSound(Integer resId) {
        FAIL_SOUND = resId;
    }

    /**
     * The list is created on first use, so banners can be added one at a time or in bulk.
     */
    public static void addBanner(int resId) {
        if (BANNER_LIST == null) {
            BANNER_LIST = new LinkedList<>();
        }
        BANNER_LIST.add(resId);
    }

    public static void addBannerToList(Collection<Integer> banners) {
        if (BANNER_LIST == null) {
            BANNER_LIST = new LinkedList<>();
        }
        BANNER_LIST.addAll(banners);
    }

    /**
     * Returns the cached input stream or the inpsustream of the cached file, if
     * any was set
     * 
     * @return the stream, or null if none is available
     */
    public static InputStream getInputStream() {
        InputStream stream = null;
        // A configured file wins over a stored stream. A new FileInputStream is opened on each
        // call, and the caller must close it.
        if (FILE != null) {
            try {
                stream = new FileInputStream(FILE);
            } catch (FileNotFoundException e) {
                // if file was deleted after setting it.
                return null;
            }
        } else if (INPUTSTREAM != null) {
            // The stored stream is handed out as the same object on every call.
            stream = INPUTSTREAM;
        }
        return stream;
    }

    public static void setInputStream(InputStream is) {
        INPUTSTREAM = is;
    }

    public static void setFile(File file) {
        // Any stream set earlier is closed before the file takes over.
        if (INPUTSTREAM != null) {
            try {
                INPUTSTREAM.close();
            } catch (IOException e) {
                // do nothing
            }
        }
        FILE = file;
    }

    public static boolean isForceReload() {
        return FORCE_RELOAD;
    }

    public static void setForceReload(boolean forceReload) {
        FORCE_RELOAD = forceReload;
    }

    public static Integer getRandomBannerRid() {
        Integer rid;
        if (BANNER_LIST != null) {
            // Seeded with the current time; each listed banner is equally likely.
            Random r = new Random(new Date().getTime());
            rid = BANNER_LIST.get(r.nextInt(BANNER_LIST.size()));
        } else {
            rid = null;
        }
        return rid;
    }

    public static boolean showProgressDialog() {
        return SHOW_PROGRESS_DIALOG;
    }

    public static void showProgressDialog(boolean show) {
        SHOW_PROGRESS_DIALOG = show;
    }

    public static Integer getQuizDrawableBGRid() {
        return QUIZ_DRAWABLE_BG;
    }

    public static void setQuizDrawableBGRid(Integer drawableBgRid) {
        QUIZ_DRAWABLE_BG = drawableBgRid;
    }

    public static Integer getSplash() {
        return SPLASH_SCREEN;
    }

    public static void setCompetition(QuizState.QCountOption count) {
        QuizConstants.COMPETITION_COUNT = count;
    }

    public static void setSplash(Integer splashRid) {
        SPLASH_SCREEN = splashRid;
    }

    public static void setCategoryBanner(Integer ridSelectCategoryBanner) {
        CATEGORY_BANNER = ridSelectCategoryBanner;
    }

    public static Integer getCategoryBanner() {
        return CATEGORY_BANNER;
    }

    public static void setQuestionCountBanner(Integer ridSelectQuestionCountBanner) {
        QUESTION_COUNT_BANNER = ridSelectQuestionCountBanner;
    }

    public static Integer getQuestionCountBanner() {
        return QUESTION_COUNT_BANNER;
    }

    public static void setFeedbackBanner(Integer ridFeedBackBanner) {
        FEEDBACK_BANNER = ridFeedBackBanner;
    }

    public static Integer getFeedbackBanner() {
        return FEEDBACK_BANNER;
    }

    public static void setSummaryBanner(Integer ridSummaryBanner) {
        SUMMARY_BANNER = ridSummaryBanner;
    }

    public static Integer getSummaryBanner() {
        return SUMMARY_BANNER;
    }

    public static void setQuizTitle(String title) {
        QUIZ_TITLE = title;
    }

    public static String getTitle() {
        return QUIZ_TITLE;
    }

    public static void sortCatByName(boolean sortByName) {
        // Same as setSortCatByName.
        setSortCatByName(sortByName);
    }

    public static boolean isSortCatByName() {
        return SORT_CAT_NAME;
    }

    public static void setSortCatByName(boolean sortByName) {
        SORT_CAT_NAME = sortByName;
    }

    public static boolean isCompetition() {
        return QuizConstants.COMPETITION_COUNT != null;
    }

    public static QuizState.QCountOption getCompetitionQuestionCount() {
        return QuizConstants.COMPETITION_COUNT;
    }

    public static void startCompetitionTimer() {
        QuizConstants.COMPETITION_TIME = System.currentTimeMillis();
    }

    public static long stopCompetitionTimer() {
        STOP_TIME = System.currentTimeMillis();
        // Returns the milliseconds since startCompetitionTimer: start at 1000 and stop at 4500
        // gives 3500. Without a start, the base is 0, so the result is the current epoch time.
        return STOP_TIME - QuizConstants.COMPETITION_TIME;
    }

    public static void setCompetitionHandler(
            CompetitionResultHandler resultHandler) {
        QuizConstants.COMPETITION_HANDLER = resultHandler;
    }

    public static CompetitionResultHandler getCompetitionHandler() {
        return QuizConstants.COMPETITION_HANDLER;
    }

    public static long getStopTime() {
        return QuizConstants.STOP_TIME;
    }

    public static void setShareResults(boolean shareResults) {
        QuizConstants.SHARE_RESULTS = shareResults;
    }

    public static boolean shareResults() {
        return QuizConstants.SHARE_RESULTS;
    }
}
