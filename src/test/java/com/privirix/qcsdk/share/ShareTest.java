package com.privirix.qcsdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.privirix.qcsdk.QCPlatform;
import com.privirix.qcsdk.share.data.WXShareInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.Tencent;
import com.unity3d.player.GameStart;
import com.unity3d.player.MainActivity;
import com.unity3d.player.QCShareManager;
import com.unity3d.player.ShareApps;
import com.unity3d.player.UnityMessages;
import com.unity3d.player.WeChatApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private UnityMessages unity;

    @Before
    public void newRun() throws Exception {
        ShareApps.newRun();
        unity = UnityMessages.listen();
    }

    /** The share results the game got, each as "status/platform id". */
    private List<String> shares() throws JSONException {
        List<String> shares = new ArrayList<>();
        for (String message : unity.messages) {
            JSONObject result = new JSONObject(message.substring(message.indexOf('(') + 1, message.length() - 1));
            if (result.getInt("request") == QCPlatform.REQUEST_SHARE) {
                shares.add(result.getInt("result") + "/"
                        + new JSONObject(result.getString("paramString")).getInt(QCShareSdkConst.kPlatformType));
            }
        }
        return shares;
    }

    @Test
    public void weChatMomentsImageGoesToWeChatAndItsAnswerReachesTheGame() throws Exception {
        WeChatApp.install();
        MainActivity activity = GameStart.start();

        QCShareManager.shareSingleImageWXPYQ(ShareApps.image("moments.png"));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", sent.getComponent().getClassName());
        assertEquals(1, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("content://com.privirix.qcsdk.game.privirix.fileprovider/files/moments.png",
                sent.getStringExtra("_wximageobject_imagePath"));

        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        WeChatApp.answerShare(answer);
        assertEquals(List.of("0/1", "1/1"), shares());
    }

    @Test
    public void qqImageGoesToQqAndItsAnswerComesBackThroughTheGameActivity() throws Exception {
        ShareApps.installQQ();
        MainActivity activity = GameStart.start();

        QCShareManager.shareSingleImageQQ(ShareApps.image("qq.png"));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Tencent.ACTION_SHARE_TO_QQ, sent.intent.getAction());
        assertEquals(5, sent.intent.getIntExtra("req_type", 0));
        assertEquals(Uri.parse("content://com.privirix.qcsdk.game.fileprovider/files/qq.png"),
                sent.intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));

        // QQ comes to the front, then answers.
        getInstrumentation().callActivityOnPause(activity);
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().putExtra("ret", 0));
        getInstrumentation().callActivityOnResume(activity);
        assertEquals(List.of("0/3", "1/3"), shares());
    }

    @Test
    public void qzoneVideoIsPublishedAndACancelReachesTheGame() throws Exception {
        ShareApps.installQQ();
        MainActivity activity = GameStart.start();

        QCShareManager.shareQzoneShareVedio(ShareApps.video("qzone.mp4"));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Tencent.ACTION_SHARE_TO_QZONE, sent.intent.getAction());
        assertEquals(4, sent.intent.getIntExtra("req_type", 0));
        assertEquals(1, sent.intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        getInstrumentation().callActivityOnPause(activity);
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        getInstrumentation().callActivityOnResume(activity);
        assertEquals(List.of("0/4", "-1/4"), shares());
    }

    @Test
    public void douyinVideoGoesToItsPublishPage() throws Exception {
        ShareApps.installDouyin();
        MainActivity activity = GameStart.start();

        QCShareManager.shareSingleVideoDY(ShareApps.video("douyin.mp4"));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DouYinOpenApi.ACTION_SHARE_TO_PUBLISH, sent.getAction());
        assertEquals(List.of("content://com.privirix.qcsdk.game.privirix.fileprovider/files/douyin.mp4"),
                sent.getStringArrayListExtra("video_paths"));
        assertEquals(List.of("0/5"), shares());
    }

    @Test
    public void appNotInstalledShowsItsMessageAndSendsNothing() throws Exception {
        MainActivity activity = GameStart.start();
        String image = ShareApps.image("none.png");

        QCShareManager.shareSingleImageWX(image);
        QCShareManager.shareSingleImageQQ(image);
        QCShareManager.shareSingleImageDY(image);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("您尚未安装微信"));
        assertTrue(ShadowToast.showedToast("您尚未安装QQ"));
        assertTrue(ShadowToast.showedToast("您尚未安装抖音"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of(), shares());
    }

    @Test
    public void imageShareWithoutAPathShowsItsMessage() throws Exception {
        WeChatApp.install();
        MainActivity activity = GameStart.start();

        QCShareManager.shareSingleImageWX(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("图片参数imagePath不能为空"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unsupportedShareTypeShowsNotSupported() throws Exception {
        WeChatApp.install();
        MainActivity activity = GameStart.start();

        QCSharePlatform.getInstance().shareMultiImage(activity, new WXShareInfo());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("微信暂不支持分享多张图片"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
