package com.privirix.qcsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.privirix.backend.MarkConfigApi;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.obf.MarkConfigTask;
import com.unity3d.player.GameStart;
import com.unity3d.player.MainActivity;
import com.unity3d.player.WeChatApp;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MarkConfigTest {

    private MainActivity main;
    private final AtomicInteger failCode = new AtomicInteger();

    @Before
    public void start() {
        main = GameStart.start();
    }

    /** The game asks where the marker leads. */
    private void mark(String flag) {
        MarkConfigTask.MarkConfigParams params = new MarkConfigTask.MarkConfigParams();
        params.flag = flag;
        params.failCallback = (reason, code, e) -> failCode.set(code);
        MarkConfigTask task = new MarkConfigTask();
        task.setActivity(main);
        task.execute(params);
    }

    private static String closeMessage() {
        GameStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return message;
    }

    @Test
    public void aMiniProgramMarkerReachesWechat() throws Exception {
        MarkConfigApi.markMiniProgram("gift", "gh_0123456789ab", "pages/gift?id=7");
        mark("gift");
        assertEquals(main.getString(R.string.qc_sdk_wechat_not_install), closeMessage());
        WeChatApp.install();
        mark("gift");
        GameStart.waitFor(() -> WeChatApp.providerQueries.stream().anyMatch(q -> q.length > 2 && "gh_0123456789ab".equals(q[1])));
        String[] launch = WeChatApp.providerQueries.stream().filter(q -> q.length > 2).findFirst().get();
        assertArrayEquals(new String[]{"gh_0123456789ab", "pages/gift?id=7", "0"}, new String[]{launch[1], launch[2], launch[3]});
    }

    @Test
    public void aLiveRoomMarkerOpensTheRoomsPage() throws Exception {
        MarkConfigApi.markLiveRoom("live", "douyin", "snssdk1128://live?room_id=7", "https://live.example.com/7");
        mark("live");
        Intent[] page = new Intent[1];
        GameStart.waitFor(() -> (page[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, page[0].getAction());
        assertEquals("https://live.example.com/7", page[0].getDataString());
    }

    @Test
    public void anUnknownMarkerShowsTheServersMessageAndFails() {
        mark("nowhere");
        assertEquals("未找到标记：nowhere", closeMessage());
        GameStart.waitFor(() -> failCode.get() == 404);
    }
}
