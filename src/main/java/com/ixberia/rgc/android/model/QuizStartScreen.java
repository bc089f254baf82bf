/*
 * Start screen for a quiz. Each constructor takes the quiz data from one source (a File, an
 * Integer resource id or an InputStream), builds a fresh QuizScreen with the given title, and
 * makes it the target of a new Button with the given label. The screen also holds display flags,
 * resource ids for banners, splash, sound, background and transition animations, and an image and
 * HTML text. The button has no setter, so callers always get the one made in the constructor.
 */
package com.ixberia.rgc.android.model;

import java.io.File;
import java.io.InputStream;

public class QuizStartScreen extends Screen {

	private static final long serialVersionUID = 5201850156395539563L;

	private ImageItem img;
	private HtmlText htmlText;
	private Button button;
	/**
	 * Resource ids are boxed so that null can mean "not set". The constructor used decides which
	 * of ridQuizData, inputStream or file is filled, and the others stay null unless their setters
	 * are called later.
	 */
	private Integer ridSplash;
	private Integer ridQuizData;
	private InputStream inputStream;
	private Integer ridQuestionActivityOut, ridFeedbackActivityIn;
	private Integer ridSOund;
	private boolean showQuizDescription;
	private Integer ridBackground;
	private int[] ridBanners;
	private boolean showProgressDialog;
	private boolean showQuestionCount;
	private File file;
	private boolean isRoot, autoStart;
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

	public void setRidSelectQuestionCountBanner(Integer ridSelectQuestionCountBanner) {
		this.ridSelectQuestionCountBanner = ridSelectQuestionCountBanner;
	}

	public Integer getRidSelectCategoryBanner() {
		return ridSelectCategoryBanner;
	}

	public void setRidSelectCategoryBanner(Integer ridSelectCategoryBanner) {
		this.ridSelectCategoryBanner = ridSelectCategoryBanner;
	}

	/**
	 * The title goes to the new QuizScreen, not to this screen. ridQuizData and inputStream stay
	 * null.
	 */
	public QuizStartScreen(File file, boolean showProgressDialog,
			boolean showQuizDescription, boolean showQuestionCount, String title,
			String buttonLable) {
		super();
		QuizScreen quizScreen = new QuizScreen();
		quizScreen.setTitle(title);
		setFile(file);
		this.showQuestionCount = showQuestionCount;
		this.showProgressDialog = showProgressDialog;
		setShowQuizDescription(showQuizDescription) ;
		this.button = new Button();
		this.button.setLabel(buttonLable);
		this.button.setTarget(quizScreen);
		setRoot(false);
	}

	/**
	 * Wires the button the same way as the File constructor but stores a resource id and leaves
	 * file null. ridQuizData may be null, which is what the InputStream constructor passes.
	 */
	public QuizStartScreen(Integer ridQuizData, boolean showProgressDialog, boolean showQuizDescription, boolean showQuestionCount,
			String title, String buttonLable) {
		super();
		QuizScreen quizScreen = new QuizScreen();
		quizScreen.setTitle(title);
		setRidQuizData(ridQuizData);
		this.showQuestionCount = showQuestionCount;
		this.showProgressDialog = showProgressDialog;
		setShowQuizDescription(showQuizDescription) ;
		this.button = new Button();
		this.button.setLabel(buttonLable);
		this.button.setTarget(quizScreen);
		setRoot(false);
	}

	public QuizStartScreen(InputStream is, boolean showProgressDialog, boolean showQuizDescription, boolean showQuestionCount, String title,
			String buttonLable) {
		// The cast selects the Integer overload, because a bare null would match both the File and
		// the Integer constructor and would not compile. The stream is set after delegating, which
		// leaves ridQuizData null.
		this((Integer) null, showProgressDialog, showQuizDescription, showQuestionCount, title, buttonLable);
		setInputStream(is);
	}

	public ImageItem getImg() {
		return img;
	}

	public void setImg(ImageItem value) {
		this.img = value;
	}

	public HtmlText getHtmlText() {
		return htmlText;
	}

	public void setHtmlText(HtmlText value) {
		this.htmlText = value;
	}

	public Button getButton() {
		return button;
	}

	public Integer getRidSplash() {
		return ridSplash;
	}

	public void setRidSplash(Integer ridSplash) {
		this.ridSplash = ridSplash;
	}

	public Integer getRidQuizData() {
		return ridQuizData;
	}

	public void setRidQuizData(Integer ridQuizData) {
		this.ridQuizData = ridQuizData;
	}

	public Integer getRidSound() {
		return ridSOund;
	}

	public void setRidSound(Integer ridSOund) {
		this.ridSOund = ridSOund;
	}

	public int[] getRidBanners() {
		return ridBanners;
	}

	/**
	 * Varargs: passing an array stores that same array, so later changes by the caller show
	 * through. A call with no arguments stores an empty array, while the field stays null until
	 * the first call.
	 */
	public void setRidBanners(int... ridBanners) {
		this.ridBanners = ridBanners;
	}

	/**
	 * The getter and setter share the name showProgressDialog with no get or set prefix, so tools
	 * that look for JavaBeans prefixes will not see this property. The same holds for
	 * showQuestionCount.
	 */
	public boolean showProgressDialog() {
		return showProgressDialog;
	}

	public void showProgressDialog(boolean showProgressDialog) {
		this.showProgressDialog = showProgressDialog;
	}

	public boolean showQuestionCount() {
		return showQuestionCount;
	}

	public void showQuestionCount(boolean showQuestionCount) {
		this.showQuestionCount = showQuestionCount;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	/**
	 * Stores into ridBackground, which is read back through getRidBackgroundDrawable even though
	 * the setter and getter names differ.
	 */
	public void setBackgroundDrawable(Integer screenBg) {
		ridBackground = screenBg;
	}

	public Integer getRidBackgroundDrawable() {
		return ridBackground;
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
	 * Sets both transition ids at once, with feedback-in first and question-out second. The ints
	 * are autoboxed, and both getters return null until this is called.
	 */
	public void setAnimRidQuestionFeedbackTransition(int feedbackIn, int questionOut) {
		this.ridFeedbackActivityIn = feedbackIn;
		this.ridQuestionActivityOut = questionOut;	
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

}
