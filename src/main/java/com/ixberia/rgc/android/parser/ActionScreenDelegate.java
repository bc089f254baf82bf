/*
 * Screen delegate for ActionScreen. The screen or target tag builds the screen. Each nested
 * action, parsed by an ActionDelegate, and each inline mailAction is appended to the screen's
 * action list. The closing screen or target tag calls finishScreen, and elements not handled here
 * fall through to ScreenDelegate.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.Action;
import com.ixberia.rgc.android.model.ActionScreen;
import com.ixberia.rgc.android.model.MailAction;

import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ActionScreenDelegate extends ScreenDelegate<ActionScreen> implements ActionDelegateParent {

    private static Logger LOGGER = Logger.getLogger(ActionScreenDelegate.class.getName());

    /**
     * Most recent inline mailAction; subject and label text is written to it. It is never reset
     * here, so a later subject or label in the same screen also goes to it.
     */
    private MailAction mailAction;

    public ActionScreenDelegate(RGCParser owner, RGCHandler parent) {
        super(owner, parent);
    }

    @Override
    public ActionScreen createScreen(String type) {
        ActionScreen screen;
        // Only the exact type "ActionScreen" is accepted; any other value logs a warning and
        // yields null.
        if (type.equals("ActionScreen")) {
            screen = new ActionScreen();
        } else {
            LOGGER.warning(String.format("invalid xsi:type attr %1$s", type));
            screen = null;
        }
        return screen;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        String s = skipQNameAndLocalNameIfNecessary(localName, qName);
        if (s.equals("screen") || s.equals("target")) {
            // Covers both a top-level screen and a target nested inside an action.
            initScreen(atts);
        } else if (s.equals("action")) {
            // Nested actions are parsed by their own delegate, with this as parent, so each result
            // arrives in actionHandled.
            ActionDelegate del = new ActionDelegate(getOwner(), this);
            getOwner().setReaderDelegate(del);
            getOwner().getReaderDelegate().startElement(uri, localName, s, atts);

        } else if (s.equals("mailAction")) {
            mailAction = new MailAction();
            mailAction.setTo(atts.getValue("to"));
            // The mail action is added to the screen before its subject and label are read; the
            // later setters change the same object already in the list.
            getScreen().getActions().add(mailAction);
        } else if (s.equals("subject")
                || s.equals("url")
                || s.equals("label")
                ) {
            // Text is collected in the superclass's sbuf; endElement hands subject and label to the
            // mail action.
            sbuf = new StringBuilder();
        } else {
            super.startElement(uri, localName, s, atts);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String s = skipQNameAndLocalNameIfNecessary(localName, qName);
        if (s.equals("screen") || s.equals("target")) {
            finishScreen();
        } else if (s.equals("subject") && mailAction != null) {
            mailAction.setSubject(sbuf.toString());
            sbuf = null;
        } else if (s.equals("label") && mailAction != null) {
            mailAction.setLabel(sbuf.toString());
            sbuf = null;
        } else {
        	// Url and the remaining end tags are left to ScreenDelegate.
        	super.endElement(uri, localName, s);
        }
    }

    @Override
    public void actionHandled(Action action) {
        // Actions are appended in document order, alongside any inline mail actions already in the
        // list.
        getScreen().getActions().add(action);
    }

}
