package com.ixberia.rgc.android.content;

import com.ixberia.rgc.android.model.WebAction;

/**
 * Action to show a contact banner
 * 
 */
public class ContactBannerAction extends WebAction {
}
