package com.ixberia.rgc.android.content;

import com.ixberia.rgc.android.model.Screen;

/**
 * Screen showing a QR code image with a short text
 * 
 */
public class QRScreen extends Screen {

	private static final long serialVersionUID = 3390816641274537105L;

	private String text;

	/**
	 * Drawable resource id of the QR code image
	 */
	private int qrRid;

	/**
	 * Constructor
	 * 
	 * @param title
	 *            navbar title
	 * @param text
	 *            text shown above the QR code
	 * @param qrRid
	 *            drawable resource id of the QR code image
	 */
	public QRScreen(String title, String text, int qrRid) {
		// The title goes through Screen. Text and image id have no setters, so they are fixed
		// after construction.
		super();
		setTitle(title);
		this.text = text;
		this.qrRid = qrRid;
	}

	public String getText() {
		return text;
	}

	public int getQrRid() {
		return qrRid;
	}

}
