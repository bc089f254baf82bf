/*
 * Platforms a ShareAction can target; ActionDelegate maps the platform attribute to these by exact
 * constant name.
 */
package com.ixberia.rgc.android.model;

import java.io.Serializable;

public enum SharePlatform implements Serializable {
	TWITTER, EMAIL, ALL_SHK
}
