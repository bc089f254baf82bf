/*
 * Action subtype that holds a mail's recipient, subject and body text. All three are plain
 * strings, null until set, and nothing checks the address.
 */
package com.ixberia.rgc.android.model;

public class MailAction extends Action {
	private static final long serialVersionUID = 4605393599854378116L;
	protected String to;
	protected String subject;
	private String text;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String value) {
		this.subject = value;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String value) {
		this.to = value;
	}

	public String getText() {
		return this.text;
	}
	
	public void setText(String text) {
		this.text = text;
	}

}
