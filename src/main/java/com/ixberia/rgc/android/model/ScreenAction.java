/*
 * Action that opens another screen; ActionDelegate.screenHandled stores the nested screen object
 * in target.
 */
package com.ixberia.rgc.android.model;

public class ScreenAction extends Action {

    private static final long serialVersionUID = -521426516649196309L;

    protected Screen target;

    public Screen getTarget() {
        return target;
    }

    public void setTarget(Screen value) {
        this.target = value;
    }

}
