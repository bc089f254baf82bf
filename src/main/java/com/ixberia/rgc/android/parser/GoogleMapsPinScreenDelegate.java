/*
 * Fills a GoogleMapsPinScreen from SAX events. The screen or target element starts it, and
 * mapsAppLink, center, delta and poi elements set fields from their attributes. Title and subtitle
 * text goes to the open poi if there is one, otherwise to the screen. The currPoi field is
 * non-null only between a poi's start and end. The inherited sbuf buffer is opened here for
 * subtitle, while the start of title goes on to the superclass. Closing screen or target calls
 * finishScreen.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.GeoPoint2D;
import com.ixberia.rgc.android.model.GoogleMapsPinScreen;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GoogleMapsPinScreenDelegate extends ScreenDelegate<GoogleMapsPinScreen> {

	/**
	 * The poi currently open, or null outside any poi element.
	 */
	private GoogleMapsPinScreen.Poi currPoi;

	public GoogleMapsPinScreenDelegate(RGCParser owner, RGCHandler parent) {
		super(owner, parent);
	}
	

	@Override
	public GoogleMapsPinScreen createScreen(String type) {
		return new GoogleMapsPinScreen();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		String name = skipQNameAndLocalNameIfNecessary(localName, qName);
		if(name.equals("screen") || name.equals("target")) {
			initScreen(atts);
		} else {
			if(name.equals("mapsAppLink")) {
				GoogleMapsPinScreen.MapsAppLink mapsAppLink = new GoogleMapsPinScreen.MapsAppLink();
				mapsAppLink.setGoogleCID(atts.getValue("googleCID"));
				getScreen().setMapsAppLink(mapsAppLink);
			} else if(name.equals("center")) {
				GeoPoint2D gp = new GeoPoint2D();
				handleGeoPoint2D(gp, atts);
				getScreen().setCenter(gp);
			} else if(name.equals("delta")) {
				GeoPoint2D gp = new GeoPoint2D();
				handleGeoPoint2D(gp, atts);
				getScreen().setDelta(gp);
			} else if(name.equals("poi")) {
				currPoi = new GoogleMapsPinScreen.Poi();
				// The poi is itself a GeoPoint2D, so it takes lat and lon from the poi element's
				// own attributes.
				handleGeoPoint2D(currPoi, atts);
				getScreen().getPois().add(currPoi);
			} else if(name.equals("subtitle")) {
				sbuf = new StringBuilder();
			} else {
				super.startElement(uri, localName, name, atts);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String name = skipQNameAndLocalNameIfNecessary(localName, qName);
		if(name.equals("screen") || name.equals("target")) {
			finishScreen();
		} else if(name.equals("poi")) {
			currPoi = null;
		} else if(name.equals("mapsAppLink")) {
			// do nothing
		} else if(name.equals("center")) {
			// do nothing
		} else if(name.equals("delta")) {
			// do nothing
		} else if(name.equals("title")) {
			// A title outside any poi names the screen; inside a poi it names that poi.
			if(currPoi == null) {
				getScreen().setTitle(sbuf.toString());
			} else {
				currPoi.setTitle(sbuf.toString());				
			}
			sbuf = null;
		} else if(name.equals("subtitle")) {
			// A subtitle outside a poi is collected but dropped, since no screen subtitle is set
			// here.
			if(currPoi != null) {
				currPoi.setSubtitle(sbuf.toString());				
			}
			sbuf = null;
		} else {
			super.endElement(uri, localName, name);
		}
	}


	/**
	 * Both attributes must be present decimal strings; e.g. lat="48.1" lon="11.5" gives 48.1 and
	 * 11.5. A missing value, or text like "abc", makes Double.parseDouble throw and stops the
	 * parse.
	 */
	private void handleGeoPoint2D(GeoPoint2D point, Attributes attributes) {
		point.setLat(Double.parseDouble(attributes.getValue("lat")));
		point.setLon(Double.parseDouble(attributes.getValue("lon")));
	}

	
}
