/*
 * Serializable wrapper holding one SharePlatform value as its key, null until set and returned as
 * stored.
 */
package com.ixberia.rgc.android.model;

import java.io.Serializable;

public class Platform implements Serializable {

	private static final long serialVersionUID = 3012517172780985341L;

	protected SharePlatform key;

	public SharePlatform getKey() {
		return key;
	}

	public void setKey(SharePlatform value) {
		this.key = value;
	}

}
