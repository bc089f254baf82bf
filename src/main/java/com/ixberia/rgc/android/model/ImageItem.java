/*
 * Serializable holder for one image URL string, stored as given with no check on its form.
 */
package com.ixberia.rgc.android.model;

import java.io.Serializable;

public class ImageItem implements Serializable {
	private static final long serialVersionUID = -302108215317256532L;
	protected String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String value) {
		this.url = value;
	}
}
