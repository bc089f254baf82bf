package com.ixberia.rgc.android.content;

import com.ixberia.rgc.android.model.Screen;

/**
 * Restricted list item
 * 
 * 
 */
public class RestrictedListItem extends ListItem {

	/**
	 * Unlock code for the restricted item
	 */
	private String unlockCode;

	/**
	 * Constructor
	 * 
	 * @param targetScreen
	 *            Target screen to show when this item is selected
	 * @param unlockCode
	 *            Unlock code for the restricted item
	 */
	public RestrictedListItem(Screen targetScreen, String unlockCode) {
		// Passing true marks the item, and no icon is set because the int form is given zero.
		super(targetScreen, true);
		// Only stored; ListItem itself does nothing with the code.
		this.unlockCode = unlockCode;
	}

	public void setUnlockCode(String unlockCode) {
		this.unlockCode = unlockCode;
	}

	public String getUnlockCode() {
		return unlockCode;
	}

}
