// Stand-in for the Douyin OpenSDK's com.bytedance.sdk.open.douyin.ShareToContact.
package com.bytedance.sdk.open.douyin;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;

public class ShareToContact {

    /** Media or a web page sent to a Douyin contact. */
    public static class Request {
        public MediaContent mMediaContent;
        public ContactHtmlObject htmlObject;
        public String mState;
    }
}
