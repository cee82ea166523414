package com.privirix.qcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import android.widget.TextView;

import com.privirix.backend.Backend;
import com.privirix.qcsdk.activity.NormalLoginDialogActivity;
import com.privirix.qcsdk.activity.QuickLoginAuthActivity;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.plugin.YiJianLoginDelegate;
import com.privirix.qcsdk.util.ActivityUtil;
import com.unity3d.player.GameStart;
import com.unity3d.player.MainActivity;
import com.unity3d.player.UnityMessages;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuickLoginTest {

    private static final String NUMBER = "13912345678";

    private UnityMessages game;
    private MainActivity main;
    private TelephonyManager phone;

    @Before
    public void start() {
        // A page the previous test left open is gone with that test's process.
        YiJianLoginDelegate.getInstance().setIsActivityClose();
        game = UnityMessages.listen();
        main = GameStart.start();
        // The device's SIM: China Mobile, with its line number.
        phone = main.getSystemService(TelephonyManager.class);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setSimOperator("46000");
        shadowOf(phone).setLine1Number("+86" + NUMBER);
    }

    /** The game's login: the one-tap page with the number the carrier gave. */
    private ActivityController<QuickLoginAuthActivity> openOneTapPage() {
        PayManager.getInstance().login(main, null);
        GameStart.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(QuickLoginAuthActivity.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(QuickLoginAuthActivity.class, page).setup();
    }

    private static void tap(QuickLoginAuthActivity page, int view) {
        // Taps closer than half a second count as one (slot 0 login, 5 other login); the clock
        // starts anew in each test.
        ActivityUtil.isFastClick(0);
        ActivityUtil.isFastClick(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(view).performClick();
    }

    /** The game's callback(2, 0, user) carries the token of the account the backend made for the number. */
    private void assertLoggedInAsTheNumber(QuickLoginAuthActivity page) throws Exception {
        JSONObject callback = game.callback(2);
        assertEquals(0, callback.getInt("result"));
        Backend.User user = Backend.users.get(NUMBER);
        assertEquals(user.token, new JSONObject(callback.getString("paramString")).getString("access_token"));
        assertEquals(NUMBER, UserData.getInstance().getUserName());
        assertTrue(page.isFinishing());
    }

    private static AlertDialog latestDialog() {
        GameStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void oneTapLoginLogsInTheDevicesNumber() throws Exception {
        QuickLoginAuthActivity page = openOneTapPage().get();
        assertEquals("139****5678", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        tap(page, R.id.layout_check_box_protocol);
        tap(page, R.id.btn_submit);
        assertLoggedInAsTheNumber(page);
    }

    @Test
    public void loginWithoutTheTickAsksForTheAgreementFirst() throws Exception {
        QuickLoginAuthActivity page = openOneTapPage().get();
        tap(page, R.id.btn_submit);
        AlertDialog agreement = latestDialog();
        assertTrue(shadowOf(agreement).getMessage().toString().contains("《中国移动认证服务条款》"));
        assertFalse(Backend.users.containsKey(NUMBER));
        agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertLoggedInAsTheNumber(page);
    }

    @Test
    public void otherLoginOpensTheLoginScreen() {
        QuickLoginAuthActivity page = openOneTapPage().get();
        tap(page, R.id.btn_OtherLogin);
        Intent screen = shadowOf(page).getNextStartedActivity();
        assertEquals(NormalLoginDialogActivity.class.getName(), screen.getComponent().getClassName());
        assertTrue(screen.getBooleanExtra("isBackState", false));
    }

    @Test
    public void backAnswersCancelAndTheNextLoginShowsThePageAgain() throws Exception {
        ActivityController<QuickLoginAuthActivity> page = openOneTapPage();
        tap(page.get(), R.id.btn_back);
        assertEquals(-1, game.callback(2).getInt("result"));
        page.destroy();
        openOneTapPage();
    }

    @Test
    public void noNumberFromTheCarrierFallsBackToTheLoginScreen() {
        shadowOf(phone).setLine1Number(null);
        PayManager.getInstance().login(main, null);
        GameStart.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(NormalLoginDialogActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The toast shows in the game's window.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
        View toast = windows.get(windows.size() - 1);
        assertEquals(main.getString(R.string.qc_sdk_quick_login) + main.getString(R.string.qc_sdk_quick_login_error_6001),
                ((TextView) toast).getText().toString());
    }

    @Test
    public void aRefusedTokenShowsTheServersMessageAndFails() throws Exception {
        Backend.refuse("/v3/login/quick", 400, "本机号码认证已失效，请重试");
        QuickLoginAuthActivity page = openOneTapPage().get();
        tap(page, R.id.layout_check_box_protocol);
        tap(page, R.id.btn_submit);
        AlertDialog message = latestDialog();
        assertEquals("本机号码认证已失效，请重试", shadowOf(message).getMessage().toString());
        message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(-2, game.callback(2).getInt("result"));
        assertFalse(page.isFinishing());
    }
}
