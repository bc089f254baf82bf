package com.ixberia.rgc.android.model;

import java.io.Serializable;

/**
 * One way of showing a menu or POI screen. The label is either text or an icon URL.
 */
public class DisplayOption implements Serializable {

	private static final long serialVersionUID = -4015876432950121689L;

	/**
	 * Simple to Calendar are for menus, the POI types for POI screens.
	 */
	public enum Type {
		Simple, Categorized, Alphabetic, Calendar, POIList, POIMap, POIAR
	}

	protected String label;
	/**
	 * Enums serialise by constant name, so renaming a Type breaks reading stored objects.
	 */
	protected Type type;

	public String getLabel() {
		return label;
	}

	public void setLabel(String value) {
		this.label = value;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type value) {
		this.type = value;
	}
}
