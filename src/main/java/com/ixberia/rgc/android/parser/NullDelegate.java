/*
 * Skips a whole subtree. It tracks nesting depth with a stack of element names, and when the
 * element that started the skip closes, it hands the SAX stream back to the parent.
 */
package com.ixberia.rgc.android.parser;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NullDelegate extends RGCHandler {
	private Stack<String> elementNames = new Stack<String>();
	
	public NullDelegate(RGCParser owner, RGCHandler parent) {
		super(owner, parent);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		// Only the stack depth matters; the pushed names are never compared. The first event must
		// be the skipped element's own start, so the stack is non-empty at every end.
		elementNames.push(qName);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {
		elementNames.pop();
		// An empty stack means the outermost skipped element has closed; e.g. <a><b></b> leaves
		// depth 1, and </a> returns control.
		if(elementNames.isEmpty()) {
			getOwner().setReaderDelegate(getParent());
		}
	}

	
	
}
