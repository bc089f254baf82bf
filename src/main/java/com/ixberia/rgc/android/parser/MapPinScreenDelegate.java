/*
 * Extends URL screen parsing for map pin screens. On the screen or target element it sets up the
 * screen. When xsi:type is exactly MapPinScreen, it also reads pinX and pinY as integers. For any
 * other type the start event goes on to URLScreenDelegate, and closing screen or target calls
 * finishScreen.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.MapPinScreen;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MapPinScreenDelegate extends URLScreenDelegate {

	public MapPinScreenDelegate(RGCParser owner, RGCHandler parent) {
		super(owner, parent);
	}

	@Override
	public MapPinScreen createScreen(String type) {
		return new MapPinScreen();
	}
	

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		String name = skipQNameAndLocalNameIfNecessary(localName, qName);
		String typeStr;

		if(name.equals("screen") || name.equals("target")) {
			initScreen(atts);
			typeStr = getAttribute(atts, "http://www.w3.org/2001/XMLSchema-instance", "type", "xsi:type");
			// Pins are read only for the exact type MapPinScreen; subtypes leave the start event
			// to the superclass.
			if(typeStr != null && typeStr.equals("MapPinScreen")) {
				// pinX and pinY must both be integers, e.g. pinX="120" gives 120; a missing or
				// non-integer value makes Integer.parseInt throw NumberFormatException.
				String pinXStr = atts.getValue("pinX");
				((MapPinScreen)getScreen()).setPinX(Integer.parseInt(pinXStr));
				String pinYStr = atts.getValue("pinY");
				((MapPinScreen)getScreen()).setPinY(Integer.parseInt(pinYStr));
			} else {
				// this is a screen delegate for a subtype.
				super.startElement(uri, localName, name, atts);
			}
		} else {
			super.startElement(uri, localName, name, atts);			
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {
		String name = skipQNameAndLocalNameIfNecessary(localName, qName);
		if(name.equals("screen") || name.equals("target")) {
			finishScreen();
		} else {
			super.endElement(uri, localName, name);			
		}
	}	

}
