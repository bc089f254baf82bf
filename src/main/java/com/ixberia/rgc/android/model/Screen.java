/*
 * Base model for a screen. It holds a title, two optional action lists (navbar and banner), a
 * layout key and a free map of generic key-value properties. Subclasses add their own content, and
 * parser delegates fill instances through the setters. Serializable, so a whole screen tree can be
 * stored or passed on.
 */
package com.ixberia.rgc.android.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class Screen implements Serializable {

    private static final long serialVersionUID = 7668187438897862633L;

    //elementos principales
    protected String title;
    protected ActionList navbarActions;
    protected ActionList bannerActions;

    //propiedades (key-value) genericas
    private String layoutKey;
    /**
     * The map is created once per instance and has no setter, so callers add entries through the
     * live map that getProperties returns.
     */
    private Map<String, Object> properties = new HashMap<String, Object>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public ActionList getNavbarActions() {
        return navbarActions;
    }

    public void setNavbarActions(ActionList value) {
        this.navbarActions = value;
    }

    public ActionList getBannerActions() {
        return bannerActions;
    }

    public void setBannerActions(ActionList bannerActions) {
        this.bannerActions = bannerActions;
    }
    
    public String getLayoutKey() {
		return layoutKey;
	}

	public void setLayoutKey(String layoutKey) {
		this.layoutKey = layoutKey;
	}

	public Map<String, Object> getProperties() {
        return properties;
    }
}
