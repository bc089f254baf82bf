/*
 * Builds one Question while active. The opening question tag creates it with its id. The text,
 * description and category_ref children each open a fresh buffer, which their closing tag turns
 * into the question text, the description or a category reference. An answer tag passes control to
 * a new AnswerDelegate, which returns each finished answer through addAnswer. The closing question
 * tag adds the question to the parent QuizDelegate and restores that parent as handler. Category
 * references are looked up in the quiz built so far.
 */
package com.ixberia.rgc.android.quiz.parser;

import com.ixberia.rgc.android.quiz.model.Answer;
import com.ixberia.rgc.android.quiz.model.Category;
import com.ixberia.rgc.android.quiz.model.Question;

import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QuestionDelegate extends QuizHandler {
	private final static Logger LOGGER = Logger.getLogger(QuestionDelegate.class
			.getName());

	private Question question;

	private StringBuilder sbuf;

	public QuestionDelegate(QuizParser owner, QuizHandler parent) {
		super(owner, parent);
	}

	public Question getQuestion() {
		return question;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String s = skipQNameAndLocalNameIfNecessary(localName, qName);
		if (s.equals(Element.QUESTION.tagName())) {
			question = new Question();
			question.setQid(getAttribute(attributes, Attribute.ID));
		} else if (s.equals(Element.TEXT.tagName()) || 
				s.equals(Element.DESCRIPTION.tagName()) ||
				s.equals(Element.CATEGORY_REF.tagName())) {
			// One buffer serves all three child elements, so they must not nest; each closing tag
			// reads the buffer and then clears it.
			sbuf = new StringBuilder();
		} else if (s.equals(Element.ANSWER.tagName())) {
			// switch delegate
			getOwner().setReaderDelegate(new AnswerDelegate(getOwner(), this));
			// The opening answer tag is forwarded so the new delegate creates its Answer; the
			// already chosen name s is passed as qName.
			getOwner().getReaderDelegate().startElement(uri, localName, s, attributes);
		} else if (!s.equals(Element.CATEGORY_REF.tagName())){
			LOGGER.warning("startElement not allowed: " + s);
		}
		
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String s = skipQNameAndLocalNameIfNecessary(localName, qName);
		if (s.equals(Element.QUESTION.tagName())) {
			((QuizDelegate)getParent()).addQuestion(question);
			question = null;
			getOwner().setReaderDelegate(getParent());
		} else if (s.equals(Element.TEXT.tagName())) {
			question.setText(sbuf.toString());
			sbuf = null;
		} else if (s.equals(Element.DESCRIPTION.tagName())) {
			question.setDescription(sbuf.toString());
			sbuf = null;
		} else if (s.equals(Element.CATEGORY_REF.tagName())) {
			// The buffer text is used as the id exactly as written, so whitespace around it in the
			// document becomes part of the lookup key.
			String catId = sbuf.toString();
			sbuf = null;
			Category cat = ((QuizDelegate)getParent())
					.getQuiz().getCategory4CatId(catId);
			question.getCategories().add(cat);
		} else {
			LOGGER.warning("endElement not allowed: " + s);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (sbuf != null) {
			sbuf.append(ch, start, length);
		}
	}

	/**
	 * Called by AnswerDelegate when an answer element closes; the question must already have been
	 * created by its opening tag.
	 */
	public void addAnswer(Answer answer) {
		question.addAnswer(answer);
	}

}
