/*
 * Builds a CustomScreen for any type name and leaves inner elements to the generic screen
 * handling. When the screen or target element closes, it hands the screen to the parent and gives
 * the SAX stream back to it.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.CustomScreen;

import org.xml.sax.SAXException;

public class CustomScreenDelegate extends ScreenDelegate<CustomScreen> {

	public CustomScreenDelegate(RGCParser owner, RGCHandler parent) {
		super(owner, parent);
	}

	@Override
	public CustomScreen createScreen(String type) {
		return new CustomScreen();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String name = skipQNameAndLocalNameIfNecessary(localName, qName);
		if(name.equals("screen") || name.equals("target")) {
			
			((ScreenDelegateParent)getParent()).screenHandled(getScreen());
			// Restoring the parent as reader delegate ends this delegate's part; without it, later
			// events would keep arriving here.
			getOwner().setReaderDelegate(getParent());
		} else {
			super.endElement(uri, localName, name);			
		}
	}
	
}
