package com.ixberia.rgc.android.content;

import com.ixberia.rgc.android.model.Screen;

/**
 * Settings screen
 * 
 */
public class SettingsScreen extends Screen {

}
