/*
 * Root handler that owns the Quiz being built, which startDocument creates. For each category or
 * question element it installs a child delegate and forwards the opening tag to it. The child then
 * adds its result back through addCategory or addQuestion and reinstalls this handler. The quiz
 * element itself needs no action, and QuizParser reads the finished quiz through getQuiz.
 */
package com.ixberia.rgc.android.quiz.parser;

import com.ixberia.rgc.android.quiz.model.Category;
import com.ixberia.rgc.android.quiz.model.Question;
import com.ixberia.rgc.android.quiz.model.Quiz;

import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QuizDelegate extends QuizHandler {
	private final static Logger LOGGER = Logger.getLogger(QuizDelegate.class
			.getName());
	private Quiz quiz;
	
	public QuizDelegate(QuizParser owner, QuizHandler parent) {
		super(owner, parent);
	}

	public Quiz getQuiz() {
		return quiz;
	}
	
	void addCategory(final Category category) {
		quiz.addCategory(category);
	}

	/**
	 * The question's category list, filled from its category_ref elements, is passed along with
	 * the question.
	 */
	void addQuestion(final Question question) {
		quiz.addQuestion(question, question.getCategories());
	}
	
	@Override
	public void startDocument() throws SAXException {
		// The quiz is created only here, so it stays null until the parser has delivered
		// startDocument to this handler.
		quiz = new Quiz();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String s = skipQNameAndLocalNameIfNecessary(localName, qName);
		if (s.equals(Element.QUIZ.tagName())) {
		} else if (s.equals(Element.CATEGORY.tagName())) {
			// switch delegate
			getOwner().setReaderDelegate(new CategoryDelegate(getOwner(), this));
			// After the switch the reader sends later events to the child, so the opening tag must
			// be forwarded by hand or the child would never create its object.
			getOwner().getReaderDelegate().startElement(uri, localName, s, attributes);
		} else if (s.equals(Element.QUESTION.tagName())) {
			// switch delegate
			getOwner().setReaderDelegate(new QuestionDelegate(getOwner(), this));
			getOwner().getReaderDelegate().startElement(uri, localName, s, attributes);
		} else {
			LOGGER.warning("startElement not allowed: " + s);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String s = skipQNameAndLocalNameIfNecessary(localName, qName);
		if (s.equals(Element.QUIZ.tagName())) {
		} else {
			LOGGER.warning("endElement not allowed: " + s);
		}
	}

}
