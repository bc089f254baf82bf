package com.ixberia.rgc.android.model;

/**
 * Action that opens a URL. ActionDelegate fills the URL from the <url> child text.
 */
public class WebAction extends Action {

    private static final long serialVersionUID = -8181946428396653861L;
    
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
