/*
 * Collects a properties element into a map of string values and nested screens, then hands the map
 * to the delegate that started it. A property element's text becomes its value. A screenProperty
 * wraps a screen element, which is parsed by a delegate from ScreenDelegateFactory with this
 * object as parent; screenHandled keeps the result in currScreen until the screenProperty end tag
 * stores it under its key. On the properties end tag the reader is switched back to the parent
 * before propertiesParsed is called.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.Screen;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PropertiesDelegate extends RGCHandler implements ScreenDelegateParent {
	private static Logger LOGGER = Logger.getLogger(PropertiesDelegate.class.getName());

	private static final String EL_PROPERTIES = "properties";
	private static final String EL_PROPERTY = "property";
	private static final String EL_SCREEN_PROPERTY = "screenProperty";
	private static final String EL_SCREEN = "screen";
	
	private static final String AT_KEY = "key";

	/**
	 * Created fresh at each properties start tag and given away at its end; a repeated key keeps
	 * the last value put.
	 */
	private Map<String, Object> props;
	private String currKey;
	private Screen currScreen;
	private StringBuilder textBuffer;
	
	public PropertiesDelegate(RGCParser owner, RGCHandler parent) {
		super(owner, parent);
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		String s = skipQNameAndLocalNameIfNecessary(localName, qName);
		if (s.equals(EL_PROPERTIES)) {
			props = new HashMap<>();
		} else if (s.equals(EL_PROPERTY)) {
			currKey = atts.getValue(AT_KEY);
			textBuffer = new StringBuilder();
		} else if (s.equals(EL_SCREEN_PROPERTY)) {
			currKey = atts.getValue(AT_KEY);
			// Reset so that a screenProperty whose nested screen never reports back is logged and
			// skipped instead of reusing an earlier screen.
			currScreen = null;
		} else if (s.equals(EL_SCREEN)) {
            String typeStr = getAttribute(atts, "http://www.w3.org/2001/XMLSchema-instance", "type", "xsi:type");
            // The child gets this object as parent, so its finishScreen calls screenHandled here
            // and then makes this delegate the reader's handler again.
            ScreenDelegate<? extends Screen> del = ScreenDelegateFactory.createScreenDelegateForType(typeStr, getOwner(), this);
            getOwner().setReaderDelegate(del);
            getOwner().getReaderDelegate().startElement(uri, localName, s, atts);
		} else {
			LOGGER.warning("start element not allowed: " + s);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String s = skipQNameAndLocalNameIfNecessary(localName, qName);
		if (s.equals(EL_PROPERTIES)) {
			// The reader is switched back before the callback, so the parent is already receiving
			// events while it processes the map.
			Map<String, Object> propLocal = props;
			props = null;
			getOwner().setReaderDelegate(getParent());
			
			if (getParent() instanceof PropertiesDelegateParent) {
				PropertiesDelegateParent parent = (PropertiesDelegateParent) getParent();
				parent.propertiesParsed(propLocal);
			} else {
				LOGGER.warning("parent does not implement " + PropertiesDelegateParent.class);
			}
		} else if (s.equals(EL_PROPERTY)) {
			// Example: <property key="color">red</property> stores "color" -> "red". Only text
			// between property tags is buffered, because textBuffer is null elsewhere.
			props.put(currKey, textBuffer.toString());
			textBuffer = null;
			currKey = null;
		} else if (s.equals(EL_SCREEN_PROPERTY)) {
			if (currScreen != null) {
				props.put(currKey, currScreen);
			} else {
				LOGGER.warning("cannot set screen for screen property as it is null.");
			}
			textBuffer = null;
			currKey = null;
			currScreen = null;
		} else {
			LOGGER.warning("endElement not allowed: " + s);
		}
	}

	@Override
	public void screenHandled(Screen screen) {
		this.currScreen = screen;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (textBuffer != null) {
			textBuffer.append(ch, start, length);
		}
	}

}
