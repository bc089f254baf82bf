package com.ixberia.rgc.android.model;

/**
 * Share item that points to a URL.
 */
public class URLShareItem extends ShareItem {
	
	private static final long serialVersionUID = 5385575594158542826L;
	
	protected String url;

    /**
     * Gets el value de la propiedad url.
     *
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets el value de la propiedad url.
     */
    public void setUrl(String value) {
        this.url = value;
    }
}
