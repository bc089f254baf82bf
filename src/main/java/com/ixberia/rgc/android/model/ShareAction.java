/*
 * Action that shares a ShareItem on a SharePlatform. ActionDelegate sets the platform from the
 * action's platform attribute and sets the item from a nested shareItem element.
 */
package com.ixberia.rgc.android.model;

public class ShareAction extends Action {
	
	private static final long serialVersionUID = -6973271309412180901L;

	protected ShareItem shareItem;
	
	protected SharePlatform platform;

	public ShareItem getShareItem() {
		return shareItem;
	}

	public void setShareItem(ShareItem value) {
		this.shareItem = value;
	}

	public SharePlatform getPlatform() {
		return platform;
	}

	public void setPlatform(SharePlatform value) {
		this.platform = value;
	}

}
