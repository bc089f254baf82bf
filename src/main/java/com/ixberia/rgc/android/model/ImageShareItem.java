/*
 * A URLShareItem subtype that adds no fields or methods of its own.
 */
package com.ixberia.rgc.android.model;

public class ImageShareItem extends URLShareItem {

	private static final long serialVersionUID = 8286380287607390664L;

}
