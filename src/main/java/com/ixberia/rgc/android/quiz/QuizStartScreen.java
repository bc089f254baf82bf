package com.ixberia.rgc.android.quiz;

import com.ixberia.rgc.android.model.Button;
import com.ixberia.rgc.android.model.HtmlText;
import com.ixberia.rgc.android.model.ImageItem;
import com.ixberia.rgc.android.model.QuizScreen;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.quiz.model.QuizState;

import java.io.File;
import java.io.InputStream;

/**
 * Configuration for the screen that starts a quiz. Questions come from one of three sources: a
 * File, a resource id or an InputStream, depending on the constructor used.
 */
public class QuizStartScreen extends Screen {
	private static final long serialVersionUID = 5201850156395539563L;

	private Button button;
	private ImageItem img;
	private Integer ridSplash;
	private Integer ridQuizData;
	private Integer ridBackground;
	private boolean isRoot;
	private File file;

	private Integer ridSOund;
	private Integer ridFailSound;

	private HtmlText htmlText;

	private int[] ridBanners;

	private boolean showProgressDialog;
	private boolean showQuestionCount;

	private InputStream inputStream;

	private boolean showQuizDescription;
	private boolean autoStart;

	private Integer ridFeedbackActivityIn;
	private Integer ridQuestionActivityOut;

	private boolean sortByName;
	private boolean shareResult;

	private QuizState.QCountOption competitionCount;
	private CompetitionResultHandler resultHandler;

	private Integer ridSummaryBanner;
	private Integer ridFeedBackBanner;
	private Integer ridSelectQuestionCountBanner;
	private Integer ridSelectCategoryBanner;

	public Integer getRidSummaryBanner() {
		return ridSummaryBanner;
	}

	public void setRidSummaryBanner(Integer ridSummaryBanner) {
		this.ridSummaryBanner = ridSummaryBanner;
	}

	public Integer getRidFeedBackBanner() {
		return ridFeedBackBanner;
	}

	public void setRidFeedBackBanner(Integer ridFeedBackBanner) {
		this.ridFeedBackBanner = ridFeedBackBanner;
	}

	public Integer getRidSelectQuestionCountBanner() {
		return ridSelectQuestionCountBanner;
	}

	public void sortCategoriesByName(boolean sort) {
		setSortByName(sort);
	}

	public void setRidSelectQuestionCountBanner(
			Integer ridSelectQuestionCountBanner) {
		this.ridSelectQuestionCountBanner = ridSelectQuestionCountBanner;
	}

	public Integer getRidSelectCategoryBanner() {
		return ridSelectCategoryBanner;
	}

	public void setRidSelectCategoryBanner(Integer ridSelectCategoryBanner) {
		this.ridSelectCategoryBanner = ridSelectCategoryBanner;
	}

	/**
	 * Instantiates a new screen whose questions are read from a file.
	 * 
	 * @param file
	 *            a file containing all questions.
	 * @param showProgressDialog
	 *            whether a progress dialog is shown.
	 * @param showQuizDescription
	 *            whether a quiz description is shown.
	 * @param showQuestionCount
	 *            if true, lets the user choose how many questions are asked.
	 * @param title
	 *            a quiz title.
	 * @param buttonLable
	 *            the label of the start button.
	 */
	public QuizStartScreen(File file, boolean showProgressDialog,
			boolean showQuizDescription, boolean showQuestionCount,
			String title, String buttonLable) {
		// The start button targets a fresh QuizScreen that carries only the title, so each start
		// screen owns its own target.
		QuizScreen quizScreen = new QuizScreen();
		quizScreen.setTitle(title);
		setFile(file);
		this.showQuestionCount = showQuestionCount;
		this.showProgressDialog = showProgressDialog;
		// At this point the field has not been assigned, so this stores its current value, null. A
		// competition is configured only through setCompetition.
		setCompetitionCount(competitionCount);
		setShowQuizDescription(showQuizDescription);
		button = new Button();
		button.setLabel(buttonLable);
		button.setTarget(quizScreen);
		// Only this constructor turns result sharing on; the other two leave shareResult at the
		// default false.
		this.setShareResult(true);
		setRoot(false);
	}

	/**
	 * Instantiates a new screen.
	 * 
	 * @param quizData
	 *            resource id of the question data.
	 * @param showProgressDialog
	 *            whether a progress dialog is shown.
	 * @param showQuizDescription
	 *            whether a quiz description is shown.
	 * @param showQuestionCount
	 *            if true, lets the user choose how many questions are asked.
	 * @param title
	 *            a quiz title.
	 * @param buttonLable
	 *            the label of the start button.
	 */
	public QuizStartScreen(Integer quizData, boolean showProgressDialog,
			boolean showQuizDescription, boolean showQuestionCount,
			String title, String buttonLable) {
		// Used for questions bundled as a resource; file and inputStream remain null.
		QuizScreen quizScreen = new QuizScreen();
		quizScreen.setTitle(title);
		setRidQuizData(quizData);
		this.showQuestionCount = showQuestionCount;
		this.showProgressDialog = showProgressDialog;
		setShowQuizDescription(showQuizDescription);
		// The same self-assignment as in the File constructor: competitionCount stays null until
		// setCompetition is called.
		setCompetitionCount(competitionCount);
		button = new Button();
		button.setLabel(buttonLable);
		button.setTarget(quizScreen);
		setRoot(false);
	}

	/**
	 * Instantiates a new screen.
	 * 
	 * @param is
	 *            Inputstream containing all questions.
	 * @param showProgressDialog
	 *            whether a progress dialog is shown.
	 * @param showQuizDescription
	 *            whether a quiz description is shown.
	 * @param showQuestionCount
	 *            if true, lets the user choose how many questions are asked.
	 * @param title
	 *            a quiz title.
	 * @param buttonLable
	 *            the label of the start button.
	 */
	public QuizStartScreen(InputStream is, boolean showProgressDialog,
			boolean showQuizDescription, boolean showQuestionCount,
			String title, String buttonLable) {
		// The cast picks the Integer overload. Passing a bare null would be ambiguous between the
		// File, Integer and InputStream constructors.
		this((Integer) null, showProgressDialog, showQuizDescription,
				showQuestionCount, title, buttonLable);
		// Set after delegating, so ridQuizData stays null and the stream is the only question
		// source.
		setInputStream(is);
	}

	 /**
	    * creates a competition
	    * @param count
	    * @param handler
	    */
	    public void setCompetition(QuizState.QCountOption count, CompetitionResultHandler handler) {
	    	// Assigns the field directly; the effect is the same as calling setCompetitionCount.
	    	competitionCount = count;
	    	setResultHandler(handler);
	    }
	 
	 
	  /**
		 * @return the img
		 */
	public ImageItem getImg() {
		return img;
	}

	/**
	 * Sets a ImageItem
	 * 
	 * @param value
	 *            the img to set
	 */
	public void setImg(ImageItem value) {
		this.img = value;
	}

	/**
	 * @return the htmlText
	 */
	public HtmlText getHtmlText() {
		return htmlText;
	}

	/**
	 * @param value
	 *            the htmlText to set
	 */
	public void setHtmlText(HtmlText value) {
		this.htmlText = value;
	}

	/**
	 * @return the button
	 */
	public Button getButton() {
		return button;
	}

	/**
	 * @return the ridSplash
	 */
	public Integer getRidSplash() {
		return ridSplash;
	}

	/**
	 * @param ridSplash
	 *            the ridSplash to set
	 */
	public void setRidSplash(Integer ridSplash) {
		this.ridSplash = ridSplash;
	}

	/**
	 * @return the ridQuizData
	 */
	public Integer getRidQuizData() {
		return ridQuizData;
	}

	/**
	 * @param ridQuizData
	 *            the ridQuizData to set
	 */
	public void setRidQuizData(Integer ridQuizData) {
		this.ridQuizData = ridQuizData;
	}

	public Integer getRidSound() {
		return ridSOund;
	}

	public Integer getRidFailSound() {
		return ridFailSound;
	}

	public void setRidSound(Integer ridSOund) {
		this.ridSOund = ridSOund;
	}

	public void setRidFailSound(Integer ridFailSound) {
		this.ridFailSound = ridFailSound;
	}

	/**
	 * @return the ridBanners
	 */
	public int[] getRidBanners() {
		return ridBanners;
	}

	/**
	 * @param ridBanners
	 *            the ridBanners to set
	 */
	public void setRidBanners(int... ridBanners) {
		// The varargs array is stored as passed, so a caller's array and this field are the same
		// object. Calling with no arguments stores an empty array, not null.
		this.ridBanners = ridBanners;
	}

	/**
	 * @return the showProgressDialog
	 */
	public boolean showProgressDialog() {
		return showProgressDialog;
	}

	/**
	 * @param showProgressDialog
	 *            the showProgressDialog to set
	 */
	public void showProgressDialog(boolean showProgressDialog) {
		this.showProgressDialog = showProgressDialog;
	}

	/**
	 * @return showQuestionCount
	 */
	public boolean showQuestionCount() {
		return showQuestionCount;
	}

	/**
	 * @param showQuestionCount
	 *            the showQuestionCount to set
	 */
	public void showQuestionCount(boolean showQuestionCount) {
		this.showQuestionCount = showQuestionCount;
	}

	/**
	 * A stream containing the questions
	 * 
	 * @return the inputStream
	 */
	public InputStream getInputStream() {
		return inputStream;
	}

	/**
	 * @param inputStream
	 *            the inputStream to set
	 */
	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	/**
	 * Sets a background image for an Activity.
	 * 
	 * @param screenBg
	 *            ridDrawable
	 */
	public void setBackgroundDrawable(Integer screenBg) {
		this.ridBackground = screenBg;
	}

	public Integer getRidBackgroundDrawable() {
		return this.ridBackground;
	}

	public boolean isShowQuizDescription() {
		return showQuizDescription;
	}

	public void setShowQuizDescription(boolean showQuizDescription) {
		this.showQuizDescription = showQuizDescription;
	}

	public boolean isRoot() {
		return isRoot;
	}

	public void setRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}

	public boolean isAutoStart() {
		return autoStart;
	}

	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

	public Integer getRidFeedbackActivityIn() {
		return ridFeedbackActivityIn;
	}

	public Integer getRidQuestionActivityOut() {
		return ridQuestionActivityOut;
	}

	/**
	 * @param feedbackIn
	 *            animation resource for the incoming feedback activity
	 * @param questionOut
	 *            animation resource for the outgoing question activity
	 */
	public void setAnimRidQuestionFeedbackTransition(int feedbackIn,
			int questionOut) {
		// Both animations are set together so the feedback and question transitions always come as
		// a pair; before the first call both getters return null.
		this.ridFeedbackActivityIn = feedbackIn;
		this.ridQuestionActivityOut = questionOut;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public boolean isSortByName() {
		return sortByName;
	}

	public void setSortByName(boolean sortByName) {
		this.sortByName = sortByName;
	}

	public QuizState.QCountOption getCompetitionCount() {
		return competitionCount;
	}

	public void setCompetitionCount(QuizState.QCountOption competitionCount) {
		this.competitionCount = competitionCount;
	}

	public CompetitionResultHandler getResultHandler() {
		return resultHandler;
	}

	public void setResultHandler(CompetitionResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	public boolean shareResult() {
		return shareResult;
	}

	public void setShareResult(boolean shareResult) {
		this.shareResult = shareResult;
	}
}
