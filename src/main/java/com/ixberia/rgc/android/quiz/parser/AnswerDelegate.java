/*
 * Builds one Answer from an answer element while it is the active SAX content handler.
 * startElement reads the id and isCorrect attributes and opens a text buffer, and characters
 * collects the element text into it. endElement stores the text, hands the answer to the parent
 * QuestionDelegate and makes that parent the active handler again. QuestionDelegate installs this
 * delegate and forwards the opening answer tag to it, so the buffer exists before any text
 * arrives.
 */
package com.ixberia.rgc.android.quiz.parser;

import com.ixberia.rgc.android.quiz.model.Answer;

import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AnswerDelegate extends QuizHandler {
	private final static Logger LOGGER = Logger.getLogger(AnswerDelegate.class
			.getName());

	private Answer answer;

	private StringBuilder sbuf;

	public AnswerDelegate(QuizParser owner, QuizHandler parent) {
		super(owner, parent);
	}

	public Answer getAnswer() {
		return answer;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String s = skipQNameAndLocalNameIfNecessary(localName, qName);
		if (s.equals(Element.ANSWER.tagName())) {
			answer = new Answer();
			// Only the exact lowercase value "true" marks the answer correct; "True" or "1" give
			// false.
			answer.setAid(getAttribute(attributes, Attribute.ID));
			answer.setCorrect(getAttribute(attributes, Attribute.IS_CORRECT)
					.equals(Boolean.TRUE.toString()));
			sbuf = new StringBuilder();
		} else {
			LOGGER.warning("startElement not allowed: " + s);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String s = skipQNameAndLocalNameIfNecessary(localName, qName);
		if (s.equals(Element.ANSWER.tagName())) {
			answer.setText(sbuf.toString());
			sbuf = null;
			((QuestionDelegate) getParent()).addAnswer(answer);
			answer = null;
			// Restoring the parent means the following events, such as the next answer or the
			// closing question tag, reach QuestionDelegate.
			getOwner().setReaderDelegate(getParent());
		} else {
			LOGGER.warning("endElement not allowed: " + s);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one text run over several calls, so the chunks are appended. Text outside
		// an open answer element is dropped because sbuf is null then.
		if (sbuf != null) {
			sbuf.append(ch, start, length);
		}
	}

}
