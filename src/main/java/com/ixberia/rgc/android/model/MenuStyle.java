package com.ixberia.rgc.android.model;

/**
 * Two layout styles for a menu.
 */
public enum MenuStyle {
	PLAIN, GROUPED
}
