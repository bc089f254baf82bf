/*
 * Screen subtype that holds the content ids passed to its varargs constructor and returns that
 * same array.
 */
package com.ixberia.rgc.android.immo;

import com.ixberia.rgc.android.model.Screen;

public class ImmoSearchScreen extends Screen {
	private String[] contentIds;

	public ImmoSearchScreen(String... contentids) {
		super();
		contentIds = contentids;
	}

	public String[] getContentIds() {
		return contentIds;
	}
}
