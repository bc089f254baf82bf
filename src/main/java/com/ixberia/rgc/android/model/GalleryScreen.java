/*
 * A MenuScreen subtype that adds nothing, so it keeps all of MenuScreen's collections and
 * defaults.
 */
package com.ixberia.rgc.android.model;

public class GalleryScreen extends MenuScreen {

	private static final long serialVersionUID = 8558783059753305378L;

}
