package com.ixberia.rgc.android.quiz;

import android.content.Context;

public interface CompetitionResultHandler 
{
	/**
	 * user id, elapsed seconds, correct and total counts and stop time of a finished quiz; the boolean
	 * result is chosen by the implementation.
	 */
	public boolean handleQuizResult(Context context, int userId, float secondsTaken, int ncorrect, int ntotal, long stopTime);
}
