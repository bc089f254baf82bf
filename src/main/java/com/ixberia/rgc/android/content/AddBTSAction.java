/*
 * Extends Action with a target content id string and an ActionType tag. Each of the two tag
 * constants pairs with a fixed string that getContext returns. The tag defaults to OTHER until
 * setType is called.
 */
package com.ixberia.rgc.android.content;

import com.ixberia.rgc.android.model.Action;

public class AddBTSAction extends Action {

    private String TargetAppContentId;

    public enum ActionType {
        IDEA("idea"), OTHER("undef");

        private String sActionName;

        private ActionType(String strAction) {
            sActionName = strAction;
        }

        public String getContext() {
            return sActionName;
        }
    }

    /**
     * Starts as OTHER, so getType returns null only if null was explicitly passed to setType.
     */
    private ActionType actionType = ActionType.OTHER;

    public void setTargetAppContentId(String contentId) {
        TargetAppContentId = contentId;
    }

    public String getTargetAppContentId() {
        return TargetAppContentId;
    }

    public ActionType getType() {
        return actionType;
    }

    public void setType(ActionType atType) {
        this.actionType = atType;
    }
}
