package com.privirix.qcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.privirix.backend.AccountApi;
import com.privirix.backend.Backend;
import com.privirix.backend.GameApi;
import com.privirix.qcsdk.activity.BindAccountDialogActivity;
import com.privirix.qcsdk.activity.ChangePasswordDialogActivity;
import com.privirix.qcsdk.activity.NormalLoginDialogActivity;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.activity.UserCenterDialogActivity;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.ConfigReader;
import com.privirix.qcsdk.util.PrefsUtil;
import com.qiyukf.unicorn.api.ServiceMessageActivity;
import com.unity3d.player.GameStart;
import com.unity3d.player.MainActivity;
import com.unity3d.player.UnityMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The account centre from the start: the user logs in on the login screen, then the game opens the
 * user centre, as the README shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {

    private static final String PHONE = "13800000001";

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

    private void loginAsGuest() {
        tap(openLoginScreen().findViewById(R.id.btn_guest));
        assertEquals(0, game.callback(2).optInt("result", -9));
        game = UnityMessages.listen();
    }

    private void loginWithPassword(String account, String password) {
        Backend.User user = new Backend.User();
        user.account = account;
        user.password = password;
        Backend.users.put(account, user);
        NormalLoginDialogActivity screen = openLoginScreen();
        type(screen, R.id.input_account, account);
        type(screen, R.id.input_password, password);
        tap(screen.findViewById(R.id.btn_login));
        assertEquals(0, game.callback(2).optInt("result", -9));
        game = UnityMessages.listen();
    }

    private UserCenterDialogActivity openUserCentre() {
        return Robolectric.buildActivity(UserCenterDialogActivity.class, new Intent(main, UserCenterDialogActivity.class)).setup().get();
    }

    /** The labels of the user centre's buttons, in order. */
    private static List<String> labels(UserCenterDialogActivity centre) {
        List<String> labels = new ArrayList<>();
        TableLayout table = centre.findViewById(R.id.centerTable);
        for (int row = 0; row < table.getChildCount(); row++) {
            TableRow buttons = (TableRow) table.getChildAt(row);
            for (int i = 0; i < buttons.getChildCount(); i += 2) {
                if (buttons.getChildAt(i).getVisibility() == View.VISIBLE) {
                    labels.add(((Button) buttons.getChildAt(i)).getText().toString());
                }
            }
        }
        return labels;
    }

    /** Taps the user centre's button of that label; returns the screen it started. */
    private static Intent tapButton(UserCenterDialogActivity centre, int label) {
        TableLayout table = centre.findViewById(R.id.centerTable);
        for (int row = 0; row < table.getChildCount(); row++) {
            TableRow buttons = (TableRow) table.getChildAt(row);
            for (int i = 0; i < buttons.getChildCount(); i += 2) {
                if (((Button) buttons.getChildAt(i)).getText().toString().equals(centre.getString(label))) {
                    tap(buttons.getChildAt(i));
                    return shadowOf(centre).getNextStartedActivity();
                }
            }
        }
        throw new AssertionError("no button " + centre.getString(label));
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static void tap(View view) {
        // Taps on one button closer than half a second count as one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private static AlertDialog message(String expected) {
        GameStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(expected, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private boolean loggedOut() {
        for (String message : game.messages) {
            if (message.startsWith("QCSDKCSharpCallback.onLogoutSuccess(")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void userCentreShowsTheGuestAndWhatTheConfigOffers() {
        loginAsGuest();
        UserCenterDialogActivity centre = openUserCentre();
        String guest = UserData.getInstance().getUserName();
        assertEquals(":" + centre.getString(R.string.qc_sdk_guest) + guest,
                ((TextView) centre.findViewById(R.id.curr_acct)).getText().toString());
        assertEquals(Arrays.asList("绑定账号", "联系客服", "加入QQ群", "游戏礼包", "隐私政策", "用户协议", "注销账号", "退出登录"),
                labels(centre));
    }

    @Test
    public void anAccountIsOfferedPasswordChangeAndOnlyWhatItsConfigOffers() throws Exception {
        GameApi.game(ConfigReader.getValue("kGameId")).config.put("is_service", false).put("is_qq_group", false)
                .put("wx_gift_code", "").put("cancel_account_url", "");
        main = GameStart.launch();
        loginWithPassword("player1", "secret1");
        UserCenterDialogActivity centre = openUserCentre();
        assertEquals(":player1", ((TextView) centre.findViewById(R.id.curr_acct)).getText().toString());
        assertEquals(Arrays.asList("修改密码", "隐私政策", "用户协议", "退出登录"), labels(centre));
    }

    @Test
    public void aGuestBindsAnAccountAndTheGameHearsOfIt() throws Exception {
        loginAsGuest();
        Intent bind = tapButton(openUserCentre(), R.string.qc_sdk_bind_account);
        BindAccountDialogActivity screen = Robolectric.buildActivity(BindAccountDialogActivity.class, bind).setup().get();
        type(screen, R.id.input_account, "player2");
        type(screen, R.id.input_password, "secret2");
        tap(screen.findViewById(R.id.btn_submit));
        JSONObject answer = game.callback(11);
        assertEquals(0, answer.getInt("result"));
        JSONObject user = new JSONObject(answer.getString("paramString"));
        assertEquals("account", user.getString("type"));
        assertEquals("player2", UserData.getInstance().getUserName());
        assertEquals("secret2", Backend.users.get("player2").password);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bindingToATakenAccountShowsTheServersMessageAndFails() throws Exception {
        Backend.User taken = new Backend.User();
        taken.account = "player3";
        taken.password = "theirs";
        Backend.users.put("player3", taken);
        loginAsGuest();
        Intent bind = tapButton(openUserCentre(), R.string.qc_sdk_bind_account);
        BindAccountDialogActivity screen = Robolectric.buildActivity(BindAccountDialogActivity.class, bind).setup().get();
        type(screen, R.id.input_account, "player3");
        type(screen, R.id.input_password, "mine");
        tap(screen.findViewById(R.id.btn_submit));
        message("账号已存在").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(-2, game.callback(11).getInt("result"));
        assertEquals("theirs", Backend.users.get("player3").password);
        assertEquals(2, UserData.getInstance().getAccountType());
    }

    private ChangePasswordDialogActivity changePasswordScreen() {
        loginWithPassword(PHONE, "old");
        Intent change = tapButton(openUserCentre(), R.string.qc_sdk_change_pwd);
        ChangePasswordDialogActivity screen = Robolectric.buildActivity(ChangePasswordDialogActivity.class, change).setup().get();
        assertEquals(PHONE, ((EditText) screen.findViewById(R.id.input_account)).getText().toString());
        tap(screen.findViewById(R.id.btn_send_code));
        GameStart.waitFor(() -> AccountApi.smsCode(PHONE) != null);
        return screen;
    }

    @Test
    public void passwordChangedWithTheTextedCodeThenLoggedOut() {
        ChangePasswordDialogActivity screen = changePasswordScreen();
        type(screen, R.id.input_code, AccountApi.smsCode(PHONE));
        type(screen, R.id.input_password, "new");
        tap(screen.findViewById(R.id.btn_submit));
        message(screen.getString(R.string.qc_sdk_chg_pwd_success_and_logout)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameStart.waitFor(this::loggedOut);
        assertEquals("new", Backend.users.get(PHONE).password);
        assertEquals(0, UserData.getInstance().getAccountType());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndKeepsThePassword() {
        ChangePasswordDialogActivity screen = changePasswordScreen();
        String wrong = AccountApi.smsCode(PHONE).equals("123456") ? "654321" : "123456";
        // The field keeps six digits of a longer code.
        type(screen, R.id.input_code, wrong + "78901");
        type(screen, R.id.input_password, "new");
        tap(screen.findViewById(R.id.btn_submit));
        message("验证码错误");
        assertEquals("old", Backend.users.get(PHONE).password);
        assertEquals(PHONE, UserData.getInstance().getUserName());
    }

    @Test
    public void agreementAndCancelAccountPagesOpenInTheBrowser() throws Exception {
        loginAsGuest();
        UserCenterDialogActivity centre = openUserCentre();
        JSONObject agreement = GameApi.game(ConfigReader.getValue("kGameId")).agreement;
        GameStart.waitFor(() -> !PrefsUtil.getInstance().getString("welcome_agree_privacy_url").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        Intent privacy = tapButton(centre, R.string.qc_sdk_user_center_privacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse(agreement.getString("privacy_url")), privacy.getData());
        assertEquals(Uri.parse(agreement.getString("service_url")),
                tapButton(centre, R.string.qc_sdk_user_center_user_agreement).getData());
        assertEquals(Uri.parse(GameApi.game(ConfigReader.getValue("kGameId")).config.getString("cancel_account_url")),
                tapButton(centre, R.string.qc_sdk_user_center_acct_cancel).getData());
    }

    @Test
    public void customerServiceChatOpensAndShowsPicturesThroughGlide() throws Exception {
        loginAsGuest();
        Intent chat = tapButton(openUserCentre(), R.string.qc_sdk_user_center_contact_chart_service);
        Activity screen = Robolectric.buildActivity(ServiceMessageActivity.class, chat).setup().get();
        ViewGroup views = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("robot 3001", ((TextView) views.getChildAt(1)).getText().toString());
        tap(views.getChildAt(3));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        File picture = new File(screen.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ImageView sent = (ImageView) ((ViewGroup) ((ViewGroup) views.getChildAt(2)).getChildAt(0)).getChildAt(0);
        GameStart.waitFor(() -> sent.getDrawable() != null);
        assertNotNull(sent.getDrawable());
    }

    @Test
    public void logoutFromTheUserCentre() {
        loginAsGuest();
        UserCenterDialogActivity centre = openUserCentre();
        tapButton(centre, R.string.qc_sdk_logout);
        GameStart.waitFor(this::loggedOut);
        assertEquals(0, UserData.getInstance().getAccountType());
    }
}
