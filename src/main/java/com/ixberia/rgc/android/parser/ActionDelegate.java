/*
 * SAX handler for one action element, installed as the owning RGCParser's reader delegate. The
 * action start tag picks the Action subclass from xsi:type and reads its attributes. Text children
 * are collected in sbuf between their start and end tags. Nested target, shareItem and img
 * elements go to child delegates, which report back through screenHandled, shareItemHandled and
 * imageItemHandled. On the closing action tag the result goes to the parent, which must implement
 * ActionDelegateParent, and the owner's reader delegate switches back to that parent.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.Action;
import com.ixberia.rgc.android.model.CallAction;
import com.ixberia.rgc.android.model.ImageItem;
import com.ixberia.rgc.android.model.MailAction;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.model.ScreenAction;
import com.ixberia.rgc.android.model.ShareAction;
import com.ixberia.rgc.android.model.ShareItem;
import com.ixberia.rgc.android.model.SharePlatform;
import com.ixberia.rgc.android.model.WebAction;

import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ActionDelegate extends RGCHandler implements ScreenDelegateParent, ShareItemDelegateParent, ImageItemDelegateParent {
    
    private static Logger LOGGER = Logger.getLogger(ActionDelegate.class.getName());

    /**
     * Action being built. It stays null when xsi:type is missing or unknown; text and image
     * children are then dropped, but the null is still passed to the parent on the closing tag.
     */
    private Action action;
    /**
     * Non-null only from the start to the end of a label, subject, url or body element, so
     * characters appends text only inside those elements.
     */
    StringBuilder sbuf;

    public ActionDelegate(RGCParser owner, RGCHandler parent) {
        super(owner, parent);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        String s = skipQNameAndLocalNameIfNecessary(localName, qName);
        if (s.equals("action")) {
            // getAttribute is given both the XML Schema instance namespace with local name type
            // and the prefixed name xsi:type.
            String typeStr = getAttribute(atts, "http://www.w3.org/2001/XMLSchema-instance", "type", "xsi:type");
            if (typeStr != null) {
                if (typeStr.equals("CallAction")) {
                    action = new CallAction();
                    String phoneStr = atts.getValue("phone");
                    // Long.valueOf is not guarded here, so a non-numeric phone throws
                    // NumberFormatException out of startElement. Leading zeros are lost: "0034600"
                    // becomes 34600.
                    if (phoneStr != null) {
                        ((CallAction)action).setPhone(Long.valueOf(phoneStr));
                    }
                } else if (typeStr.equals("MailAction")) {
                    action = new MailAction();
                    ((MailAction)action).setTo(atts.getValue("to"));
                } else if (typeStr.equals("WebAction")) {
                    action = new WebAction();
                } else if (typeStr.equals("ScreenAction")) {
                    action = new ScreenAction();
                } else if (typeStr.equals("ShareAction")) {
                    action = new ShareAction();
                    // Stays null when the attribute is absent or when valueOf rejects the name;
                    // the match is case-sensitive, so "twitter" fails while "TWITTER" succeeds. In
                    // either case the platform is left unset and a warning is logged.
                    SharePlatform platform = null;
                    String platformStr = atts.getValue("platform");
                    
                    // valueOf lanza excepcion con valores nulos o desconocidos
                    if (platformStr != null) {
                        try {
                            platform = SharePlatform.valueOf(platformStr);
                        } catch (IllegalArgumentException e) {
                            platform = null;
                        }
                    }
                    if (platform != null) {
                        ((ShareAction)action).setPlatform(platform);
                    } else {
                        LOGGER.warning(String.format("<%1$s> invalid platform attr '%2$s'", s, platformStr));
                    }
                } else {
                    // An unrecognised type leaves action null, so later children of this element
                    // are ignored.
                    LOGGER.warning(String.format("<%1$s> invalid xsi:type attr %2$s", s, typeStr));
                }
            } else {
                LOGGER.warning(String.format("<%1$s> null xsi:type attr", s));
            }
        } else if (
                s.equals("label")
                ||
                s.equals("subject")
                ||
                s.equals("url")
                ||
                s.equals("body")
        ) {
            // A fresh buffer per element keeps text from an earlier child out of this one.
            sbuf = new StringBuilder(); //ready to read string

        } else if (s.equals("target")) {
            ScreenDelegate<? extends Screen> del;
            
            String typeStr = getAttribute(atts, "http://www.w3.org/2001/XMLSchema-instance", "type", "xsi:type");
            
            // The factory picks the screen delegate from the target's xsi:type. Passing this as
            // parent makes the finished screen come back through screenHandled.
            del = ScreenDelegateFactory.createScreenDelegateForType(typeStr, getOwner(), this);
            
            getOwner().setReaderDelegate(del);
            // The start tag has already been consumed, so it is forwarded by hand so the child can
            // set itself up from the same attributes. The owner then routes later events to the
            // child until the child hands control back.
            getOwner().getReaderDelegate().startElement(uri, localName, s, atts);
            
        } else if (s.equals("shareItem")) {
            ShareItemDelegate del = new ShareItemDelegate(getOwner(), this);
            getOwner().setReaderDelegate(del);
            // Same hand-over as for target; the finished item returns through shareItemHandled.
            getOwner().getReaderDelegate().startElement(uri, localName, s, atts);
        } else if (s.equals("img")) {
            ImageItemDelegate del = new ImageItemDelegate(getOwner(), this);
            getOwner().setReaderDelegate(del);
            // Same hand-over; the finished image returns through imageItemHandled.
            getOwner().getReaderDelegate().startElement(uri, localName, s, atts);
            
        } else {
            LOGGER.warning(String.format("startElement not allowed: <%1$s>", s));
        }
        
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String s = skipQNameAndLocalNameIfNecessary(localName, qName);
        if (s.equals("action")) {
            ((ActionDelegateParent)getParent()).actionHandled(action); //emite la action al padre
            // Control goes back to the parent so the events after this closing tag reach it.
            getOwner().setReaderDelegate(getParent());
            
        } else if (s.equals("label")) {
            if (action != null) {
                // Label applies to every action type. If no action exists, the text is dropped and
                // only a warning is logged.
                action.setLabel(sbuf.toString());
            } else {
                LOGGER.warning(String.format("<%1$s> and action is null", s));
            }
            // Clearing the buffer stops whitespace between later tags from being appended.
            sbuf = null;
            
        } else if (s.equals("subject")) {
            if (action != null) {
                // Subject is kept only for MailAction; for other types it is read and silently
                // dropped.
                if (action instanceof MailAction) {
                    ((MailAction)action).setSubject(sbuf.toString());
                }
            }
            sbuf = null;
            
        } else if (s.equals("url")) {
            if (action != null) {
                // Url is kept only for WebAction; other types drop it.
                if (action instanceof WebAction) {
                    ((WebAction)action).setUrl(sbuf.toString());
                }
            }
            sbuf = null;
            
        } else if (s.equals("img")) {
            
        } else if (s.equals("body")) {
            if (action != null) {
                // Body becomes the mail's text for MailAction; other types drop it.
                if (action instanceof MailAction) {
                    ((MailAction)action).setText(sbuf.toString());
                }
            }
            
        } else {
            LOGGER.warning(String.format("endElement not allowed: %1$s", s));
        }        
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Character events outside the four text elements, such as whitespace between tags, are
        // ignored.
        if (sbuf != null) { //si es parte de label, subject (o texto eventualmente)
            sbuf.append(ch, start, length);
        }
    }

    @Override
    public void screenHandled(Screen screen) {
        // Only a ScreenAction keeps a target; for any other type the screen is logged and
        // discarded.
        if (action instanceof ScreenAction) {
            ((ScreenAction)action).setTarget(screen);
        } else {
            LOGGER.warning(String.format("screenHandled() in unhandled type of action: %1$s", action.getClass().getSimpleName()));
        }
    }

    @Override
    public void shareItemHandled(ShareItem shareItem) {
        ((ShareAction)action).setShareItem(shareItem);
    }

    @Override
    public void imageItemHandled(ImageItem imageItem) {
        // An image can go on any action type; it is dropped when no action was created.
        if (action != null) {
            action.setImg(imageItem);
        }
    }        
}
