// Stand-in for the Douyin OpenSDK's com.bytedance.sdk.open.aweme.base.VideoObject.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class VideoObject {
    /** Content URIs of the videos. */
    public ArrayList<String> mVideoPaths;
}
