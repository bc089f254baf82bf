/*
 * Holds the quiz module's configuration as static QuizConstants state, writing it through setters
 * and reading it back through getters, and drives the loading of quiz data. parseQuiz either
 * reuses an already parsed quiz or runs ParseTask, which parses on a background thread, stores the
 * result in QuizState and calls pushNext. pushNext opens question-count selection for
 * single-category quizzes, or else the category screen named by a string resource.
 * initQuizFromQuizStartScreen copies every setting of a start screen before any parsing happens.
 */
package com.ixberia.rgc.android.quiz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.quiz.model.Quiz;
import com.ixberia.rgc.android.quiz.model.QuizConstants;
import com.ixberia.rgc.android.quiz.model.QuizState;
import com.ixberia.rgc.android.quiz.parser.QuizParser;

import java.io.File;
import java.io.InputStream;

/**
 * Facade and entry point for the quiz module.
 *
 */
public class QuizFacade {


	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static QuizFacade INSTANCE = new QuizFacade();

	/**
	 * @return the {@link QuizFacade} application scoped instance
	 */
	public static QuizFacade getInstance(){
		return INSTANCE;
	}

	private QuizFacade(){


	}

	public void setRandomBGImage(ImageView view){
		// Nothing changes when no banner is configured or the view is absent.
		Integer rid = QuizConstants.getRandomBannerRid();

		if(rid!=null && view!=null){
			view.setBackgroundResource(rid);
			view.setVisibility(ImageView.VISIBLE);
		}

	}

	public void initQuizFromQuizStartScreen(QuizStartScreen qss,Context ctxt){
		// A file takes priority over a raw resource id or a stream, and only the file path passes
		// the share-results flag.
		File f = qss.getFile();
		if(f!=null){
			initQuiz(f, qss.showProgressDialog(),qss.showQuestionCount(),qss.shareResult());
		}
		else{
			// Without a file, a raw resource id wins over the start screen's own input stream.
			initQuiz(qss.getRidQuizData()!=null?ctxt.getResources().openRawResource(qss.getRidQuizData()):qss.getInputStream(), qss.showProgressDialog(),qss.showQuestionCount());

		}
		// These settings are written to QuizConstants after the data source, all as static state
		// that the quiz screens read later.
		setBannerRids(qss.getRidSplash(), qss.getRidSelectCategoryBanner(), qss.getRidSelectQuestionCountBanner(),qss.getRidFeedBackBanner(),qss.getRidSummaryBanner(), qss.getRidBanners());
		setSound(qss.getRidSound(), qss.getRidFailSound());
		sortCategoriesByName(qss.isSortByName());
		setBackground(qss.getRidBackgroundDrawable());
		setQuizTitle(qss.getTitle());
		setQuestionFeedBackAnimations(qss.getRidFeedbackActivityIn(), qss.getRidQuestionActivityOut());
		setCompetitionCount(qss.getCompetitionCount());
		setCompetitionHandler(qss.getResultHandler());
	}

	public void setCompetitionHandler(CompetitionResultHandler resultHandler) {
		QuizConstants.setCompetitionHandler(resultHandler);

	}

	public void setCompetitionCount(QuizState.QCountOption competitionCount) {
		QuizConstants.setCompetition(competitionCount);
	}

	public void setQuizTitle(String title){
		QuizConstants.setQuizTitle(title);
	}

	/**
	 * @return the title of the last initialized quiz
	 */
	public String getQuizTitle(){
		return QuizConstants.getTitle();
	}

	public void initQuiz(InputStream is,boolean showProgressDialog,boolean showQuestionCount){
		// Only records the source and flags; parsing happens later through parseQuiz.
		QuizConstants.setInputStream(is);
		QuizConstants.showProgressDialog(showProgressDialog);
		QuizConstants.setShowQuestionCount(showQuestionCount);
	}

	public void initQuiz(File file,boolean showProgressDialog,boolean showQuestionCount,boolean shareResults){
		QuizConstants.setFile(file);
		QuizConstants.showProgressDialog(showProgressDialog);
		QuizConstants.setShowQuestionCount(showQuestionCount);
		QuizConstants.setShareResults(shareResults);
	}


	/**
	 * Asynchronously parses the quiz data using a new {@link QuizParser}, optionally showing a {@link ProgressDialog}.
	 * @param is the {@link InputStream} containing the quiz data
	 * @param forceReload if true, re-initializes the {@link QuizState}
	 * @param a the calling activity
	 * @param showProgressDialog if true, a progress dialog is shown while parsing
	 */
	public void parseQuiz(InputStream is, boolean forceReload, Activity a, boolean showProgressDialog){
		// A forced reload clears QuizState first, so the check below then always falls through to
		// parsing.
		if(forceReload)
			QuizState.getInstance().reset();

		// Without a reload, an already parsed quiz is reused and the input stream is left unread.
		if(!forceReload&&QuizState.getInstance().getQuiz()!=null){
			pushNext(a);
		}
		else{
			QuizParser p = new QuizParser(is);
			ParseTask pt = new ParseTask(a,showProgressDialog);
			// Parsing runs on a background thread; navigation then happens in onPostExecute on the
			// main thread.
			pt.execute(p);
		}
	}

	public void pushNext(Activity a){
		try {
			// Navigates only when a quiz is loaded and it holds at least one question; otherwise
			// it shows a toast and finishes the calling activity.
			if(QuizState.getInstance().getQuiz()!=null && QuizState.getInstance().getQuestionCount()!=0){
				// Single-category quizzes skip category selection; all others start the class
				// whose fully qualified name is the selCatClass string resource.
				Class c = QuizState.getInstance().isSingleCategoryQuiz()?SelectQuestionCountActivity.class:Class.forName(a.getResources().getString(R.string.selCatClass));

				Intent intent = new Intent(a, c);
				a.startActivity(intent);
			}
			else {
				Toast.makeText(a, R.string.no_questions, Toast.LENGTH_SHORT).show();
				a.finish();
			}
		}
		catch (Exception e) {
			// A failed class lookup is only logged, so the caller stays on screen and nothing is
			// started.
			Log.e(getClass().toString(), "Class for name failed", e);
		}
	}

	public void setBannerRids(Integer ridSplash,Integer ridSelectCategoryBanner,Integer ridSelectQuestionCountBanner,Integer ridFeedBackBanner,Integer ridSummaryBanner,int... ridBanners){
		QuizConstants.setSplash(ridSplash);
		QuizConstants.setCategoryBanner(ridSelectCategoryBanner);
		QuizConstants.setQuestionCountBanner(ridSelectQuestionCountBanner);
		QuizConstants.setFeedbackBanner(ridFeedBackBanner);
		QuizConstants.setSummaryBanner(ridSummaryBanner);
		// Extra banner ids are handed to addBanner one at a time; a null or empty array adds none.
		if(ridBanners!= null && ridBanners.length>0){
			for(int banner:ridBanners){
				QuizConstants.addBanner(banner);
			}
		}
	}

	public Integer getFeedbackBanner(){
		return QuizConstants.getFeedbackBanner();
	}

	public Integer getSummaryBanner(){
		return QuizConstants.getSummaryBanner();
	}

	public Integer getSplash(){
		return QuizConstants.getSplash();
	}

	public Integer getQuestionCountBanner(){
		return QuizConstants.getQuestionCountBanner();
	}

	public Integer getCategoryBanner(){
		return QuizConstants.getCategoryBanner();
	}

	public Integer getBackground(){
		return QuizConstants.getQuizDrawableBGRid();
	}

	public void setSound(Integer ridSound, Integer ridFailSound){
		QuizConstants.setSuccessSound(ridSound);
		QuizConstants.setFailSound(ridFailSound);
	}

	public void sortCategoriesByName(boolean sortByName){
		QuizConstants.sortCatByName(sortByName);
	}

	public void setBackground(Integer ridBackgroundDrawable){
		QuizConstants.setQuizDrawableBGRid(ridBackgroundDrawable);
	}

	public void setQuestionFeedBackAnimations(Integer feedBackIn,Integer questionOut){
		// QuizConstants takes the question-out id first, so the arguments are passed in the
		// reverse of this method's order.
		QuizConstants.setQuestionFeedbackAnims(questionOut, feedBackIn);
	}

	public Integer getFeedbackInAnim(){
		return QuizConstants.getFeedbackInAnim();
	}

	public Integer getQuestionOutAnim(){
		return QuizConstants.getQuestionOutAnim();
	}



	/**
	 * Parses with a single QuizParser off the main thread, then on the main thread either stores
	 * the result and navigates or shows an error dialog.
	 */
	private class ParseTask extends AsyncTask<QuizParser,Integer,Quiz>{

		private Activity activity;
		private ProgressDialog dialog;
		private boolean showProgressDialog;

		public ParseTask(Activity a,boolean showProgressDialog){
			this.showProgressDialog = showProgressDialog;
			activity = a;
		}

		@Override
		protected void onPreExecute() {

			if(showProgressDialog){
				if(activity!=null){
					// The dialog cannot be cancelled, so the user waits until onPostExecute
					// dismisses it.
					dialog = new ProgressDialog(activity, R.style.DefaultTheme_Dialog);
					dialog.setMessage(activity.getText(R.string.loadingQuiz));
					dialog.setCancelable(false);
					dialog.setIndeterminate(true);
					dialog.show();
				}
			}
		}

		@Override
		protected Quiz doInBackground(QuizParser... params) {
			Quiz quiz;
			try{
				quiz = params[0].parseQuiz();
			}
			catch(Exception e){
				// Any parse exception becomes a null result, which onPostExecute reports as a
				// loading error.
				Log.e(getClass().toString(),"Could not parse",e);
				quiz =null;
			}
			return quiz;
		}

		@Override
		protected void onPostExecute(final Quiz q) {

			// An activity destroyed meanwhile (e.g. recreated on rotation) has parsed again in its
			// successor, which shows its own result.
			if(activity!=null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())
				return;

			if(showProgressDialog){
				// The progress dialog is dismissed before either outcome, so it does not cover the
				// error dialog or the next screen.
				dialog.dismiss();
			}

			if(q==null&&activity!=null){
				AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DefaultTheme_Dialog);
				builder.setTitle(R.string.error);
				builder.setMessage(R.string.errorLoadingData);
				builder.setCancelable(false);

				builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Back on the error dialog hands control to the calling activity's own
						// back handling.
						activity.onBackPressed();
					}
				});

				builder.create().show();
			}
			else{
				// The parsed quiz becomes shared state before pushNext checks its question count.
				QuizState.getInstance().setQuiz(q);
				pushNext(activity);
			}
		}
	}
}
