/*
 * Serializable wrapper around one Button, which is null until set and returned as stored.
 */
package com.ixberia.rgc.android.model;

import java.io.Serializable;

public class FloatingBar implements Serializable {

	private static final long serialVersionUID = 5182787275453577319L;
	protected Button button;

	public Button getButton() {
		return button;
	}

	public void setButton(Button value) {
		this.button = value;
	}
}
