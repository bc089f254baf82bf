/*
 * Parses screens whose main content is a URL, creating the PDF, image, web or YouTube subclass
 * named by the xsi:type value. The start of a screen or target element initialises the screen, a
 * url element opens the text buffer, and the matching end tags store the URL and finish the
 * screen. Any other element goes to ScreenDelegate.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.ImageScreen;
import com.ixberia.rgc.android.model.PDFScreen;
import com.ixberia.rgc.android.model.URLScreen;
import com.ixberia.rgc.android.model.WebScreen;
import com.ixberia.rgc.android.model.YoutubeScreen;

import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 	XML document delegate for parsing URLScreen (sub)classes XML objects.
 */
public class URLScreenDelegate extends ScreenDelegate<URLScreen>
{
	private static Logger LOGGER = Logger.getLogger(URLScreenDelegate.class.getName());

	/**
	 * Construct a new document reader to create a URLScreen model object (actually an instance of a subclass).
	 * 
	 * @param owner
	 * @param parent
	 */
	public URLScreenDelegate(RGCParser owner, RGCHandler parent)
	{
		super(owner, parent);
	}

	/**
	 * Returns null, after a warning, for an unknown type name; a null typeStr throws
	 * NullPointerException at the first equals call.
	 */
	@Override
	public URLScreen createScreen(String typeStr) 
	{
		URLScreen screen = null;
		
		if (typeStr.equals("PDFScreen")) 
		{
			screen = new PDFScreen();
		} 
		else if (typeStr.equals("ImageScreen")) 
		{
			screen = new ImageScreen();
		} 
		else if (typeStr.equals("WebScreen")) 
		{
			screen = new WebScreen();
		} 
		else if (typeStr.equals("YoutubeScreen")) 
		{
			screen = new YoutubeScreen();
		} 
		else 
		{
			LOGGER.warning(String.format("invalid xsi:type attr %1$s", typeStr));
		}
		
		return screen;
	}

	//////////////////////////////////////////////////////////////////////////////
	// org.xml.sax.helpers.DefaultHandler overriding methods

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException 
	{
		String name = skipQNameAndLocalNameIfNecessary(localName, qName);
		// target is accepted because TaggedMenuItemDelegate replays a menu item's target start tag
		// to this delegate.
		if (name.equals("screen") || name.equals("target"))
		{
			initScreen(atts);
		} 
		else if (name.equals("url")) 
		{
			sbuf = new StringBuilder();
		} 
		else 
		{
			super.startElement(uri, localName, name, atts);
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException 
	{
		String name = skipQNameAndLocalNameIfNecessary(localName, qName);
		if (name.equals("screen") || name.equals("target"))
		{
			finishScreen();
		} 
		else if (name.equals("url")) 
		{
			getScreen().setUrl(sbuf.toString());
			sbuf = null;
		} 
		else 
		{
			super.endElement(uri, localName, name);
		}
	}
}
