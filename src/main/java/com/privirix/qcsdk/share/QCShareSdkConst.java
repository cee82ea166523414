/*
 * Shared constants for the share SDK: numeric platform ids paired with channel strings, logo
 * corner names, content-type codes, result codes and string keys for parameter maps. Nothing here
 * links the groups; callers pair them by convention.
 */
package com.privirix.qcsdk.share;

public class QCShareSdkConst {


    /**
     * The ids run 1 to 9 and do not match PlatformType ordinals, where NONE is 0 and WEB is 1. For
     * example, Share_Wechat is 1 but PlatformType.WX has ordinal 2.
     */
    public static final int Share_Wechat = 1;
    public static final String Share_Wechat_Channel = "WX";

    public static final int Share_Weibo = 2;
    /**
     * Weibo's channel string matches PlatformType.WEB, not a name that says Weibo.
     */
    public static final String Share_Weibo_Channel = "WEB";

    public static final int Share_QQ = 3;
    public static final String Share_QQ_Channel = "QQ";

    public static final int Share_Qzone = 4;
    public static final String Share_Qzone_Channel = "QZONE";

    public static final int Share_DouYin = 5;
    public static final String Share_DouYin_Channel = "DOUYIN";

    public static final int Share_Kuaishou = 6;
    public static final String Share_Kuaishou_Channel = "KUAISHOU";

    public static final int Share_XiaoHongShu = 7;
    public static final String Share_XiaoHongShu_Channel = "XHS";

    public static final int Share_Bilibili = 8;
    /**
     * This value and the TapTap channel string differ in case from the enum names BILIBILI and
     * TAPTAP. An exact comparison with name() will not match them.
     */
    public static final String Share_Bilibili_Channel = "Bilibili";

    public static final int Share_TapTap = 9;
    public static final String Share_Taptap_Channel = "TapTap";


    /**
     * These four values are what QCShareImpl.logoPosition is meant to hold; leftTop is its
     * default.
     */
    public static final String Share_Position_LeftTop = "leftTop";
    public static final String Share_Position_RightTop = "rightTop";
    public static final String Share_Position_LeftTBottom = "leftBottom";
    public static final String Share_Position_RightBottom = "rightBottom";

    /**
     * Content-type codes from 0 to 6, separate from the platform ids above even though the numbers
     * overlap.
     */
    public static final int ShareText = 0;
    public static final int ShareImgaeUrl = 1;
    public static final int ShareVideoUrl = 2;
    public static final int ShareSingleImage = 3;
    public static final int ShareSingleVideo = 4;
    public static final int ShareMultiImage = 5;
    public static final int ShareMultiVideo = 6;

    public static final int ResultErrOK = 0; //成功
    /**
     * Both 0 and 1 are separate success codes, so a check for success has to accept either one.
     */
    public static final int ResultSuccess = 1;
    public static final int ResultCancelled = -1;//用户取消
    public static final int ResultFailed = -2;  //错误：失败原因

    /**
     * Keys into the string-keyed parameter maps; the plural keys go with arrays of paths, the
     * singular ones with one path.
     */
    public static final String kHtmlUrl = "htmlUrl";
    public static final String kImageUrl = "imageUrl";
    public static final String kVideoUrl = "videoUrl";
    public static final String kImagePath = "imagePath";
    public static final String kVideoPath = "videoPath";
    public static final String kDyType = "dyType";
    public static final String kWxType = "wxType";
    public static final String kMessage = "message";
    public static final String kCode = "code";
    public static final String kText = "text";
    public static final String kTargetUrl = "targetUrl";
    public static final String kTitle = "title";
    public static final String kThumbUrl = "thumbUrl";
    public static final String kThumbData = "thumbData";
    public static final String kVideoPaths = "videoPaths";
    public static final String kImagePaths = "imagePaths";
    public static final String kPlatformType = "platformType";

    public static final String kVideoTitle = "videoTitle";
    public static final String kVideoDescription = "videoDescription";


    /**
     * Keys for storing a permission request and its counts; two counters are kept under separate
     * names.
     */
    public static final String kRequestPermission = "request_permission";
    public static final String kPermissionCount1 = "request_permission_count1";
    public static final String kPermissionCount2 = "request_permission_count2";

}
