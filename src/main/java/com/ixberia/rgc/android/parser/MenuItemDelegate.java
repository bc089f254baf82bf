package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.BannerTextScreen;
import com.ixberia.rgc.android.model.Button;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.Screen;

import java.util.Map;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses one menu item or button: label, category and img text, a target screen and properties.
 * The result goes to the parent delegate.
 */
public class MenuItemDelegate extends RGCHandler implements ScreenDelegateParent , PropertiesDelegateParent {
	private static Logger LOGGER = Logger.getLogger(MenuItemDelegate.class.getName());

	private MenuItem menuItem; 
	
	public MenuItem getMenuItem() {
		return menuItem;
	}

	protected StringBuilder sbuf;

	public MenuItemDelegate(RGCParser owner, RGCHandler parent) {
		super(owner, parent);
	}

	public MenuItem createMenuItem() {
		return new MenuItem();
	}

	void initMenuItem(Attributes atts) {
		menuItem = createMenuItem();
	}
	
	/**
	 * Gets called at top level from parent, another MenuItemDelegate in cases of amendMenu/subMenu, or by a subclass
	 */
	@Override
	public void startElement (String uri
					, String localName
					, String qName
					, Attributes atts) 
	throws SAXException {
		String name = skipQNameAndLocalNameIfNecessary(localName, qName);
		
		// Note: it's rather ugly, but using a subclass allows NOT to treat menuItem at top level
		if(getClass() == MenuItemDelegate.class  && name.equals("menuItem")) {
			initMenuItem(atts);
		} else if(name.equals("button")) { 
			// A button replaces menuItem with a Button. Its end hands it to a parent that must be
			// a BannerTextScreenDelegate.
			menuItem = new Button();
		} else if(name.equals("label") ||name.equals("category") ||name.equals("img")) {
			// These are plain text children, so the buffer collects characters until the matching
			// end.
			sbuf = new StringBuilder();
		} else if(name.equals("target")) {
			String typeStr = getAttribute(atts, "http://www.w3.org/2001/XMLSchema-instance", "type", "xsi:type");

			// The target subtree goes to a screen delegate chosen by xsi:type, which reports back
			// through screenHandled. The start tag is forwarded so the new delegate sees target
			// itself.
			ScreenDelegate<? extends Screen> del = ScreenDelegateFactory.createScreenDelegateForType(typeStr, getOwner(), this);

			// Now redirect the SAX stream
			getOwner().setReaderDelegate(del);
			getOwner().getReaderDelegate().startElement(uri, localName, name, atts);
		}else if(name.equals("properties")) {
			RGCHandler del = new PropertiesDelegate(getOwner(), this);
			
			// Now redirect the SAX stream
			getOwner().setReaderDelegate(del);
			getOwner().getReaderDelegate().startElement(uri, localName, name, atts);
		} else {
			LOGGER.warning(String.format("startElement not allowed: %1$s", name));
		}
	} 

	/**
	 * The parent must be a MenuScreenDelegate. Items are added in document order, then control
	 * goes back to the parent.
	 */
	void finishMenuItem() {
		// Add the finished menu item to the current menu
		@SuppressWarnings("unchecked")
		MenuScreen ms = ((MenuScreenDelegate)getParent()).getScreen();
		ms.getMenuItems().add(menuItem);
		menuItem = null;
		getOwner().setReaderDelegate(getParent());
	}
	
	/**
	 * Gets called at top level from parent, another MenuItemDelegate in cases of amendMenu/subMenu, or by a subclass
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {
		String name = skipQNameAndLocalNameIfNecessary(localName, qName);
		
		// Note: it's rather ugly, but using a subclass allows NOT to treat menuItem at top level
		if(getClass() == MenuItemDelegate.class && name.equals("menuItem")) {
			finishMenuItem();
		} else if(name.equals("button")) {
			// Special case!
			BannerTextScreen bts = ((BannerTextScreenDelegate)getParent()).getScreen();
			bts.setButton((Button) menuItem);
			menuItem = null;
			getOwner().setReaderDelegate(getParent());
		} else if(name.equals("label")) {
			menuItem.setLabel(sbuf.toString());
			sbuf = null;
		} else if(name.equals("category")) {
			menuItem.setCategory(sbuf.toString());
			sbuf = null;
		} else if(name.equals("img")) {
			menuItem.setImg(sbuf.toString());
			sbuf = null;
		} else {
			LOGGER.warning(String.format("endElement not allowed: %1$s", name));			
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(sbuf != null) {
			sbuf.append(ch, start, length);			
		}
	}

	@Override
	// ScreenDelegateParent impl
	public void screenHandled(Screen screen) {
		// Needs a menuItem or button start first, otherwise menuItem is null.
		menuItem.setTarget(screen);
	}

	@Override
	//PropertiesDelegateParent impl
	public void propertiesParsed(Map<String, Object> props) {
		// Properties are replaced rather than merged, so earlier entries are lost.
		menuItem.getProperties().clear();
		menuItem.getProperties().putAll(props);
	}

}
