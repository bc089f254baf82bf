/*
 * Serializable base for a shareable item that holds only a title; subclasses add text or URL
 * content.
 */
package com.ixberia.rgc.android.model;

import java.io.Serializable;

public class ShareItem implements Serializable {
	
	private static final long serialVersionUID = 5523282797075599863L;

	protected String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = value;
	}
}
