package com.ixberia.rgc.android.activity;

import android.os.Bundle;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.components.IconMenuListAdapter;
import com.ixberia.rgc.android.model.MenuItem;

import java.util.List;

/**
 * Stellt die Grundfunktionalität der AktuellesScreenActivity zur Verfügung.
 *
 *
 */

public abstract class AbstractAktuellesScreenActivity extends RootScreenActivity {

	/**
	 * Hides the field of ActionScreenActivity; assigned in onCreate as there.
	 */
	protected RGCApplication acc;

	protected IconMenuListAdapter iconMenuListAdapter;

	protected List<MenuItem> menuItemsList;

	/**
	 * Subclasses load their items through loadMenuItems.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		acc = (RGCApplication) getApplicationContext();
	}

	/**
	 * Hook, der es ermöglicht, in Unterklassen die Menüpunkte für die
	 * Veranstaltungen zu laden.
	 *
	 * @param eventId
	 */
	protected abstract void loadMenuItems(String eventId);

}
