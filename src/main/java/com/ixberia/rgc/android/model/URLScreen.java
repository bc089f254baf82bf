package com.ixberia.rgc.android.model;

/**
 * Screen backed by one URL. Web and YouTube screens differ only in type.
 */
public class URLScreen extends Screen {

    private static final long serialVersionUID = 2056766563393119564L;
    
    protected String url;

    /**
     * Gets el value de la propiedad url.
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
