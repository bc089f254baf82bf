/*
 * Handles a navbarActions or bannerActions element. The start tag creates an empty ActionList.
 * Each nested action is parsed by an ActionDelegate that reports back through actionHandled. The
 * end tag hands the list to the parent, which must implement ActionListDelegateParent, and returns
 * the owner's reader delegate to that parent.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.Action;
import com.ixberia.rgc.android.model.ActionList;

import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ActionListDelegate extends RGCHandler implements ActionDelegateParent {
    
    private static Logger LOGGER = Logger.getLogger(ActionListDelegate.class.getName());

    /**
     * Each list is non-null from its start tag to its end tag; actionHandled appends to whichever
     * lists are open.
     */
    private ActionList navbarActions;
    private ActionList bannerActions;

    public ActionListDelegate(RGCParser owner, RGCHandler parent) {
        super(owner, parent);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        String s = skipQNameAndLocalNameIfNecessary(localName, qName);
        if (s.equals("navbarActions")) {
            navbarActions = new ActionList();
        } else if (s.equals("bannerActions")) {
            bannerActions = new ActionList();
        } else if (s.equals("action")) {
            // This delegate is the parent, so each finished action arrives in actionHandled; the
            // start tag is forwarded because it was already consumed here.
            ActionDelegate del = new ActionDelegate(getOwner(), this);
            getOwner().setReaderDelegate(del);
            getOwner().getReaderDelegate().startElement(uri, localName, s, atts);
            
        } else {
            LOGGER.warning(String.format("startElement not allowed: %1$s", s));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String s = skipQNameAndLocalNameIfNecessary(localName, qName);
        if (s.equals("navbarActions")) {
            ((ActionListDelegateParent)getParent()).navbarActionsHandled(navbarActions);
            getOwner().setReaderDelegate(getParent());
            // Cleared after delivery so actionHandled stops appending to a list the parent already
            // owns.
            navbarActions = null;
        }  else if (s.equals("bannerActions")) {
            ((ActionListDelegateParent)getParent()).bannerActionsHandled(bannerActions);
            getOwner().setReaderDelegate(getParent());
            bannerActions = null;
        } else {
            LOGGER.warning(String.format("endElement not allowed: %1$s", s));
        }
        
        
        
    }

    @Override
    public void actionHandled(Action action) {
        // An action goes to every list open at that moment. Normally only one is open; if a
        // bannerActions element sat inside navbarActions, each action inside it would be added to
        // both lists.
        if (navbarActions != null) {
            navbarActions.getActions().add(action);
        }
        if (bannerActions != null) {
            bannerActions.getActions().add(action);
        }
    }
    
    
    
}
