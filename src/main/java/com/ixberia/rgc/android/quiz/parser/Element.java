/*
 * Lists the quiz XML elements; each tag name is the constant's name in lowercase, so CATEGORY_REF
 * matches "category_ref".
 */
package com.ixberia.rgc.android.quiz.parser;

import java.util.Locale;

public enum Element {
	QUIZ, CATEGORY, CATEGORY_REF, QUESTION, TEXT, DESCRIPTION, ANSWER;
	
	public String tagName() {
		return name().toLowerCase(Locale.ROOT);
	}
}
