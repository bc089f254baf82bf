/*
 * Maps an xsi:type screen name to the delegate that parses it, passing on the parser and parent it
 * is given. Several names share one delegate, such as the three menu-like names and the four
 * URL-based names. A null or unrecognised type is logged and yields null, which is returned to the
 * caller as is.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.Screen;

import java.util.logging.Logger;

public class ScreenDelegateFactory {

    private static final Logger LOGGER = Logger.getLogger(ScreenDelegateFactory.class.getName());

    static ScreenDelegate<? extends Screen> createScreenDelegateForType(String type,
            RGCParser owner, RGCHandler parent) {
        // Stays null unless one branch matches; there is no default delegate.
        ScreenDelegate<? extends Screen> delegate = null;
        if (type == null) {
            LOGGER.warning("type is null");
        } else if (type.equals("MenuScreen") || type.equals("SocketMenuScreen") || type.equals("GalleryScreen")) {
            delegate = new MenuScreenDelegate(owner, parent);
        } else if (type.equals("PDFScreen") || type.equals("ImageScreen") || type.equals("WebScreen") || type.equals("YoutubeScreen")) {
            delegate = new URLScreenDelegate(owner, parent);
        } else if (type.equals("MapPinScreen")) {
            delegate = new MapPinScreenDelegate(owner, parent);
        } else if (type.equals("GoogleMapsPinScreen")) {
            delegate = new GoogleMapsPinScreenDelegate(owner, parent);
        } else if (type.equals("POIScreen")) {
            delegate = new POIScreenDelegate(owner, parent);
        } else if (type.equals("CouponScreen")) {
            delegate = new CouponScreenDelegate(owner, parent);
        } else if (type.equals("BannerTextScreen")) {
            delegate = new BannerTextScreenDelegate(owner, parent);
        } else if (type.equals("ActionScreen")) {
        	delegate = new ActionScreenDelegate(owner, parent);
        } else if (type.equals("CustomScreen")) {
        	delegate = new CustomScreenDelegate(owner, parent);
        } else {
            LOGGER.warning(String.format("unhandled type of screen %1$s.", type));
        }
        return delegate;
    }

}
