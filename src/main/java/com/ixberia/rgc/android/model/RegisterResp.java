/*
 * Serializable response that pairs an int client value, zero by default, with a RegistrationStatus
 * that stays null until set. Both are stored and returned as given.
 */
package com.ixberia.rgc.android.model;

import java.io.Serializable;

public class RegisterResp implements Serializable {

	private static final long serialVersionUID = -4064116849346009931L;
	private int client;
	private RegistrationStatus status;

	public int getClient() {
		return client;
	}

	public void setClient(int client) {
		this.client = client;
	}

	public RegistrationStatus getStatus() {
		return status;
	}

	public void setStatus(RegistrationStatus status) {
		this.status = status;
	}

}
