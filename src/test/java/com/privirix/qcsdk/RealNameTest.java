package com.privirix.qcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.privirix.backend.Backend;
import com.privirix.backend.GameApi;
import com.privirix.backend.RealNameApi;
import com.privirix.qcsdk.activity.ArtificialCertificationDialogActivity;
import com.privirix.qcsdk.activity.NormalLoginDialogActivity;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.activity.RealNameDialogActivity;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.ConfigReader;
import com.unity3d.player.GameStart;
import com.unity3d.player.MainActivity;
import com.unity3d.player.UnityMessages;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /** An ID number by the rules: born 1949-12-31, with its check character. */
    private static final String ID_CARD = "11010519491231002X";
    private static final String UPLOAD = "/v3/upload/image";
    private static final String APPLY = "/v3/account/id-card";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private UnityMessages game;
    private MainActivity main;
    private Backend.User user;

    /** The game wants real names; player7 has an account and no verified name. */
    @Before
    public void start() throws Exception {
        ActivityUtil.finishAllActivities();
        UserData.getInstance().reset();
        game = UnityMessages.listen();
        Backend.reset();
        GameApi.game(ConfigReader.getValue("kGameId")).config.put("is_identify", true);
        main = GameStart.launch();
        user = new Backend.User();
        user.account = "player7";
        user.password = "secret7";
        Backend.users.put(user.account, user);
    }

    private static void tap(Activity screen, int button) {
        // Taps closer than half a second count as one; the clock starts anew in each test.
        ActivityUtil.isFastClick(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(button).performClick();
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** The game logs in with player7's password; the login stops at the real-name form. */
    private RealNameDialogActivity logInToTheForm() {
        NormalLoginDialogActivity login = GameStart.openLoginScreen(main);
        type(login, R.id.input_account, "player7");
        type(login, R.id.input_password, "secret7");
        tap(login, R.id.btn_login);
        GameStart.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(RealNameDialogActivity.class.getName(), form.getComponent().getClassName());
        assertTrue(login.isFinishing());
        return Robolectric.buildActivity(RealNameDialogActivity.class, form).setup().get();
    }

    /** On the form: name and number typed, then the manual-certification link in the explanation. */
    private ArtificialCertificationDialogActivity openManualCertification() {
        RealNameDialogActivity form = logInToTheForm();
        type(form, R.id.input_name, "张三");
        type(form, R.id.input_id_card, ID_CARD);
        TextView explain = form.findViewById(R.id.desc_tv);
        Spanned text = (Spanned) explain.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(explain);
        return Robolectric.buildActivity(ArtificialCertificationDialogActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
    }

    /** Taps a photo slot, the user allows storage once asked, and the gallery answers with the image file. */
    private static void pick(ArtificialCertificationDialogActivity screen, int slot, File image) {
        boolean held = screen.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        screen.findViewById(slot).performClick();
        if (!held) {
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    private File image(String name, String format) throws Exception {
        BufferedImage picture = new BufferedImage(856, 540, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D pen = picture.createGraphics();
        pen.setColor(Color.LIGHT_GRAY);
        pen.fillRect(0, 0, 856, 540);
        pen.dispose();
        File file = folder.newFile(name);
        ImageIO.write(picture, format, file);
        return file;
    }

    private static AlertDialog latestAlert() {
        GameStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Whether a window of the activity (its toasts among them) shows the text. */
    private static boolean shows(Activity activity, String text) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (holds(view, text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void realNameFormVerifiesTheUserAndTheLoginAnswersTheGame() throws Exception {
        RealNameDialogActivity form = logInToTheForm();
        assertTrue(game.messages.isEmpty());
        type(form, R.id.input_name, "张三");
        type(form, R.id.input_id_card, ID_CARD);
        tap(form, R.id.btn_submit);
        JSONObject login = game.callback(2);
        assertEquals(0, login.getInt("result"));
        assertEquals(user.token, new JSONObject(login.getString("paramString")).getString("access_token"));
        assertTrue(user.verified);
        assertTrue(UserData.getInstance().isVerified());
        assertTrue(form.isFinishing());
    }

    @Test
    public void backOnTheFormWarnsThenLogsOut() throws Exception {
        RealNameDialogActivity form = logInToTheForm();
        tap(form, R.id.btn_back);
        AlertDialog warning = latestAlert();
        assertEquals(form.getString(R.string.qc_sdk_real_name_warning), shadowOf(warning).getMessage().toString());
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, game.callback(10).getInt("result"));
        assertTrue(game.messages.get(game.messages.size() - 1).startsWith("QCSDKCSharpCallback.onLogoutSuccess("));
        assertTrue(form.isFinishing());
        assertFalse(user.verified);
    }

    @Test
    public void manualCertificationUploadsBothPhotosAndApplies() throws Exception {
        ArtificialCertificationDialogActivity screen = openManualCertification();
        View loading = screen.findViewById(R.id.loading);
        pick(screen, R.id.img_front, image("front.jpg", "jpg"));
        GameStart.waitFor(() -> loading.getVisibility() == View.GONE);
        pick(screen, R.id.img_back, image("back.png", "png"));
        GameStart.waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals(2, RealNameApi.photos.size());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_back_placeholder).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_back_delete).getVisibility());

        tap(screen, R.id.btn_submit);
        AlertDialog answer = latestAlert();
        assertEquals("提交成功，请耐心等待人工审核", shadowOf(answer).getMessage().toString());
        answer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(0, game.callback(27).getInt("result"));
        assertTrue(screen.isFinishing());
        JSONObject application = RealNameApi.applications.get("player7");
        assertEquals(ID_CARD, application.getString("id_card"));
        assertTrue(RealNameApi.photos.containsKey(application.getString("photo_1")));
        assertTrue(RealNameApi.photos.containsKey(application.getString("photo_2")));
    }

    @Test
    public void aNewPhotoWhoseUploadFailsReplacesTheOldOneForSubmit() throws Exception {
        ArtificialCertificationDialogActivity screen = openManualCertification();
        View loading = screen.findViewById(R.id.loading);
        pick(screen, R.id.img_front, image("front.jpg", "jpg"));
        GameStart.waitFor(() -> loading.getVisibility() == View.GONE);
        Backend.refuse(UPLOAD, 500, "上传失败");
        pick(screen, R.id.img_front, image("front2.jpg", "jpg"));
        GameStart.waitFor(() -> loading.getVisibility() == View.GONE);
        tap(screen, R.id.btn_submit);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(screen, screen.getString(R.string.qc_sdk_err_hint_apply_url_1)));
    }

    @Test
    public void aPhotoOverTwoMegabytesShowsItsDialogAndIsNotUploaded() throws Exception {
        ArtificialCertificationDialogActivity screen = openManualCertification();
        File big = image("big.jpg", "jpg");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(3 * 1024 * 1024);
        }
        pick(screen, R.id.img_front, big);
        assertEquals(screen.getString(R.string.qc_sdk_img_too_big), shadowOf(latestAlert()).getMessage().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_front_placeholder).getVisibility());
        assertNull(Backend.lastRequest(UPLOAD));
    }

    @Test
    public void submitWithAPhotoMissingToastsAndSendsNothing() throws Exception {
        ArtificialCertificationDialogActivity screen = openManualCertification();
        tap(screen, R.id.btn_submit);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(screen, screen.getString(R.string.qc_sdk_err_hint_apply_url_1)));
        assertNull(Backend.lastRequest(APPLY));
    }
}
