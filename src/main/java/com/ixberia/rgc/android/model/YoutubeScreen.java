/*
 * URLScreen subtype that adds no fields; only its type sets it apart from other URL screens.
 */
package com.ixberia.rgc.android.model;

public class YoutubeScreen extends URLScreen {

	private static final long serialVersionUID = -2747069959482288417L;

}
