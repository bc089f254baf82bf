/*
 * Handles one img element. Its start creates an ImageItem, and the text of its url child is
 * gathered in sbuf. When img closes, the item goes to the parent through ImageItemDelegateParent
 * and the SAX stream returns to the parent. Any other element is logged and ignored.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.ImageItem;

import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ImageItemDelegate extends RGCHandler {
	private static Logger LOGGER = Logger.getLogger(ScreenDelegate.class.getName());

	StringBuilder sbuf;
	private ImageItem imageItem;
	
	public ImageItemDelegate(RGCParser owner, RGCHandler parent) {
		super(owner, parent);
	}


	@Override
	public void startElement (String uri
					, String localName
					, String qName
					, Attributes attributes)
			throws SAXException {
		String name = skipQNameAndLocalNameIfNecessary(localName, qName);
		if(name.equals("img")) {
			imageItem = new ImageItem();
		} else if(name.equals("url")) {
			sbuf = new StringBuilder();
		} else {
			LOGGER.warning(String.format("startElement not allowed: %1$s", name));			
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
		throws SAXException {
		String name = skipQNameAndLocalNameIfNecessary(localName, qName);
		if(name.equals("img")) {
			((ImageItemDelegateParent)getParent()).imageItemHandled(imageItem);
			imageItem = null;
			// Handing control back means the parent receives the next events; the parent never
			// sees this img end tag.
			getOwner().setReaderDelegate(getParent());
		} else if(name.equals("url")) {
			// Needs the enclosing img to have started first, so that imageItem exists; the
			// collected text becomes the URL.
			imageItem.setUrl(sbuf.toString());
			sbuf = null;
		} else {
			LOGGER.warning(String.format("endElement not allowed: %1$s", name));
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text outside a url element is dropped, because sbuf is null then.
		if(sbuf != null) {
			sbuf.append(ch, start, length);
		}
	}
}
