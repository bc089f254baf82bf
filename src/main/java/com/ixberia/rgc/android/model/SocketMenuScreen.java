/*
 * MenuScreen subtype with no added state; only its type sets it apart.
 */
package com.ixberia.rgc.android.model;

public class SocketMenuScreen extends MenuScreen {

	private static final long serialVersionUID = -7299374328443665399L;

}
