package com.ixberia.rgc.android.model;

import java.io.Serializable;

/**
 * Holds an HTML fragment as it came from the server; the value may be null.
 */
public class HtmlText implements Serializable {

	private static final long serialVersionUID = 2956271846514097323L;
	/**
	 * Stored exactly as given; the setter accepts null.
	 */
	protected String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
