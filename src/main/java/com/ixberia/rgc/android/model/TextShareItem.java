package com.ixberia.rgc.android.model;

/**
 * Share item that carries plain text.
 */
public class TextShareItem extends ShareItem {
	
	private static final long serialVersionUID = -6492054470243481238L;
	
	protected String text;

    /**
     * Gets el value de la propiedad text.
     */
    public String getText() {
        return text;
    }

    /**
     * Sets el value de la propiedad text.
     */
    public void setText(String value) {
        this.text = value;
    }

	
}
