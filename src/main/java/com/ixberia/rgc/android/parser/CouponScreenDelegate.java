/*
 * Parses the coupon part of a coupon screen from SAX events. A coupon element builds a Coupon from
 * its attributes, and each nested period element adds a CouponPeriod to it. When the coupon
 * element closes, the finished coupon is stored on the screen. All other elements go to the
 * banner-text handling in the superclass. The coupon field is state shared across calls, so a
 * period element is handled correctly only after a coupon element has started.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.Coupon;
import com.ixberia.rgc.android.model.CouponPeriod;
import com.ixberia.rgc.android.model.CouponScreen;

import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CouponScreenDelegate extends BannerTextScreenDelegate {
	private static Logger LOGGER = Logger.getLogger(CouponScreenDelegate.class.getName());
	
	private Coupon coupon;
	
	public CouponScreenDelegate(RGCParser owner, RGCHandler parent) {
		super(owner, parent);
	}

	@Override
	public CouponScreen createScreen(String type) {
		CouponScreen screen = null;
		// Only the exact type name "CouponScreen" builds a screen; any other name is logged and
		// null goes back to the caller.
		if(type.equals("CouponScreen")) {
			screen = new CouponScreen();
		} else {
			LOGGER.warning(String.format("invalid xsi:type attr %1$s", type));
		}
		
		return screen;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		String name = skipQNameAndLocalNameIfNecessary(localName, qName);
		String value;
		
		if(name.equals("coupon")) {
			coupon = new Coupon();

			// A dbId that is not an int, e.g. "12a", is logged and never set, while the rest of
			// the coupon still parses.
			String dbIdStr = atts.getValue("dbId");
			if(dbIdStr != null) { // dbId is an optional attribute
				try {
					int dbId = Integer.parseInt(dbIdStr);
					coupon.setDbId(dbId);
				} catch (NumberFormatException e) {
					LOGGER.throwing("Cannot parse", dbIdStr, e);
				}
			}
			coupon.setLabel(atts.getValue("label"));
			
			// A missing useOnce means true; when present, only the exact text "true" gives true,
			// so "TRUE" or "1" give false.
			String isUseOnceStr = atts.getValue("useOnce");
			coupon.setUseOnce(isUseOnceStr != null ? isUseOnceStr.equals("true") : true);
		} else if(name.equals("period")) {
			CouponPeriod period = new CouponPeriod();
			// Each weekday flag is true only for the exact text "true"; unlike useOnce, a missing
			// attribute gives false.
			value = atts.getValue("validOnMon");
			period.setValidOnMon(value != null && value.equals("true"));
			value = atts.getValue("validOnTue");
			period.setValidOnTue(value != null && value.equals("true"));
			value = atts.getValue("validOnWed");
			period.setValidOnWed(value != null && value.equals("true"));
			value = atts.getValue("validOnThu");
			period.setValidOnThu(value != null && value.equals("true"));
			value = atts.getValue("validOnFri");
			period.setValidOnFri(value != null && value.equals("true"));
			value = atts.getValue("validOnSat");
			period.setValidOnSat(value != null && value.equals("true"));
			value = atts.getValue("validOnSun");
			period.setValidOnSun(value != null && value.equals("true"));
			// Start and end times are kept as raw strings and are null when the attribute is
			// absent.
			period.setStartTimeStr(atts.getValue("startTime"));
			period.setEndTimeStr(atts.getValue("endTime"));
			coupon.getPeriods().add(period);
		} else {
			// The resolved name goes in place of qName, so the superclass matches on the same name
			// seen here.
			super.startElement(uri, localName, name, atts);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {
		String name = skipQNameAndLocalNameIfNecessary(localName, qName);
		// The cast relies on the screen having been built by createScreen as a CouponScreen.
		if(name.equals("coupon")) {
			((CouponScreen)getScreen()).setCoupon(coupon);
		} else if(name.equals("period")) {
			// do nothing
		} else {
			super.endElement(uri, localName, name);
		}
	}
	

}
