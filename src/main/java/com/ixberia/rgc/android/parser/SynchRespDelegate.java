/*
 * Builds a SynchResp model object from the SAX events of a synchResp element and passes it to the
 * owning parser. The start tag creates the object and copies its protocol version and language
 * attributes; a nested content element is handed to a ContentDelegate, which gets this handler as
 * its parent. Any end tag that reaches this delegate publishes the current object to the owner.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.SynchResp;

import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * XML document delegate for parsing SynchResp XML model objects.
 */
public class SynchRespDelegate extends RGCHandler 
{
	private static Logger LOGGER = Logger.getLogger(SynchRespDelegate.class.getName());
	
	private SynchResp synchResp;
	
	/**
	 * Construct a new document reader to create a SynchResp model object.
	 * @param owner
	 * @param parent
	 */
	public SynchRespDelegate(RGCParser owner, RGCHandler parent)
	{
		super(owner, parent);
	}
	
	/**
	 * Return the new model object.
	 * @return
	 */
	public SynchResp getSynchResp()
	{
		return synchResp;
	}

	//////////////////////////////////////////////////////////////////////////////
	// org.xml.sax.helpers.DefaultHandler overriding methods
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException 
	{
		String name = skipQNameAndLocalNameIfNecessary(localName, qName);
		if (name.equals("synchResp")) 
		{
			synchResp = new SynchResp();
			
			String protVersionStr = getAttribute(atts,
					"http://www.m-pulso.com/RGC/Commons", "protVersion", "commons:protVersion");
			if (protVersionStr != null) 
			{
				// Float.valueOf throws NumberFormatException for a non-numeric version string, and
				// it is not caught here.
				synchResp.setProtVersion(Float.valueOf(protVersionStr));
			}
			String languageStr = atts.getValue("lang");
			if (languageStr != null) 
			{
				synchResp.setLanguage(languageStr);
			}
		} 
		else if (name.equals("content")) 
		{
			getOwner().setReaderDelegate(new ContentDelegate(getOwner(), this));
			// Replaying the start event lets the new delegate see its own content tag.
			getOwner().getReaderDelegate().startElement(uri, localName, name, atts);
		} 
		else 
		{
			LOGGER.warning(String.format("startElement not allowed: %1$s", name));
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException 
	{
		skipQNameAndLocalNameIfNecessary(localName, qName);
		// The element name is not checked, so the current object, or null if no synchResp tag was
		// seen, is set on the owner for any end tag.
		getOwner().setSynchResp(synchResp);
	}
}
