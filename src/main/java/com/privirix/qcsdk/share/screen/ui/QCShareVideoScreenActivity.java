/*
 * Plays a recorded video file and lets the user share that same file through the share platform.
 * The file path arrives as the "videoPath" intent extra. onCreate and onConfigurationChanged both
 * inflate the layout and then call doLayout. doLayout reads the path, sizes the VideoView to a
 * fraction of the screen, and attaches a MediaController and a completion listener. A play overlay
 * image is hidden when playback starts and shown again when it ends. onPause and onDestroy stop
 * playback, and onDestroy also clears two fields on the CaptureScreenUtils singleton.
 */
package com.privirix.qcsdk.share.screen.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.privirix.qcsdk.share.QCSharePlatform;
import com.privirix.qcsdk.share.R;
import com.privirix.qcsdk.share.data.DouYinShareInfo;
import com.privirix.qcsdk.share.data.KuaishouShareInfo;
import com.privirix.qcsdk.share.data.QQShareInfo;
import com.privirix.qcsdk.share.data.QzoneShareInfo;
import com.privirix.qcsdk.share.data.WXShareInfo;
import com.privirix.qcsdk.share.data.WeiboShareInfo;
import com.privirix.qcsdk.share.data.XhsShareInfo;
import com.privirix.qcsdk.share.misc.CommonUtil;
import com.privirix.qcsdk.share.screen.CaptureScreenUtils;

import java.io.File;

public class QCShareVideoScreenActivity extends Activity {

    /**
     * Used only by the log call in onConfigurationChanged.
     */
    private static final String TAG = QCShareVideoScreenActivity.class.getSimpleName();
    private VideoView videoView;
    private ImageView image_to_play;
    /**
     * Set in doLayout from the intent, then passed unchanged to every share handler below.
     */
    private String videoPath;

    /**
     * Puts the path under the "videoPath" key, the same key doLayout reads back, so a caller must
     * supply a non-null path; new File throws NullPointerException on null.
     */
    public static void startActivity(Activity activity, String videoPath) {
        Intent intent = new Intent(activity, QCShareVideoScreenActivity.class);
        intent.putExtra("videoPath", videoPath);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qcshare_sdk_video_screen_activity);
        doLayout();
    }

    /**
     * 处理屏幕适配,横竖屏切换适配等
     */
    private void doLayout() {
        videoView = findViewById(R.id.video_view);
        image_to_play = findViewById(R.id.image_to_play);

        // The intent does not change on rotation, so reading the extra again on each doLayout call
        // yields the same path.
        videoPath = getIntent().getStringExtra("videoPath");
        File file = new File(videoPath);
        // When the file is missing, only a toast is shown and the view gets no source, yet the
        // share handlers still pass the same path on.
        if (file.exists()) {
            videoView.setVideoPath(file.getAbsolutePath());
        } else {
            Toast.makeText(QCShareVideoScreenActivity.this, "要播放的视频文件不存在", Toast.LENGTH_SHORT).show();
        }

        WindowManager windowManager = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display size, including system bar areas, on API 17 and
        // later; older versions fall back to getMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        } else {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        // Portrait uses 70% of each side; for example, 1080x2400 gives 756x1680. Landscape uses
        // 65%; for example, 2400x1080 gives 1560x702.
        if (width < height) { //竖屏
            layoutParams.width = (int) (width * 0.7);
            layoutParams.height = (int) (height * 0.7);
        } else { // 横屏
            layoutParams.width = (int) (width * 0.65);
            layoutParams.height = (int) (height * 0.65);
        }
        videoView.setLayoutParams(layoutParams);
        // Moves to 1 ms before any start call, so the view sits on the opening of the video rather
        // than staying empty until play.
        videoView.seekTo(1);

        //给VideoView添加MediaController，可以实现暂停，开始，前进，后退
        MediaController controller = new MediaController(this);
        videoView.setMediaController(controller);
        // Restores the overlay that onClickPlayVideo hides, so the user can tap it to replay.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { //播放完毕监听器
            @Override
            public void onCompletion(MediaPlayer mp) {
                Toast.makeText(QCShareVideoScreenActivity.this, "该视频播放完毕！", Toast.LENGTH_SHORT).show();
                image_to_play.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        CommonUtil.fullScreenMode(this);
        CommonUtil.adjustCutout(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Logged at error level, although this is a normal lifecycle event.
        Log.e(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Re-inflating replaces every view, so doLayout must run again to find the new views and
        // recompute sizes for the new orientation; playback position and overlay state are reset.
        setContentView(R.layout.qcshare_sdk_video_screen_activity);
        doLayout();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Playback is stopped here rather than paused, so returning to the screen does not resume
        // from the previous position.
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Resets these two fields on the shared CaptureScreenUtils instance whenever this screen
        // is destroyed.
        CaptureScreenUtils.instance().screenVideoStart = null;
        CaptureScreenUtils.instance().screenVideoEnd = null;
        if (null != videoView) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            // Called even when playback was not running, to release the view's player.
            videoView.suspend();
        }
    }

    /**
     * 播放视频
     */
    public void onClickPlayVideo(View view) {
        videoView.setFocusable(true);
        // Hiding the overlay after start leaves only the MediaController for further control until
        // the completion listener shows the overlay again.
        videoView.start();
        image_to_play.setVisibility(View.GONE);
    }

    /**
     * 关闭视频分享界面
     */
    public void onClickBackButton(View view) {
        finish();
    }

    /**
     * 分享微信
     */
    public void onClickShareWx(View view) {
        WXShareInfo shareWxData = new WXShareInfo();
        // The WeChat and WeChat Moments handlers differ only in this type value, 20 here and 21
        // below.
        shareWxData.setWxType(20);
        shareWxData.setVideoPath(videoPath);
        // Every platform goes through shareSingleVideo, with the video path set on its info object.
        QCSharePlatform.getInstance().shareSingleVideo(QCShareVideoScreenActivity.this, shareWxData);
    }

    /**
     * 分享微信朋友圈
     */
    public void onClickShareWxCircle(View view) {
        WXShareInfo shareWxData = new WXShareInfo();
        shareWxData.setWxType(21);
        shareWxData.setVideoPath(videoPath);
        QCSharePlatform.getInstance().shareSingleVideo(QCShareVideoScreenActivity.this, shareWxData);
    }

    /**
     * 分享qq
     */
    public void onClickShareQQ(View view) {
        // Unlike WeChat, this info object needs only the video path.
        QQShareInfo qqShareData = new QQShareInfo();
        qqShareData.setVideoPath(videoPath);
        QCSharePlatform.getInstance().shareSingleVideo(this, qqShareData);
    }

    /**
     * 分享qq空间
     */
    public void onClickShareQzone(View view) {
        QzoneShareInfo shareQzoneData = new QzoneShareInfo();
        shareQzoneData.setVideoPath(videoPath);
        QCSharePlatform.getInstance().shareSingleVideo(this, shareQzoneData);
    }

    /**
     * 分享新浪微博
     */
    public void onClickShareWeibo(View view) {
        WeiboShareInfo shareWeiboData = new WeiboShareInfo();
        shareWeiboData.setVideoPath(videoPath);
        QCSharePlatform.getInstance().shareSingleVideo(this, shareWeiboData);
    }

    /**
     * 分享抖音
     */
    public void onClickShareDouyino(View view) {
        DouYinShareInfo share = new DouYinShareInfo();
        share.setVideoPath(videoPath);
        QCSharePlatform.getInstance().shareSingleVideo(this, share);
    }

    /**
     * 分享快手
     */
    public void onClickShareKuaishou(View view) {
        KuaishouShareInfo share = new KuaishouShareInfo();
        share.setVideoPath(videoPath);
        QCSharePlatform.getInstance().shareSingleVideo(this, share);
    }

    public void onClickShareXhs(View view) {
        XhsShareInfo share = new XhsShareInfo();
        share.setVideoPath(videoPath);
        QCSharePlatform.getInstance().shareSingleVideo(this, share);
    }

    public void onClickShareBilibil(View view) {

    }
}
