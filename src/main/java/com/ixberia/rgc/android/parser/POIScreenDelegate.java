/*
 * Parses a POI screen element into a POIScreen, acting as the SAX content handler that the owning
 * parser switches to while the element is open. startElement and endElement dispatch on the
 * element name. Geometry elements become GeoPoint2D values. A poi element opens currPoi, so the
 * text elements and nested properties that follow attach to that poi instead of the screen. Text
 * is gathered in the inherited sbuf between start and end tags. amendMenu and properties hand
 * control to a child delegate, which calls screenHandled or propertiesParsed back on this object
 * before control returns here; other names fall through to ScreenDelegate.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.GeoPoint2D;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.POIScreen;
import com.ixberia.rgc.android.model.Screen;

import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class POIScreenDelegate extends
        ScreenDelegate<POIScreen> implements ScreenDelegateParent, PropertiesDelegateParent {

    /**
     * The poi currently open, set between a poi start tag and its end tag; it decides whether
     * title, text fields and properties go to that poi or to the screen.
     */
    private POIScreen.Poi currPoi;

    public POIScreenDelegate(RGCParser owner, RGCHandler parent) {
        super(owner, parent);
    }

    @Override
    public POIScreen createScreen(String type) {
        return new POIScreen();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes atts) throws SAXException {
        String s = skipQNameAndLocalNameIfNecessary(localName, qName);
        // "target" is treated like "screen", so either element name starts and later finishes this
        // screen.
        if (s.equals("screen") || s.equals("target")) {
            initScreen(atts);
        } else if (s.equals("mapsAppLink")) {
            POIScreen.MapsAppLink l = new POIScreen.MapsAppLink();
            l.setGoogleCID(atts.getValue("googleCID"));
            getScreen().setMapsAppLink(l);
        } else if (s.equals("center")) {
            GeoPoint2D gp = new GeoPoint2D();
            handleGeoPoint2D(gp, atts);
            getScreen().setCenter(gp);
        } else if (s.equals("delta")) {
            GeoPoint2D gp = new GeoPoint2D();
            handleGeoPoint2D(gp, atts);
            getScreen().setDelta(gp);
        } else if (s.equals("poi")) {
            currPoi = new POIScreen.Poi();
            // A Poi is filled as a GeoPoint2D from the poi tag's lat and lon attributes. It is
            // added to the list at once, so later child elements change the same object that sits
            // in the list.
            handleGeoPoint2D(currPoi, atts);
            getScreen().getPois().add(currPoi);
        } else if (s.equals("subtitle")) {
            // Each of these text elements starts a fresh buffer that characters() in
            // ScreenDelegate fills; endElement reads it and then sets it to null.
            sbuf = new StringBuilder();
        } else if (s.equals("description")) {
            sbuf = new StringBuilder();
        } else if (s.equals("thumb")) {
            sbuf = new StringBuilder();
        } else if (s.equals("logo")) {
            sbuf = new StringBuilder();
        } else if (s.equals("altitude")) {
            sbuf = new StringBuilder();
        } else if (s.equals("amendMenu")) {
            // The menu delegate gets this object as parent, so when it finishes it calls
            // screenHandled here, which stores the menu on currPoi. Passing s as qName makes the
            // child see the same resolved name.
            RGCHandler del = new MenuScreenDelegate(getOwner(), this);
            getOwner().setReaderDelegate(del);
            getOwner().getReaderDelegate().startElement(uri, localName, s, atts);
        } else if (s.equals("displayOption")) {
            DisplayOption dopt = new DisplayOption();
            dopt.setLabel(atts.getValue("label"));
            // An absent type, or one other than the three listed, leaves the option's type unset,
            // but the option is still added.
            String typeStr = atts.getValue("type");
            if (typeStr != null) {
                if (typeStr.equals("POI_AR")) {
                	dopt.setType(DisplayOption.Type.POIAR);
                } else if (typeStr.equals("POI_MAP")) {
                	dopt.setType(DisplayOption.Type.POIMap);
                } else if (typeStr.equals("POI_LIST")) {
                	dopt.setType(DisplayOption.Type.POIList);
                }
            }
            getScreen().getDisplayOptions().add(dopt);
        } else if (s.equals("properties")) {
            // PropertiesDelegate switches the reader back to this delegate on its end tag and then
            // calls propertiesParsed here.
            RGCHandler del = new PropertiesDelegate(getOwner(), this);
            getOwner().setReaderDelegate(del);
            getOwner().getReaderDelegate().startElement(uri, localName, s, atts);
        } else {
        	// title, navbarActions, bannerActions and any unknown name are handled or logged by
        	// the base class.
        	super.startElement(uri, localName, s, atts);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        String s = skipQNameAndLocalNameIfNecessary(localName, qName);
        if (s.equals("screen") || s.equals("target")) {
            finishScreen();
        } else if (s.equals("poi")) {
            // Closing the poi routes later title and properties elements back to the screen.
            currPoi = null;
        } else if (s.equals("mapsAppLink")) {

        } else if (s.equals("center")) {

        } else if (s.equals("delta")) {

        } else if (s.equals("title")) {
        	// A title outside any poi is the screen title; inside a poi it becomes that poi's
        	// title, and the base class title handling is not reached.
        	if (currPoi == null) {
        		getScreen().setTitle(sbuf.toString());
        	} else {
        		currPoi.setTitle(sbuf.toString());
        	}
            sbuf = null;
        } else if (s.equals("subtitle")) {
        	// Outside a poi the collected text is dropped; the buffer is still set to null so
        	// stray characters stop being collected.
        	if (currPoi != null) {
        		currPoi.setSubtitle(sbuf.toString());
        	}
        	sbuf = null;
        } else if (s.equals("description")) {
        	if (currPoi != null) {
        		currPoi.setDescription(sbuf.toString());
        	}
        	sbuf = null;
        } else if (s.equals("thumb")) {
        	if (currPoi != null) {
        		currPoi.setThumb(sbuf.toString());
        	}
        	sbuf = null;
        } else if (s.equals("logo")) {
        	if (currPoi != null) {
        		currPoi.setLogo(sbuf.toString());	
        	}
        	sbuf = null;
        } else if (s.equals("altitude")) {
        	if (currPoi != null) {
                // Example: text "123.5" gives altitude 123.5; text "n/a" throws, so the altitude
                // is set to null and a message goes to stderr instead of ending the parse.
                try {
                    currPoi.setAltitude(Double.parseDouble(sbuf.toString()));
                } catch (NumberFormatException e) {
                    currPoi.setAltitude(null);
                    System.err.println(getClass().getName() + ": Cannot parse altitude from string: '" + sbuf.toString() + "'.");
                }
        	}
        	sbuf = null;
        } else if (s.equals("amendMenu")) {
        	// nothing to do here.
        } else if (s.equals("properties")) {
        	// the properties delegate resets the reader delegate itself.
        } else {
            super.endElement(uri, localName, s);
        }
    }

    /**
     * Both lat and lon attributes must be present and numeric, otherwise Double.parseDouble throws
     * and the exception leaves startElement.
     */
    private void handleGeoPoint2D(GeoPoint2D point, Attributes attributes) {
        point.setLat(Double.parseDouble(attributes.getValue("lat")));
        point.setLon(Double.parseDouble(attributes.getValue("lon")));
    }

	@Override
	public void screenHandled(Screen screen) {
		// Called back by the MenuScreenDelegate created for amendMenu. The cast relies on that
		// child delivering a MenuScreen, which is attached to the poi that is open.
		currPoi.setAmendMenu((MenuScreen) screen);
	}

	/**
	 * Properties inside a poi go to that poi; with no poi open they go to the screen.
	 */
	@Override
	public void propertiesParsed(Map<String, Object> props) {
		if (currPoi == null) {
			super.propertiesParsed(props);
			return;
		}
		// Clearing first means a second properties block inside the same poi replaces the first
		// rather than merging with it.
		currPoi.getProperties().clear();
		currPoi.getProperties().putAll(props);
	}
}
