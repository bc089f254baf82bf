/*
 * Holds a Class reference on an Action. The reference starts as null and its accessor pair reads
 * and writes it unchanged.
 */
package com.ixberia.rgc.android.content;

import com.ixberia.rgc.android.model.Action;

public class ActivityAction extends Action {

    private Class<?> activityClass;

    public void setActivityClass(Class<?> className) {
        activityClass = className;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }


}
