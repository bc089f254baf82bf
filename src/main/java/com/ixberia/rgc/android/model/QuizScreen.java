package com.ixberia.rgc.android.model;

/**
 * Marker screen that starts the quiz; it has no XML form and carries only the title.
 */
public class QuizScreen extends Screen {

	/**
	 * Changing this id makes previously serialised QuizScreen objects unreadable.
	 */
	private static final long serialVersionUID = 1478093361829514275L;
}
