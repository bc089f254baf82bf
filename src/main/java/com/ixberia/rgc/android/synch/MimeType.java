/*
 * Maps the three file types the cache recognises to their MIME type strings.
 */
package com.ixberia.rgc.android.synch;

public enum MimeType {
	JPEG("image/jpeg"), PNG("image/png"), PDF("application/pdf");
	private String mimeStr;
	MimeType(String mimeStr) {
		this.mimeStr=mimeStr;
	}
	
	public String getMimeStr() {return mimeStr;}
}
