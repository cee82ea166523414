package com.privirix.qcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privirix.backend.AccountApi;
import com.privirix.backend.Backend;
import com.privirix.qcsdk.activity.NormalLoginDialogActivity;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.util.ActivityUtil;
import com.qiyukf.unicorn.api.ServiceMessageActivity;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private UnityMessages game;
    private MainActivity main;

    @Before
    public void start() {
        game = UnityMessages.listen();
        main = GameStart.start();
    }

    private NormalLoginDialogActivity openLoginScreen() {
        return GameStart.openLoginScreen(main);
    }

    private static void type(NormalLoginDialogActivity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static void tap(NormalLoginDialogActivity screen, int button) {
        // Taps closer than half a second count as one; the clock starts anew in each test.
        ActivityUtil.isFastClick(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(button).performClick();
    }

    private static Backend.User register(String account, String password) {
        Backend.User user = new Backend.User();
        user.account = account;
        user.password = password;
        Backend.users.put(account, user);
        return user;
    }

    /** Logs in with the password on the screen and answers the game's callback(2, 0, user). */
    private JSONObject passwordLogin(String account, String password) throws Exception {
        NormalLoginDialogActivity screen = openLoginScreen();
        type(screen, R.id.input_account, account);
        type(screen, R.id.input_password, password);
        tap(screen, R.id.btn_login);
        JSONObject callback = game.callback(2);
        assertEquals(0, callback.getInt("result"));
        assertTrue(screen.isFinishing());
        return new JSONObject(callback.getString("paramString"));
    }

    private void relaunch() {
        game = UnityMessages.listen();
        main = GameStart.launch();
    }

    private AlertDialog closeMessage(String expected) {
        GameStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(expected, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void passwordLoginAnswersTheGameWithTheUser() throws Exception {
        Backend.User user = register("player1", "secret1");
        JSONObject login = passwordLogin("player1", "secret1");
        assertEquals(user.token, login.getString("access_token"));
        assertEquals("account", login.getString("type"));
        assertFalse(login.getString("user_id").isEmpty());
        assertEquals("player1", UserData.getInstance().getUserName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndFails() throws Exception {
        register("player1", "secret1");
        NormalLoginDialogActivity screen = openLoginScreen();
        type(screen, R.id.input_account, "player1");
        type(screen, R.id.input_password, "wrong");
        tap(screen, R.id.btn_login);
        closeMessage("账号或密码错误");
        assertEquals(-2, game.callback(2).getInt("result"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anEmptyAccountFieldSendsNothing() {
        NormalLoginDialogActivity screen = openLoginScreen();
        type(screen, R.id.input_password, "secret1");
        tap(screen, R.id.btn_login);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Backend.lastRequest("/v3/login/password"));
        assertTrue(game.messages.isEmpty());
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        assertEquals("请输入账号和密码", ((TextView) windows.get(windows.size() - 1)).getText().toString());
    }

    @Test
    public void smsCodeLoginWithTheTextedCode() throws Exception {
        NormalLoginDialogActivity screen = openLoginScreen();
        tap(screen, R.id.btn_tab_sms);
        type(screen, R.id.input_phone, "13800000001");
        tap(screen, R.id.btn_send_code);
        GameStart.waitFor(() -> AccountApi.smsCode("13800000001") != null);
        assertNotNull(Backend.lastRequest("/v3/sms/send").header("X-Device-Id"));
        GameStart.waitFor(() -> !screen.findViewById(R.id.btn_send_code).isEnabled());
        type(screen, R.id.input_code, AccountApi.smsCode("13800000001"));
        tap(screen, R.id.btn_code_login);
        JSONObject callback = game.callback(2);
        assertEquals(0, callback.getInt("result"));
        assertEquals(Backend.users.get("13800000001").token,
                new JSONObject(callback.getString("paramString")).getString("access_token"));
    }

    @Test
    public void registerThenLogin() throws Exception {
        NormalLoginDialogActivity screen = openLoginScreen();
        type(screen, R.id.input_account, "newplayer");
        type(screen, R.id.input_password, "pw123456");
        tap(screen, R.id.btn_register);
        JSONObject callback = game.callback(2);
        assertEquals(0, callback.getInt("result"));
        Backend.User user = Backend.users.get("newplayer");
        assertEquals("pw123456", user.password);
        JSONObject registered = new JSONObject(callback.getString("paramString"));
        assertEquals(user.token, registered.getString("access_token"));
        assertTrue(registered.getBoolean("is_new"));
        QCPlatformEx.getInstance().logout(main);
        game = UnityMessages.listen();
        assertFalse(passwordLogin("newplayer", "pw123456").getBoolean("is_new"));
    }

    @Test
    public void guestLogin() throws Exception {
        NormalLoginDialogActivity screen = openLoginScreen();
        tap(screen, R.id.btn_guest);
        JSONObject callback = game.callback(2);
        assertEquals(0, callback.getInt("result"));
        JSONObject user = new JSONObject(callback.getString("paramString"));
        assertEquals("guest", user.getString("type"));
        assertEquals(UserData.getInstance().getUserName(), Backend.userOf(Backend.lastRequest("/v3/user/info")).account);
    }

    @Test
    public void theServiceLinkOpensTheChat() {
        NormalLoginDialogActivity screen = openLoginScreen();
        TextView link = screen.findViewById(R.id.tv_service);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        assertEquals(ServiceMessageActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAnswersCancel() throws Exception {
        NormalLoginDialogActivity screen = openLoginScreen();
        tap(screen, R.id.btn_back);
        assertEquals(-1, game.callback(2).getInt("result"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSavedLoginIsRefreshedAtTheNextLaunchWithoutTheScreen() throws Exception {
        Backend.User user = register("player1", "secret1");
        String first = passwordLogin("player1", "secret1").getString("access_token");
        UserData.getInstance().reset();

        relaunch();
        PayManager.getInstance().login(main, null);
        JSONObject callback = game.callback(2);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, callback.getInt("result"));
        String refreshed = new JSONObject(callback.getString("paramString")).getString("access_token");
        assertNotEquals(first, refreshed);
        assertEquals(user.token, refreshed);
    }

    @Test
    public void aRefusedTokenClearsTheSavedLogin() throws Exception {
        register("player1", "secret1");
        passwordLogin("player1", "secret1");
        Backend.tokens.clear();

        relaunch();
        PayManager.getInstance().login(main, null);
        closeMessage("登录已失效，请重新登录");
        JSONObject callback = game.callback(2);
        assertEquals(-2, callback.getInt("result"));
        assertEquals(401, new JSONObject(callback.getString("paramString")).getInt("code"));
        openLoginScreen();
    }

    @Test
    public void logoutClearsTheSavedLoginAndAnswersTheGame() throws Exception {
        register("player1", "secret1");
        JSONObject login = passwordLogin("player1", "secret1");

        QCPlatformEx.getInstance().logout(main);
        String logout = game.messages.get(game.messages.size() - 1);
        assertTrue(logout, logout.startsWith("QCSDKCSharpCallback.onLogoutSuccess("));
        assertTrue(logout.contains(login.getString("user_id")));
        assertEquals("", UserData.getInstance().getAccessToken());
        openLoginScreen();
    }
}
