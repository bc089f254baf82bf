/*
 * Action that carries the id of content to refresh. The id starts as a new empty String rather
 * than null until setContentId replaces it.
 */
package com.ixberia.rgc.android.content;

import com.ixberia.rgc.android.model.Action;

/**
 * Action to refresh a content
 * 
 */
public class RefreshAction extends Action {

    private String contentId;

    public RefreshAction() {
        contentId = new String();
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

}
