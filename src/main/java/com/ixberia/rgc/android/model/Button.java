/*
 * A MenuItem subtype that adds no fields or behaviour.
 */
package com.ixberia.rgc.android.model;

public class Button extends MenuItem {

	private static final long serialVersionUID = 7608620417610651935L;
}
