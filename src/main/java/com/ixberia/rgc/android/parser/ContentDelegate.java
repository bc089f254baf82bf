/*
 * Handles one content element of a sync response. The start tag creates a Content and reads its
 * version and connectorId from the Commons namespace. A nested screen is parsed by a delegate
 * chosen by xsi:type, which reports back through screenHandled. The end tag stores the Content in
 * the parent's SynchResp map under its connector id and returns control to the parent, which must
 * be a SynchRespDelegate.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.Screen;

import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class ContentDelegate extends RGCHandler implements ContentHandler, ScreenDelegateParent {

	private static Logger LOGGER = Logger
			.getLogger(ContentDelegate.class.getName());

	private Content content;

	public ContentDelegate(RGCParser owner, RGCHandler parent) {
		super(owner, parent);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		String s = skipQNameAndLocalNameIfNecessary(localName, qName);
		if (s.equals("content")) {
			String versionStr;

			content = new Content();

			versionStr = getAttribute(atts, "http://www.m-pulso.com/RGC/Commons",
					"version", "commons:version");
			// Integer.valueOf is not guarded, so a missing or non-integer version throws
			// NumberFormatException: "2" gives 2, but "2.1" fails.
			content.setVersion(Integer.valueOf(versionStr));

			content.setConnectorId(getAttribute(atts,
					"http://www.m-pulso.com/RGC/Commons", "connectorId",
					"commons:connectorId"));
		} else if (s.equals("screen")) {
			String typeStr = getAttribute(atts,
					"http://www.w3.org/2001/XMLSchema-instance", "type", "xsi:type");

			// The screen delegate is chosen by xsi:type, with this as parent, so the finished
			// screen arrives in screenHandled.
			ScreenDelegate<? extends Screen> del = ScreenDelegateFactory
					.createScreenDelegateForType(typeStr, getOwner(), this);

			getOwner().setReaderDelegate(del);
			getOwner().getReaderDelegate().startElement(uri, localName, s,
					atts);
		} else {
			LOGGER.warning(String.format("startElement not allowed: %1$s", s));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String s = skipQNameAndLocalNameIfNecessary(localName, qName);
		if (s.equals("content")) {
			((SynchRespDelegate) getParent()).getSynchResp().getContents()
					.put(content.getConnectorId(), content);
			// Cleared after storing, so the null check in screenHandled ignores any screen
			// reported later.
			content = null;
			getOwner().setReaderDelegate(getParent());
		} else {
			LOGGER.warning(String.format("endElement not allowed: %1$s", s));
		}
	}

	@Override
	public void screenHandled(Screen screen) {
		if (content != null) {// no debe ser null...
			content.setScreen(screen);
		}
	}
}
