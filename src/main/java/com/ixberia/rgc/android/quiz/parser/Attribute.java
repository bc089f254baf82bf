/*
 * Maps each XML attribute the quiz handlers read to its exact name in the document, for lookup
 * through QuizHandler.getAttribute.
 */
package com.ixberia.rgc.android.quiz.parser;

public enum Attribute {
	ID("id"), NAME("name"), IS_CORRECT("isCorrect");

	private String attrName;

	private Attribute(String attrName) {
		this.attrName = attrName;
	}

	public String getAttrName() {
		return attrName;
	}

}
