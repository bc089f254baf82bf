/*
 * Holds a label and an image for an action; subclasses such as CallAction and MailAction add their
 * own data, and both fields are null until set.
 */
package com.ixberia.rgc.android.model;

import java.io.Serializable;

public class Action implements Serializable {
	private static final long serialVersionUID = -1891018804319047911L;
	private String label;
	private ImageItem img;

	public String getLabel() {
		return label;
	}

	public void setLabel(String value) {
		this.label = value;
	}

	public ImageItem getImg() {
		return this.img;
	}

	public void setImg(ImageItem value) {
		this.img = value;
	}
}
