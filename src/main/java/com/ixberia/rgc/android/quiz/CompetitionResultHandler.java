package com.ixberia.rgc.android.quiz;

import android.content.Context;

public interface CompetitionResultHandler 
{
	/**
	 * rank, score, correct and total counts and elapsed seconds of a finished quiz; the boolean
	 * result is chosen by the implementation.
	 */
	public boolean handleQuizResult(Context context, int rank, float score, int ncorrect, int ntotal, long secondsTaken);
}
