/*
 * Common base for the quiz delegates. It keeps the parser whose content handler they swap and the
 * delegate to return to, plus helpers for resolving element names and reading attributes.
 */
package com.ixberia.rgc.android.quiz.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class QuizHandler extends DefaultHandler {
	private QuizParser owner;
	private QuizHandler parent;
	
	public QuizHandler(QuizParser owner, QuizHandler parent) {
		this.owner = owner;
		this.parent = parent;
	}
	
	public QuizParser getOwner() {
		return owner;
	}
	
	public QuizHandler getParent() {
		return parent;
	}

	/**
	 * Prefers the qualified name and falls back to localName when the parser leaves qName empty.
	 */
	static String skipQNameAndLocalNameIfNecessary(final String localName, final String qName) {
		return !qName.equals("")? qName : localName;
	}
	
	static String getAttribute(final Attributes attr, final Attribute attribute) {
		final String attrName = attribute.getAttrName();
		return attr.getValue(attrName);
	}
}
