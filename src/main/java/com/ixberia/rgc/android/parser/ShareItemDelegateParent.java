/*
 * Callback through which ShareItemDelegate hands a finished share item back to the delegate that
 * started it.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.ShareItem;

public interface ShareItemDelegateParent {
	public void shareItemHandled(ShareItem shareItem);
}
