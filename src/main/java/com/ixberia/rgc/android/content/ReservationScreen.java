/*
 * Holds settings for a reservation screen: the email address reservations go to, an optional
 * reservation type filter, and title and hint texts for a first section and for start and end
 * fields. Only the recipient is set by the constructor. Every other field stays null until its
 * setter is called.
 */
package com.ixberia.rgc.android.content;

import com.ixberia.rgc.android.model.Screen;

public class ReservationScreen extends Screen {

	private String sectionOneTitle;

	/**
	 * Start and end each pair a title with a hint. The two pairs are set independently, and either
	 * one may be left null.
	 */
	private String startTitle;
	private String startHint;

	private String endTitle;
	private String endHint;

	// recipient of reservation emails
	private String recipientEmail;

	// show only certain reservation types (e.g. 'table')
	private String reservationType;

	/**
	 * The recipient may later be replaced through setRecipientEmail. Nothing here checks the
	 * address.
	 */
	public ReservationScreen(String recipientEmail) {
		super();
		this.recipientEmail = recipientEmail;
	}

	public void setRecipientEmail(String recipientEmail) {
		this.recipientEmail = recipientEmail;
	}

	public String getRecipientEmail() {
		return recipientEmail;
	}

	public void setReservationType(String reservationType) {
		this.reservationType = reservationType;
	}

	public String getReservationType() {
		return reservationType;
	}

	public String getSectionOneTitle() {
		return sectionOneTitle;
	}

	public void setSectionOneTitle(String sectionOneTitle) {
		this.sectionOneTitle = sectionOneTitle;
	}

	public String getStartTitle() {
		return startTitle;
	}

	public void setStartTitle(String startTitle) {
		this.startTitle = startTitle;
	}

	public String getStartHint() {
		return startHint;
	}

	public void setStartHint(String startHint) {
		this.startHint = startHint;
	}

	public String getEndTitle() {
		return endTitle;
	}

	public void setEndTitle(String endTitle) {
		this.endTitle = endTitle;
	}

	public String getEndHint() {
		return endHint;
	}

	public void setEndHint(String endHint) {
		this.endHint = endHint;
	}

}
