package com.ixberia.rgc.android.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Delegate base class for implementing handling of XML for specific set of XML
 * documents. RGCHandlers can be nested if domain objects (complex ones) can be
 * nested.
 * 
 */
public class RGCHandler extends DefaultHandler {

	private RGCParser owner;
	private RGCHandler parent;

	public RGCHandler(RGCParser owner, RGCHandler parent) {
		this.owner = owner;
		this.parent = parent;
	}

	public RGCParser getOwner() {
		return owner;
	}

	/**
	 * @return the handler that delegated to this one, or null for the root handler.
	 */
	public RGCHandler getParent() {
		return parent;
	}

	/**
	 * Without namespace processing the qName holds the name and localName may be empty, so the
	 * qName is used whenever it is not empty.
	 */
	static String skipQNameAndLocalNameIfNecessary(String localName, String qName) {
		if (qName.equals("")) {
			return localName;
		} else {
			return qName;
		}
	}

	/**
	 * The prefixed name is tried first; when it is missing or empty, the lookup falls back to
	 * namespace URI plus local name.
	 */
	static String getAttribute(Attributes attr, String nameSpaceURI,
			String localName, String qName) {
		String att4qName = attr.getValue(qName);
		if (att4qName == null || att4qName.equals("")) {
			att4qName = attr.getValue(nameSpaceURI, localName);
		}
		return att4qName;
	}

}
