// Stand-in for the Douyin OpenSDK's com.bytedance.sdk.open.aweme.base.ImageObject.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class ImageObject {
    /** Content URIs of the images. */
    public ArrayList<String> mImagePaths;
}
