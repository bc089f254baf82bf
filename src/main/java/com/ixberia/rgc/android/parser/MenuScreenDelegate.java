/*
 * Parses menu screens, which may be plain, SocketMenuScreen or GalleryScreen. The opening screen,
 * target or amendMenu element sets up the screen and reads its style, validity, in-house and
 * category flags. Category and displayOption children are added to the screen directly. Img and
 * menuItem hand the SAX stream to a child delegate, which consumes its own closing tag and then
 * restores this delegate; the image comes back through imageItemHandled. Closing screen, target or
 * amendMenu calls finishScreen.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.CategoryDeclaration;
import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.GalleryScreen;
import com.ixberia.rgc.android.model.ImageItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.MenuStyle;
import com.ixberia.rgc.android.model.SocketMenuScreen;
import com.ixberia.rgc.android.model.ValidityFilter;

import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MenuScreenDelegate extends ScreenDelegate<MenuScreen> implements ImageItemDelegateParent {
	private static Logger LOGGER = Logger.getLogger(MenuScreenDelegate.class.getName());

	public MenuScreenDelegate(RGCParser owner, RGCHandler parent) {
		super(owner, parent);
	}

	@SuppressWarnings("unchecked")
	@Override
	public MenuScreen createScreen(String type) {
		MenuScreen screen;
		// Unknown type names are logged and fall back to a plain MenuScreen, so unlike the coupon
		// delegate this never returns null.
		if(type.equals("MenuScreen")) {
			screen = new MenuScreen();
		} else if(type.equals("SocketMenuScreen")) {
			screen = new SocketMenuScreen();
		} else if(type.equals("GalleryScreen")) {
			screen = new GalleryScreen();
		} else {
			LOGGER.warning(String.format("invalid xsi:type attr %1$s", type));			
			screen = new MenuScreen();
		}
		return screen;
	}

	@Override
	public void startElement (String uri
					, String localName
					, String qName
					, Attributes atts) 
		throws SAXException {
		String name = skipQNameAndLocalNameIfNecessary(localName, qName);
		if(name.equals("screen") || name.equals("target") || name.equals("amendMenu")) {

			// amendMenu starts through initMenuScreen instead of initScreen; both paths then read
			// the same menu attributes below.
			if(name.equals("amendMenu")) {
				initMenuScreen(atts);
			} else {
				initScreen(atts);				
			}

			// special - specific for MenuScreen
			String styleStr = atts.getValue("style");
			if(styleStr != null) {
				// MenuStyle.valueOf needs the exact enum constant name; any other text throws
				// IllegalArgumentException.
				getScreen().setStyle(MenuStyle.valueOf(styleStr));
			}
			
			String validityStr = atts.getValue("validityFilter");
			if(validityStr != null) {
				// Same rule as style: the text must match a ValidityFilter constant exactly.
				getScreen().setValidityFilter(ValidityFilter.valueOf(validityStr));
			}
			
			String considerInHouseModeStr = atts.getValue("considerInHouseMode");
			if(considerInHouseModeStr != null) {
				// Boolean.valueOf gives true only for "true" in any case, so "yes" becomes false.
				getScreen().setConsiderInhouseMode(Boolean.valueOf(considerInHouseModeStr));
			}			
			
			String showCatsStr = atts.getValue("showCategories");
			// showCategories is always set; it is false when the attribute is absent or not
			// exactly "true".
			getScreen().setShowCategories(showCatsStr != null && showCatsStr.equals("true"));
		} else if(name.equals("category")) {
			// special - special for MenuScreen
			CategoryDeclaration cd = new CategoryDeclaration();
			cd.setKey(atts.getValue("key"));
			cd.setLabel(atts.getValue("label"));
			String scrambleStr = atts.getValue("scramble");
			cd.setScramble(scrambleStr != null && scrambleStr.equals("true"));
			// Each category goes both into a map keyed by key, where a repeated key replaces the
			// earlier entry, and into the order collection, in reading order.
			getScreen().getCategories().put(cd.getKey(),cd);
			getScreen().getCategoriesOrder().add(cd);
		} else if(name.equals("img")) {
			// special - special for MenuScreen
			RGCHandler del = new ImageItemDelegate(getOwner(), this);
			
			// Now redirect the SAX stream
			getOwner().setReaderDelegate(del);
			// The start event is replayed to the new delegate so that it sees the opening img
			// element and creates its ImageItem.
			getOwner().getReaderDelegate().startElement(uri, localName, name, atts);
			
		} else if(name.equals("displayOption")) {
			// special - special for MenuScreen
			DisplayOption dopt = new DisplayOption();
			dopt.setLabel(atts.getValue("label"));
			String typeStr = atts.getValue("type");
			// A missing or unlisted type such as "GRID" leaves the option's type unset; e.g.
			// "ALPHA" maps to Alphabetic.
			if(typeStr != null) {
				if(typeStr.equals("CATS")) {
					dopt.setType(DisplayOption.Type.Categorized);
				} else if(typeStr.equals("SIMPLE")) {
					dopt.setType(DisplayOption.Type.Simple);
				} else if(typeStr.equals("ALPHA")) {
					dopt.setType(DisplayOption.Type.Alphabetic);
				} else if(typeStr.equals("CALENDAR")) {
					dopt.setType(DisplayOption.Type.Calendar);
				}
			}
			
			getScreen().getDisplayOptions().add(dopt);
		} else if(name.equals("menuItem")) {
			String typeStr = getAttribute(atts, "http://www.w3.org/2001/XMLSchema-instance", "type", "xsi:type");
			RGCHandler del;
			// Only the exact type TaggedMenuItem selects the tagged delegate; a missing or other
			// type gets the plain MenuItemDelegate.
			if(typeStr != null && typeStr.equals("TaggedMenuItem")) {
				del = new TaggedMenuItemDelegate(getOwner(), this);
			} else {
				del = new MenuItemDelegate(getOwner(), this);
			}
			
			// Now redirect the SAX stream
			getOwner().setReaderDelegate(del);
			// Replaying the start lets the child delegate see the menuItem element that opened it.
			getOwner().getReaderDelegate().startElement(uri, localName, name, atts);
			
		} else {
			super.startElement(uri, localName, name, atts);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {
		String name = skipQNameAndLocalNameIfNecessary(localName, qName);
		if(name.equals("screen") || name.equals("target") || name.equals("amendMenu")) {
			finishScreen();
		} else if(name.equals("category")) {
			// do nothing
		} else if(name.equals("img")) {
			// do nothing
		} else if(name.equals("displayOption")) {
			// do nothing
		} else if(name.equals("menuItem")) {
			// do nothing
		} else {
			super.endElement(uri, localName, name);			
		}
	}
	

	@Override
	public void imageItemHandled(ImageItem imageItem) {
		// Called by ImageItemDelegate when its img closes; a later img replaces the earlier image.
		getScreen().setImg(imageItem);
	}


}
