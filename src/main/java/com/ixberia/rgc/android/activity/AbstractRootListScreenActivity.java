/*
 * Base for root list screens. Subclasses fill their menu items through loadMenuItems and may keep
 * the adapter in iconMenuListAdapter. getAppContentAndSetBanner sets the banner image of a
 * menu-screen content from a landscape URL.
 */
package com.ixberia.rgc.android.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.ImageItem;
import com.ixberia.rgc.android.model.MenuScreen;

/**
 * Diese Klasse stellt die Grundfunktionalität jeder Liste zur Verfügung.
 *
 *
 */
public abstract class AbstractRootListScreenActivity extends RootScreenActivity {

	protected BaseAdapter iconMenuListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Changes the given content in place and returns that same object. Content whose screen is not
	 * a MenuScreen comes back unchanged.
	 */
	protected Content getAppContentAndSetBanner(Content content, String landscapeUrl) {
		if (content!=null && content.getScreen()!=null && content.getScreen() instanceof MenuScreen) {
			ImageItem imageItem = null;
			// A null landscapeUrl still reaches setImg, with null, so any earlier banner is
			// cleared.
			if(landscapeUrl != null)
			{	
			imageItem = new ImageItem();
			imageItem.setUrl(landscapeUrl);
			}
			((MenuScreen) content.getScreen()).setImg(imageItem);
		}
		return content;
	}

	/**
	 * Hook, der es ermöglicht, in Unterklassen die Menüpunkte zu laden.
	 */
	protected abstract void loadMenuItems();
}
