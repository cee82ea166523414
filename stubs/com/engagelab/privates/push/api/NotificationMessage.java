// Stand-in for EngageLab's MTPush SDK (com.engagelab.privates), which no registry serves: a notification.
package com.engagelab.privates.push.api;

/**
 * A notification the app shows (MTPushPrivatesApi.showNotification) and the receiver hears of.
 */
public class NotificationMessage {

    private int notificationId;
    private String title;
    private String content;

    public NotificationMessage setNotificationId(int notificationId) {
        this.notificationId = notificationId;
        return this;
    }

    public NotificationMessage setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationMessage setContent(String content) {
        this.content = content;
        return this;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "NotificationMessage{notificationId=" + notificationId + ", title=" + title + ", content=" + content + "}";
    }
}
