/*
 * Serializable holder that pairs a Screen with a connector id and a version. All three start null
 * and are stored and returned unchanged.
 */
package com.ixberia.rgc.android.model;

import java.io.Serializable;

public class Content implements Serializable {

	private static final long serialVersionUID = 4565097741259296323L;
	protected String connectorId;
	/**
	 * Boxed, so null means no version was set; nothing here compares or increments it.
	 */
	protected Integer version;
	protected Screen screen;

	public Screen getScreen() {
		return screen;
	}

	public void setScreen(Screen value) {
		this.screen = value;
	}

	public String getConnectorId() {
		return connectorId;
	}

	public void setConnectorId(String value) {
		this.connectorId = value;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer value) {
		this.version = value;
	}
}
