// Stand-in for the Douyin OpenSDK's com.bytedance.sdk.open.aweme.share.Share.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;

import java.util.ArrayList;

public class Share {

    /** Media handed to Douyin, straight to its publish page when shareToPublish is set. */
    public static class Request {
        public MediaContent mMediaContent;
        public ArrayList<String> mHashTagList;
        public boolean shareToPublish;
        public String mState;
    }
}
