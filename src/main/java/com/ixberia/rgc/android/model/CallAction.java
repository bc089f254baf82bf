/*
 * An Action subtype that adds a phone number held as a nullable Long.
 */
package com.ixberia.rgc.android.model;

public class CallAction extends Action {

	private static final long serialVersionUID = -6193826926770072663L;
	protected Long phone;

	public Long getPhone() {
		return phone;
	}

	public void setPhone(Long value) {
		this.phone = value;
	}

}
