/*
 * Base SAX handler for one screen. Subclasses choose the concrete Screen type in createScreen and
 * handle their own elements, passing the rest here. initScreen builds the screen on the screen or
 * target start tag, it is filled while the element is open, and finishScreen delivers it by
 * calling screenHandled on the parent and switching the reader back to it. Action lists and
 * properties are parsed by child delegates that report back through the three callbacks, and
 * element text is gathered in sbuf between a tag's start and end.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.ActionList;
import com.ixberia.rgc.android.model.Screen;

import java.util.Map;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class ScreenDelegate<T extends Screen> extends RGCHandler
        implements ActionListDelegateParent, PropertiesDelegateParent {

    private static Logger LOGGER = Logger.getLogger(ScreenDelegate.class
            .getName());
    /**
     * Null before initScreen and after finishScreen; the element handlers and callbacks expect it
     * to be set.
     */
    private T screen;

    /**
     * Set only while a text element is open, so characters() outside such elements are dropped.
     */
    protected StringBuilder sbuf;

    public ScreenDelegate(RGCParser owner, RGCHandler parent) {
        super(owner, parent);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes atts) throws SAXException {
        String s = skipQNameAndLocalNameIfNecessary(localName, qName);
        if (s.equals("title")) {
            sbuf = new StringBuilder();
        } else if (s.equals("navbarActions")) {
            // Both action list elements use the same delegate type with this object as parent;
            // that delegate decides which of the two callbacks it invokes.
            getOwner().setReaderDelegate(
                    new ActionListDelegate(getOwner(), this));
            getOwner().getReaderDelegate()
                    .startElement(uri, localName, s, atts);
        } else if (s.equals("bannerActions")) {
            getOwner().setReaderDelegate(
                    new ActionListDelegate(getOwner(), this));
            getOwner().getReaderDelegate()
                    .startElement(uri, localName, s, atts);
        } else if (s.equals("properties")) {
        	getOwner().setReaderDelegate(
                    new PropertiesDelegate(getOwner(), this));
            getOwner().getReaderDelegate()
                    .startElement(uri, localName, s, atts);
        } else if (s.equals("screen") || s.equals("target")) {
            initScreen(atts);
        } else {
            LOGGER.warning(String.format(
                    "startElement not allowed: %1$s, this: %2$s", s, this));
        }
    }

    /**
     * initialises screen from the attributes of the screen element.
     * 
     * @param atts
     */
    void initScreen(Attributes atts) {
        // xsi:type is looked up by qualified name first, then by namespace and local name, and
        // passed to createScreen. The title attribute set here is overwritten if a title child
        // element follows.
        screen = createScreen(getAttribute(atts,
                "http://www.w3.org/2001/XMLSchema-instance", "type", "xsi:type"));
        screen.setTitle(getAttribute(atts,
                "http://www.m-pulso.com/RGC/Commons", "title", "commons:title"));
        screen.setLayoutKey(atts.getValue("layoutKey"));
    }
    
    /**
     * initialises menu screen from screen element
     */
    void initMenuScreen(Attributes atts) {
    	// The type is fixed rather than read from the attributes, and layoutKey is not set, unlike
    	// in initScreen.
    	screen = createScreen("MenuScreen");
        screen.setTitle(getAttribute(atts,
                "http://www.m-pulso.com/RGC/Commons", "title", "commons:title"));    
    }

    /**
     * Receives the xsi:type value, which is null when the attribute is absent.
     */
    public abstract T createScreen(String type);

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        String s = skipQNameAndLocalNameIfNecessary(localName, qName);
        if (s.equals("title")) {
            // Needs a matching title start tag, which is where sbuf is set.
            screen.setTitle(sbuf.toString());
            sbuf = null;
        } else if (s.equals("displayOption")) {
        } else {
            LOGGER.warning(String.format(
                    "endElement not allowed: %1$s, this: %2$s", s, this));
        }
    }

    /**
     * Order matters: the parent receives the screen before the field is cleared, and the reader is
     * switched back last so that later events go to the parent.
     */
    void finishScreen() {
        ((ScreenDelegateParent) getParent()).screenHandled(screen);
        screen = null;
        getOwner().setReaderDelegate(getParent());
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (sbuf != null) {
            sbuf.append(ch, start, length);
        }
    }

    public T getScreen() {
        return screen;
    }

    @Override
    public void navbarActionsHandled(ActionList navbarActions) {
        screen.setNavbarActions(navbarActions);
    }

    @Override
    public void bannerActionsHandled(ActionList bannerActions) {
        screen.setBannerActions(bannerActions);
    }

	@Override
	public void propertiesParsed(Map<String, Object> props) {
		// Clearing first makes a later properties block replace an earlier one rather than merge
		// with it.
		screen.getProperties().clear();
		screen.getProperties().putAll(props);
	}
}
