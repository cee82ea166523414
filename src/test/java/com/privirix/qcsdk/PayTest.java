package com.privirix.qcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.privirix.backend.Backend;
import com.privirix.qcsdk.activity.NormalLoginDialogActivity;
import com.privirix.qcsdk.activity.PayDialogActivity;
import com.privirix.qcsdk.activity.PayPluginDialogActivity;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.ConfigReader;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unity3d.player.GameStart;
import com.unity3d.player.MainActivity;
import com.unity3d.player.UnityMessages;
import com.unity3d.player.WeChatApp;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private static final String ALIPAY = "/v3/pay/precharge/alipay";
    private static final String WECHAT = "/v3/pay/precharge/wechat";

    private static int tests;
    private UnityMessages game;
    private MainActivity main;

    /** The game started and a guest logged in. */
    @Before
    public void startLoggedIn() throws Exception {
        game = UnityMessages.listen();
        main = GameStart.start();
        // The SDK drops a tap less than half a second after the last one; each test's clock starts
        // anew, so each test taps later than the one before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(++tests));
        tap(GameStart.openLoginScreen(main), R.id.btn_guest);
        assertEquals(0, game.callback(2).getInt("result"));
    }

    private static JSONObject order() throws Exception {
        return new JSONObject().put("account", UserData.getInstance().getUserName()).put("roleId", "r1")
                .put("productId", "gem60").put("productDesc", "60 钻石").put("gameOrderId", "G1001")
                .put("price", "6.00").put("extra", "x1");
    }

    /** The game opens a pay dialog for the order, with a hint under Alipay. */
    private <T extends Activity> T open(Class<T> dialog, JSONObject order) {
        Intent intent = new Intent(main, dialog).putExtra("params", order.toString()).putExtra("alipayHint", "推荐");
        return Robolectric.buildActivity(dialog, intent).setup().get();
    }

    private static void tap(Activity screen, int id) {
        // Taps on one button closer than half a second count as one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
    }

    /** Waits for the message dialog, closes it and gives its text. */
    private static String closeMessage() {
        GameStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return message;
    }

    /** The game's pay callback: its result, and the order's fields with the status in its JSON. */
    private JSONObject payCallback(int result, String status, String channel) throws Exception {
        JSONObject callback = game.callback(4);
        assertEquals(result, callback.getInt("result"));
        JSONObject json = new JSONObject(callback.getString("paramString"));
        assertEquals(status, json.getString("status"));
        assertEquals(channel, json.getString("channel"));
        assertEquals("gem60", json.getString("productId"));
        assertEquals("x1", json.getString("extra"));
        return json;
    }

    @Test
    public void huabeiPaysThroughAlipayWithThePreorderOfTheStandIn() throws Exception {
        PayDialogActivity dialog = open(PayDialogActivity.class, order());
        tap(dialog, R.id.layout_pay_pcredit);
        tap(dialog, R.id.btn_pay);
        GameStart.waitFor(() -> Backend.lastRequest(ALIPAY) != null);
        Backend.Request preorder = Backend.lastRequest(ALIPAY);
        assertEquals("pcredit", preorder.json().getString("alipay_method"));
        assertEquals("G1001", preorder.json().getString("trade_no"));
        assertEquals(UserData.getInstance().getUserName(), Backend.userOf(preorder).account);
        // Alipay can't be reached here: PayTask answers that the payment failed.
        closeMessage();
        payCallback(-2, "0", "alipay");
    }

    @Test
    public void aLaterAlipayFailureShowsOnTheActivityThatPaid() throws Exception {
        PayManager.getInstance().pay(main, "alipay", order());
        closeMessage();
        payCallback(-2, "0", "alipay");
        main.finish();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        PayManager.getInstance().pay(next, "alipay", order());
        // Alipay's failure shows as a dialog on the activity that paid, not as a toast.
        closeMessage();
    }

    @Test
    public void backAnswersTheGameThatTheOrderIsNotPaid() throws Exception {
        PayDialogActivity dialog = open(PayDialogActivity.class, order());
        tap(dialog, R.id.btn_back);
        payCallback(-1, "2", "");
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void anOrderWithoutAllItsFieldsFailsAtPay() throws Exception {
        JSONObject order = order();
        order.remove("price");
        tap(open(PayDialogActivity.class, order), R.id.btn_pay);
        assertEquals(main.getString(R.string.qc_sdk_errcode_pay_fail), closeMessage());
        assertNull(Backend.lastRequest(ALIPAY));
    }

    @Test
    public void aRefusedPreorderShowsTheServersMessage() throws Exception {
        Backend.refuse(ALIPAY, 403, "该商品已下架");
        tap(open(PayDialogActivity.class, order()), R.id.btn_pay);
        assertEquals("该商品已下架", closeMessage());
        payCallback(-2, "0", "alipay");
    }

    @Test
    public void wechatPayWithoutWechatShowsItsDialog() throws Exception {
        PayDialogActivity dialog = open(PayDialogActivity.class, order());
        tap(dialog, R.id.layout_pay_wechat);
        tap(dialog, R.id.btn_pay);
        assertEquals(main.getString(R.string.qc_sdk_wechat_not_install), closeMessage());
        payCallback(-2, "0", "wechat");
        assertNull(Backend.lastRequest(WECHAT));
    }

    @Test
    public void wechatPayReachesWechatAndItsAnswerTheGame() throws Exception {
        WeChatApp.install();
        PayDialogActivity dialog = open(PayDialogActivity.class, order());
        tap(dialog, R.id.layout_pay_wechat);
        tap(dialog, R.id.btn_pay);
        Intent[] request = new Intent[1];
        GameStart.waitFor(() -> (request[0] = WeChatApp.payRequest()) != null);
        String prepayId = request[0].getStringExtra("_wxapi_payreq_prepayid");
        assertTrue(prepayId.startsWith("wx"));
        assertEquals("G1001", Backend.lastRequest(WECHAT).json().getString("trade_no"));
        PayResp answer = new PayResp();
        answer.errCode = PayResp.ErrCode.ERR_OK;
        answer.prepayId = prepayId;
        WeChatApp.answerPay(answer);
        payCallback(0, "1", "wechat");
    }

    @Test
    public void wechatRefusingThePayRequestAnswersTheGame() throws Exception {
        WeChatApp.install();
        PayDialogActivity dialog = open(PayDialogActivity.class, order());
        tap(dialog, R.id.layout_pay_wechat);
        tap(dialog, R.id.btn_pay);
        // WeChat is gone by the time the pre-order's answer is handed to it.
        shadowOf(main.getPackageManager()).removePackage(WeChatApp.PACKAGE);
        payCallback(-2, "0", "wechat");
        assertNull(WeChatApp.payRequest());
    }

    @Test
    public void webPayOpensThePayPageForTheChosenMethod() throws Exception {
        PayPluginDialogActivity dialog = open(PayPluginDialogActivity.class, order());
        tap(dialog, R.id.layout_pay_wechat);
        tap(dialog, R.id.btn_pay);
        Intent page = shadowOf(main.getApplication()).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        Uri url = page.getData();
        assertEquals(ConfigReader.getValue("kApiHost") + "/v3/pay/qrcode", url.buildUpon().clearQuery().build().toString());
        assertEquals("WEB_WECHAT_PAY", url.getQueryParameter("paymentMethod"));
        assertEquals("G1001", url.getQueryParameter("gameOrderId"));
        assertEquals("6.00", url.getQueryParameter("price"));
    }
}
