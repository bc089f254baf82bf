/*
 * Parses a tagged menu item by extending the inherited MenuItemDelegate handling with validity
 * dates, typed tags and a target screen. validFrom, validTo and tag start a new text buffer that
 * the matching end tag reads; a tag's tagType attribute is held until that end tag decides where
 * the text goes. A target element is handed to a screen delegate chosen by its xsi:type, and any
 * other element falls through to the superclass.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.model.TaggedMenuItem;

import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * XML document delegate for parsing TaggedMenuItem XML model objects.
 */
public class TaggedMenuItemDelegate extends MenuItemDelegate
{
	private static Logger LOGGER = Logger.getLogger(TaggedMenuItemDelegate.class.getName());
	
	/**
	 * Holds the tagType of the open tag element; it is null when the attribute is absent.
	 */
	private String tagTypeStr;
	
	/**
	 * Construct a new document reader to create a TaggedMenuItem model object.
	 * @param owner
	 * @param parent
	 */
	public TaggedMenuItemDelegate(RGCParser owner, RGCHandler parent) 
	{
		super(owner, parent);
	}

	/**
	 * endElement casts getMenuItem() to TaggedMenuItem, which holds only for items of this type.
	 */
	@Override
	public MenuItem createMenuItem() 
	{
		return new TaggedMenuItem();
	}

	//////////////////////////////////////////////////////////////////////////////
	// org.xml.sax.helpers.DefaultHandler overriding methods
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException 
	{
		String name = skipQNameAndLocalNameIfNecessary(localName, qName);
		if (name.equals("menuItem")) 
		{
			initMenuItem(atts);
		} 
		else if (name.equals("validFrom") || name.equals("validTo") || name.equals("tag")) 
		{
			sbuf = new StringBuilder();
			
			if (name.equals("tag")) 
			{
				this.tagTypeStr = atts.getValue("tagType");
			}
		}
		else if (name.equals("target"))
		{
			String typeStr = getAttribute(atts, "http://www.w3.org/2001/XMLSchema-instance", "type", "xsi:type");
			// The xsi:type value picks the screen delegate; the replayed start event then lets
			// that delegate read the target tag itself.
			ScreenDelegate<? extends Screen> del = 
					ScreenDelegateFactory.createScreenDelegateForType(typeStr, getOwner(), this);
			getOwner().setReaderDelegate(del);
			getOwner().getReaderDelegate().startElement(uri, localName, name, atts);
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
		if (name.equals("menuItem")) 
		{
			finishMenuItem();
		} 
		else if (name.equals("validFrom")) 
		{
			((TaggedMenuItem) getMenuItem()).setValidFrom(sbuf.toString());
			sbuf = null;
		} 
		else if (name.equals("validTo")) 
		{
			((TaggedMenuItem) getMenuItem()).setValidTo(sbuf.toString());
			sbuf = null;
		} 
		else if (name.equals("tag")) 
		{
			// The text of a tag with no tagType, or with a type other than FILTER, CATEGORY or
			// VISIBILITY, is dropped.
			if (tagTypeStr != null) 
			{
				// Note: an empty tag results in a zero-length tag value (not null)
				if (tagTypeStr.equals("FILTER")) 
				{
					((TaggedMenuItem) getMenuItem()).getFilterTags().add(sbuf.toString());
				} 
				else if (tagTypeStr.equals("CATEGORY")) 
				{
					((TaggedMenuItem) getMenuItem()).getCategoryTags().add(sbuf.toString());
				}
				else if (tagTypeStr.equals("VISIBILITY")) 
				{
					// For example, a VISIBILITY tag with the text ONLY_HOTEL gives
					// SHOW_IN_HOUSE_ONLY; any text other than the two names, empty included, gives
					// ALWAYS.
					if (sbuf.toString().equals("NOT_HOTEL"))
					{
						((TaggedMenuItem) getMenuItem()).setVisibility(TaggedMenuItem.VisibilityMode.SHOW_OUT_OF_HOUSE_ONLY);
					}
					else if (sbuf.toString().equals("ONLY_HOTEL"))
					{
						((TaggedMenuItem) getMenuItem()).setVisibility(TaggedMenuItem.VisibilityMode.SHOW_IN_HOUSE_ONLY);
					}
					else 
					{
						((TaggedMenuItem) getMenuItem()).setVisibility(TaggedMenuItem.VisibilityMode.ALWAYS);
					}
				}
			}
			sbuf = null;
			tagTypeStr = null;
		}
		else 
		{
			super.endElement(uri, localName, name);
		}
	}
}
