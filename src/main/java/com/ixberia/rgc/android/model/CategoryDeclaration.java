/*
 * Serializable category entry with a label, a key and a scramble flag, all stored exactly as
 * given.
 */
package com.ixberia.rgc.android.model;

import java.io.Serializable;

public class CategoryDeclaration implements Serializable {

	private static final long serialVersionUID = -3761449283492908216L;
	protected String label;
	protected String key;
	protected Boolean scramble;

	public String getLabel() {
		return label;
	}

	public void setLabel(String value) {
		this.label = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String value) {
		this.key = value;
	}

	/**
	 * Returns the boxed Boolean as stored. Callers get null when no value was set, and
	 * auto-unboxing that null throws NullPointerException.
	 */
	public Boolean isScramble() {
		return scramble;
	}

	public void setScramble(Boolean value) {
		this.scramble = value;
	}
}
