/*
 * Callback a parent handler implements to receive the ImageItem built when an img element closes.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.ImageItem;

public interface ImageItemDelegateParent {
	void imageItemHandled(ImageItem imageItem);
}
