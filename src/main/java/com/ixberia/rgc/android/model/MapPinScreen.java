/*
 * URLScreen subtype that adds a pin position as two nullable Integer coordinates. Nothing here
 * bounds them or gives them defaults.
 */
package com.ixberia.rgc.android.model;

public class MapPinScreen extends URLScreen {

	private static final long serialVersionUID = -1010339868322117262L;
	protected Integer pinX;
	protected Integer pinY;

	public Integer getPinX() {
		return pinX;
	}

	public void setPinX(Integer value) {
		this.pinX = value;
	}

	public Integer getPinY() {
		return pinY;
	}

	public void setPinY(Integer value) {
		this.pinY = value;
	}
}
