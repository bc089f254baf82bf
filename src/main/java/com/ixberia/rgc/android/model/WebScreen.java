/*
 * URLScreen subtype that adds no fields; only its type sets it apart from other URL screens.
 */
package com.ixberia.rgc.android.model;

public class WebScreen extends URLScreen {

    private static final long serialVersionUID = -3536838611843007747L;
    
}
