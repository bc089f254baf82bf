package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.Screen;

/**
 * Implemented by any delegate that can contain a screen element, so it can receive the finished
 * screen.
 */
public interface ScreenDelegateParent {
    /**
     * callback to parent that this screen has been handled. so that parent can pick it up by creating relationship and handling logically.
     * @param screen
     */
    public void screenHandled(Screen screen);
}
