/*
 * Callbacks through which ActionListDelegate hands a finished navbar or banner list to its parent
 * handler.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.ActionList;

public interface ActionListDelegateParent {
    void navbarActionsHandled(ActionList actionList);
    void bannerActionsHandled(ActionList actionList);
}
