/*
 * A URLScreen subtype that adds no fields or methods of its own.
 */
package com.ixberia.rgc.android.model;

public class ImageScreen extends URLScreen {

	private static final long serialVersionUID = 8129905152487344793L;
}
