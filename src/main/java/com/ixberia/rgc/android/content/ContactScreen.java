package com.ixberia.rgc.android.content;

import com.ixberia.rgc.android.model.Screen;

/**
 * Contact form whose content is sent by e-mail to the receiver address
 * 
 */
public class ContactScreen extends Screen {

	/**
	 * Kept fixed so serialized instances stay readable. Changing it makes stored ones fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -5016434573514000930L;

	// recipient of the contact e-mail
	private String receiverMailAddress;

	private String subject;

	// reference written at the top of the e-mail body (e.g. an object number)
	private String emailReference;

	public String getReceiverMailAddress() {
		return receiverMailAddress;
	}

	public void setReceiverMailAddress(String receiverMailAddress) {
		this.receiverMailAddress = receiverMailAddress;
	}

	/**
	 * @return the subject, or the title if no subject was set
	 */
	public String getSubject() {
		// Only null falls back to the title. An empty subject is returned as it is.
		return subject != null ? subject : getTitle();
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getEmailReference() {
		return emailReference;
	}

	public void setEmailReference(String emailReference) {
		this.emailReference = emailReference;
	}

}
