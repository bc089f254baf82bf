package com.ixberia.rgc.android.helpers;

/**
 * Implementations rewrite text with registered pattern replacements.
 */
public interface TextHandlerInterface {

	/**
	 * Replace text in a string. For example name of
	 * ship
	 * 
	 * @param text
	 * @return
	 */
	String handleText(String text);

	/**
	 * Add a pattern that should be replaced.
	 * 
	 * It should be replaced with the given pattern
	 * 
	 * @param pattern
	 * @param replacement
	 */
	void addPattern(String pattern, String replacement);

}
