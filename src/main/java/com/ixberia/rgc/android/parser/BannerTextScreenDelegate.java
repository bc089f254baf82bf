/*
 * Screen delegate for BannerTextScreen. The screen or target tag creates the screen. An img
 * element goes to an ImageItemDelegate that reports back through imageItemHandled. htmlText
 * character data is gathered in sbuf and wrapped in an HtmlText on its end tag. Button elements go
 * to a MenuItemDelegate with this as parent, and everything else falls through to ScreenDelegate.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.BannerTextScreen;
import com.ixberia.rgc.android.model.HtmlText;
import com.ixberia.rgc.android.model.ImageItem;

import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BannerTextScreenDelegate extends ScreenDelegate<BannerTextScreen> implements ImageItemDelegateParent {

    private static Logger LOGGER = Logger.getLogger(BannerTextScreenDelegate.class.getName());
    
    public BannerTextScreenDelegate(RGCParser owner, RGCHandler parent) {
        super(owner, parent);
    }

    @Override
    public BannerTextScreen createScreen(String type) {
        BannerTextScreen screen;
        // Only the exact type "BannerTextScreen" is accepted; any other value logs a warning and
        // yields null.
        if (type.equals("BannerTextScreen")) {
            screen = new BannerTextScreen();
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
            initScreen(atts);
        } else if (s.equals("img")) {
            // The start tag is forwarded because it was already consumed here; the finished image
            // comes back through imageItemHandled.
            ImageItemDelegate del = new ImageItemDelegate(getOwner(), this);
            getOwner().setReaderDelegate(del);
            getOwner().getReaderDelegate().startElement(uri, localName, s, atts);
        } else if (s.equals("htmlText")) {
            // Only character data is gathered; a child element inside htmlText reaches
            // startElement rather than the text.
            sbuf = new StringBuilder();
        } else if (s.equals("button")) {
            // Buttons are parsed as menu items; this class defines no menu-item callback of its
            // own, so delivery relies on what ScreenDelegate provides.
            MenuItemDelegate del = new MenuItemDelegate(getOwner(), this);
            getOwner().setReaderDelegate(del);
            getOwner().getReaderDelegate().startElement(uri, localName, s, atts);
        } else {
            super.startElement(uri, localName, s, atts);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String s = skipQNameAndLocalNameIfNecessary(localName, qName);
        if (s.equals("screen") || s.equals("target")) {
            finishScreen();
        } else if (s.equals("htmlText")) {
            HtmlText htmlText = new HtmlText();
            // The collected text is stored as is. Each htmlText end tag replaces any earlier
            // HtmlText on the screen.
            htmlText.setValue(sbuf.toString());
            sbuf = null;
            getScreen().setHtmlText(htmlText);
        } else {
            super.endElement(uri, localName, s);
        }
    }

    @Override
    public void imageItemHandled(ImageItem imageItem) {
        // The image is set on the screen; a second img element replaces the first.
        getScreen().setImg(imageItem);
    }

}
