/*
 * Details variant that uses the diamonds layout and fills estate, site, data and highlights text
 * instead of the base figures and price.
 */
package com.ixberia.rgc.android.immo;

import com.ixberia.rgc.android.R;

import java.util.Map;

public class ImmoDiamondsActivity extends ImmoDetailsActivity {
	/**
	 * Property keys read only by this variant.
	 */
	protected final String KEY_ESTATE = "anwesen";
	protected final String KEY_SITE = "standort";
	protected final String KEY_DATA = "daten";
	
	public ImmoDiamondsActivity() {
		super();
		setLayoutRid(R.layout.immo_diamonds_layout);
	}
	
	@Override
	protected void initAdditionalViews(Map<String, Object> props) {
		// fills the fields of the diamonds layout instead of the base details
		fillTextView(props, R.id.estate_value, KEY_ESTATE, null, false);
		fillTextView(props, R.id.site_value, KEY_SITE, null, false);
		fillTextView(props, R.id.data_value, KEY_DATA, null, false);
		fillTextView(props, R.id.highlights_value, KEY_HIGHLIGHT, null, false);

	}
}
