/*
 * Parses one shareItem element into a URL, image or text share item chosen by its xsi:type. It
 * then passes the item to the parent through ShareItemDelegateParent and switches the reader back.
 * title, url and text child elements collect their text in sbuf. Each end tag stores that text on
 * the item only when the item exists and its type has that field.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.ImageShareItem;
import com.ixberia.rgc.android.model.ShareItem;
import com.ixberia.rgc.android.model.TextShareItem;
import com.ixberia.rgc.android.model.URLShareItem;

import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ShareItemDelegate extends RGCHandler {

    private static Logger LOGGER = Logger.getLogger(ShareItemDelegate.class.getName());
    private ShareItem shareItem;
    protected StringBuilder sbuf;

    public ShareItemDelegate(RGCParser owner, RGCHandler parent) {
        super(owner, parent);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes atts) throws SAXException {
        String s = skipQNameAndLocalNameIfNecessary(localName, qName);
        if (s.equals("shareItem")) {
        	// typeStr must be present, since equals is called on it; an unknown type is logged and
        	// leaves shareItem unset, so later child text is not stored.
        	String typeStr = getAttribute(atts,
                    "http://www.w3.org/2001/XMLSchema-instance", "type", "xsi:type");
        	if (typeStr.equals("URLShareItem")) {
        		shareItem = new URLShareItem();
        	} else if (typeStr.equals("ImageShareItem")) {
        		shareItem = new ImageShareItem();
        	} else if (typeStr.equals("TextShareItem")) {
        		shareItem = new TextShareItem();
        	} else {
        		LOGGER.warning(String.format("invalid xsi:type attr %1$s", typeStr));
        	}
        } else if (s.equals("title") || s.equals("url") || s.equals("text")) {
        	this.sbuf = new StringBuilder();
        } else {
            LOGGER.warning(String.format("startElement not allowed: %1$s", s));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        String s = skipQNameAndLocalNameIfNecessary(localName, qName);
        // The parent receives the item, which is null when no recognised type was read, and then
        // the reader returns to the parent.
        if (s.equals("shareItem")) {
        	((ShareItemDelegateParent) getParent()).shareItemHandled(shareItem);
        	getOwner().setReaderDelegate(getParent());
        } else if (s.equals("title")) {
        	if (shareItem != null) {
        		shareItem.setTitle(sbuf.toString());
        	}
        	sbuf = null;
        } else if (s.equals("url")) {
        	// Example: url text inside an ImageShareItem is collected and then discarded, since
        	// only URLShareItem has setUrl.
        	if (shareItem != null && (shareItem instanceof URLShareItem)) {
        		((URLShareItem) shareItem).setUrl(sbuf.toString());
        	}
        	sbuf = null;
        } else if (s.equals("text")) {
        	if (shareItem != null && (shareItem instanceof TextShareItem)) {
        		((TextShareItem) shareItem).setText(sbuf.toString());
        	}
        	sbuf = null;
        } else {
            LOGGER.warning(String.format("endElement not allowed: %1$s", s));
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Text outside title, url and text elements is ignored because sbuf is null there.
        if (sbuf != null) {
            sbuf.append(ch, start, length);
        }
    }
}
