/*
 * Callback through which ActionDelegate hands its finished Action, possibly null, to the enclosing
 * handler.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.Action;

public interface ActionDelegateParent {
    void actionHandled(Action action);
}
