/*
 * Adds nothing to Screen and only pins its own serialization version id.
 */
package com.ixberia.rgc.android.lawine;

import com.ixberia.rgc.android.model.Screen;

public class LawineScreen extends Screen {

	private static final long serialVersionUID = 3074487991193298763L;

}
