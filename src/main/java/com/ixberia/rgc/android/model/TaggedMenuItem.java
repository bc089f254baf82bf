/*
 * Menu item extended with a validity window kept as plain strings, filter and category tag lists,
 * and a visibility mode that tells in-house from out-of-house display.
 */
package com.ixberia.rgc.android.model;

import java.util.ArrayList;
import java.util.List;

public class TaggedMenuItem extends MenuItem {
	
	private static final long serialVersionUID = 7379044657203081438L;
	
	private String validFrom;
	private String validTo;
	private List<String> filterTags;
	private List<String> categoryTags;
	/**
	 * Defaults to ALWAYS, so an item whose source sets no mode stays visible in both cases;
	 * setVisibility does not reject null.
	 */
	private VisibilityMode visibility = VisibilityMode.ALWAYS;
	
	public String getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(String value) {
		this.validFrom = value;
	}

	public String getValidTo() {
		return validTo;
	}

	public void setValidTo(String value) {
		this.validTo = value;
	}

	/**
	 * Both tag lists are created lazily and have no setters, so these getters never return null
	 * and are the only way to add tags.
	 */
	public List<String> getFilterTags() {
        if (filterTags == null) filterTags = new ArrayList<String>();
        return filterTags;
    }

    public List<String> getCategoryTags() {
        if (categoryTags == null) categoryTags = new ArrayList<String>();
        return categoryTags;
    }

    public enum VisibilityMode { 
    	ALWAYS, SHOW_IN_HOUSE_ONLY, SHOW_OUT_OF_HOUSE_ONLY
    }

	public VisibilityMode getVisibility() {
		return visibility;
	}

	public void setVisibility(VisibilityMode visibility) {
		this.visibility = visibility;
	}
}
