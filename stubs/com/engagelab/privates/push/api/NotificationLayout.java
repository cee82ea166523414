// Stand-in for EngageLab's MTPush SDK (com.engagelab.privates), which no registry serves: a custom notification layout.
package com.engagelab.privates.push.api;

/**
 * The app's layout that a notification shows in place of the standard one.
 */
public class NotificationLayout {

    int layoutId;

    public NotificationLayout setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }
}
