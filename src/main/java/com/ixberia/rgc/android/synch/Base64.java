package com.ixberia.rgc.android.synch;

/**
 * Base64 encoding for the HTTP Basic authentication headers.
 */
public class Base64 {

	private Base64() {}

	/**
	 * Standard alphabet with padding and without line breaks.
	 */
	public static String encodeBytes(byte[] source) {
		// java.util.Base64 needs Android API level 26 or higher.
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
