/*
 * Subclasses Screen and adds no members, so it inherits all behaviour.
 */
package com.ixberia.rgc.android.screen;

import com.ixberia.rgc.android.model.Screen;

public class SyncScreen extends Screen {

}
