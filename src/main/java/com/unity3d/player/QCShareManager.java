package com.unity3d.player;

import com.privirix.qcsdk.share.QCSharePlatform;
import com.privirix.qcsdk.share.data.DouYinShareInfo;
import com.privirix.qcsdk.share.data.QQShareInfo;
import com.privirix.qcsdk.share.data.QzoneShareInfo;
import com.privirix.qcsdk.share.data.WXShareInfo;

/**
 * Static wrappers over the SDK share calls. Every call uses UnityPlayer.currentActivity, which
 * must be set. Paths are passed through unchecked.
 */
public class QCShareManager
{
    /**
     * 单图分享
     * 
     * @param picturePath
     *            图片本地路径
     */
    public static void shareSingleImageWX(String picturePath)
    {
        WXShareInfo shareParams = new WXShareInfo();
        // The two WeChat image methods differ only in this type: 20 here and 21 in
        // shareSingleImageWXPYQ.
        shareParams.setWxType(20);
        shareParams.setImagePath(picturePath);
        QCSharePlatform.getInstance().shareSingleImage(UnityPlayer.currentActivity, shareParams);
    }

    public static void shareSingleImageWXPYQ(String picturePath)
    {
        WXShareInfo shareParams = new WXShareInfo();
        shareParams.setWxType(21);
        shareParams.setImagePath(picturePath);
        QCSharePlatform.getInstance().shareSingleImage(UnityPlayer.currentActivity, shareParams);
    }

    public static void shareSingleVideoWXPYQ(String vedioPath, String title, String Desc)
    {
        WXShareInfo shareParams = new WXShareInfo();
        // Same type 21 as shareSingleImageWXPYQ, with a title and description attached to the
        // video.
        shareParams.setWxType(21);
        shareParams.setVideoTitle(title);
        shareParams.setVideoDescription(Desc);
        shareParams.setVideoPath(vedioPath);
        MainActivity.LOGGER.info("shareSingleVideoWX  " + "vedioPath：  " + vedioPath);
        QCSharePlatform.getInstance().shareSingleVideo(UnityPlayer.currentActivity, shareParams);
    }

    public static void shareSingleImageQQ(String picturePath)
    {
        // QQ sharing sets only the image path; no type value is set.
        QQShareInfo shareParams = new QQShareInfo();
        shareParams.setImagePath(picturePath);
        QCSharePlatform.getInstance().shareSingleImage(UnityPlayer.currentActivity, shareParams);
    }


    public static void shareQzoneShareVedio(String vedioPath)
    {
        // Qzone video and image shares set only the path.
        QzoneShareInfo shareParams = new QzoneShareInfo();
        shareParams.setVideoPath(vedioPath);
        QCSharePlatform.getInstance().shareSingleVideo(UnityPlayer.currentActivity, shareParams);
    }

    public static void shareQzoneShareImage(String picturePath)
    {
        QzoneShareInfo shareParams = new QzoneShareInfo();
        shareParams.setImagePath(picturePath);
        QCSharePlatform.getInstance().shareSingleImage(UnityPlayer.currentActivity, shareParams);
    }
    
    public static void shareSingleImageDY(String picturePath)
    {
        DouYinShareInfo shareParams = new DouYinShareInfo();
        // The Douyin image and video methods both use type 11. Only the path that is set and the
        // SDK method called tell them apart.
        shareParams.setDyType(11);
        shareParams.setImagePath(picturePath);
        QCSharePlatform.getInstance().shareSingleImage(UnityPlayer.currentActivity, shareParams);
    }

    public static void shareSingleVideoDY(String vedioPath)
    {
        DouYinShareInfo shareParams = new DouYinShareInfo();
        shareParams.setDyType(11);
        shareParams.setVideoPath(vedioPath);
        QCSharePlatform.getInstance().shareSingleVideo(UnityPlayer.currentActivity, shareParams);
    }
}
