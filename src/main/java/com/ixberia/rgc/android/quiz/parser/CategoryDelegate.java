/*
 * Turns one category element into a Category while it is the active SAX handler. QuizDelegate
 * installs it and forwards the opening tag, whose id and name attributes are read. The closing tag
 * adds the category to the parent QuizDelegate's quiz and returns control to that parent.
 * Character events are not overridden, so any text inside the element is ignored.
 */
package com.ixberia.rgc.android.quiz.parser;

import com.ixberia.rgc.android.quiz.model.Category;

import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CategoryDelegate extends QuizHandler {
	private final static Logger LOGGER = Logger.getLogger(CategoryDelegate.class
			.getName());

	private Category category;

	public CategoryDelegate(QuizParser owner, QuizHandler parent) {
		super(owner, parent);
	}

	public Category getCategory() {
		return category;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String s = skipQNameAndLocalNameIfNecessary(localName, qName);
		if (s.equals(Element.CATEGORY.tagName())) {
			category = new Category();
			category.setCatId(getAttribute(attributes, Attribute.ID));
			category.setName(getAttribute(attributes, Attribute.NAME));
		} else {
			LOGGER.warning("startElement not allowed: " + s);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String s = skipQNameAndLocalNameIfNecessary(localName, qName);
		if (s.equals(Element.CATEGORY.tagName())) {
			((QuizDelegate)getParent()).addCategory(category);
			category = null;
			// Handing control back lets QuizDelegate receive the next category or question
			// element.
			getOwner().setReaderDelegate(getParent());
		} else {
			LOGGER.warning("endElement not allowed: " + s);
		}
	}

}
