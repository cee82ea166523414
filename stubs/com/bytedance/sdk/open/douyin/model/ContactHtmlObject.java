// Stand-in for the Douyin OpenSDK's com.bytedance.sdk.open.douyin.model.ContactHtmlObject.
package com.bytedance.sdk.open.douyin.model;

import android.os.Bundle;

/**
 * A web page card sent to a contact.
 */
public class ContactHtmlObject {

    private final Bundle fields = new Bundle();

    public void setHtml(String html) {
        fields.putString("html", html);
    }

    public void setDiscription(String description) {
        fields.putString("description", description);
    }

    public void setTitle(String title) {
        fields.putString("title", title);
    }

    public void setThumbUrl(String thumbUrl) {
        fields.putString("thumb_url", thumbUrl);
    }

    public Bundle toBundle() {
        return new Bundle(fields);
    }
}
