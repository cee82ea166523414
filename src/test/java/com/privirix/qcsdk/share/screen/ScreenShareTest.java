package com.privirix.qcsdk.share.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.privirix.qcsdk.share.QCSharePlatform;
import com.privirix.qcsdk.share.R;
import com.privirix.qcsdk.share.screen.ui.QCShareImageScreenActivity;
import com.privirix.qcsdk.share.screen.ui.QCShareVideoScreenActivity;
import com.privirix.qcsdk.util.ConfigReader;
import com.tencent.tauth.Tencent;
import com.unity3d.player.GameStart;
import com.unity3d.player.MainActivity;
import com.unity3d.player.MediaStoreProvider;
import com.unity3d.player.ShareApps;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class ScreenShareTest {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void newRun() throws Exception {
        ShareApps.newRun();
        Field lastClick = QCSharePlatform.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        MediaStoreProvider.install();
    }

    /** The game, with screenshot share on, as the game turns it on. */
    private static MainActivity game() {
        MainActivity game = GameStart.start();
        QCSharePlatform.getInstance().setOpenScreenShare(true);
        return game;
    }

    @Test
    public void screenshotOpensTheImageScreenWhoseQqButtonSharesTheDecoratedPicture() throws Exception {
        ShareApps.installQQ();
        MainActivity game = game();
        Bitmap logo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        QCSharePlatform.getInstance().setGameLogo(logo).setShareContent("来玩吧");
        shadowOf(game.getApplication()).grantPermissions(STORAGE);

        MediaStoreProvider.screenshot("Screenshot_1.png");
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertTrue(opened.getStringExtra("imagePath").endsWith("Pictures/Screenshots/Screenshot_1.png"));
        QCShareImageScreenActivity screen = Robolectric.buildActivity(QCShareImageScreenActivity.class, opened).setup().get();
        GameStart.waitFor(() -> field(screen, "mQrCodeUrl") != null);

        screen.findViewById(R.id.qc_share_layout_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Tencent.ACTION_SHARE_TO_QQ, sent.intent.getAction());
        Uri shared = (Uri) sent.intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        String saved = (String) field(screen, "imageSavePath");
        assertTrue(saved.endsWith(shared.getLastPathSegment()));
        byte[] file = Files.readAllBytes(Paths.get(saved));
        Bitmap picture = BitmapFactory.decodeByteArray(file, 0, file.length);
        // Half the screenshot's size: the logo at the top left, the light band at the bottom, and
        // in it the QR code of the page the backend named.
        assertEquals(540, picture.getWidth());
        assertEquals(Color.RED, picture.getPixel(50, 50));
        assertTrue(Color.red(picture.getPixel(5, 1165)) > 200);
        int[] pixels = new int[540 * 300];
        picture.getPixels(pixels, 0, 540, 0, 870, 540, 300);
        String qr = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(540, 300, pixels))),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        assertEquals(ConfigReader.getValue("kApiHost") + "/share/1001", qr);
    }

    /** A new screenshot, with the logo as its watermark: the image screen it opens. */
    private static Intent screenshot(String name) throws Exception {
        MainActivity game = game();
        Bitmap logo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        QCSharePlatform.getInstance().setGameLogo(logo);
        shadowOf(game.getApplication()).grantPermissions(STORAGE);
        MediaStoreProvider.screenshot(name);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void theWatermarkTurnedOffBeforeTheQrCodeArrivesStaysOff() throws Exception {
        // Created, and so asking for the QR code; its answer can't come in before the switch is off.
        QCShareImageScreenActivity screen = Robolectric.buildActivity(QCShareImageScreenActivity.class,
                screenshot("Screenshot_7.png")).create().get();
        ((CompoundButton) screen.findViewById(R.id.qc_swith)).setChecked(false);
        GameStart.waitFor(() -> field(screen, "mQrCodeUrl") != null);
        assertNotEquals(Color.RED, ((Bitmap) field(screen, "lastImageBitmap")).getPixel(50, 50));
    }

    @Test
    public void aSecondQuickTapSharesTheSavedPictureToo() throws Exception {
        ShareApps.installQQ();
        QCShareImageScreenActivity screen = Robolectric.buildActivity(QCShareImageScreenActivity.class,
                screenshot("Screenshot_8.png")).setup().get();
        GameStart.waitFor(() -> field(screen, "mQrCodeUrl") != null);
        View qq = screen.findViewById(R.id.qc_share_layout_3);
        qq.performClick();
        qq.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int share = 0; share < 2; share++) {
            Intent sent = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(Tencent.ACTION_SHARE_TO_QQ, sent.getAction());
        }
    }

    @Test
    public void recordingOpensTheVideoScreenThatPlaysItAndSharesIt() throws Exception {
        ShareApps.installQQ();
        ShareApps.installDouyin();
        MainActivity game = game();
        shadowOf(game.getApplication()).grantPermissions(STORAGE);

        MediaStoreProvider.recording("screenrecord_1.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(game).getNextStartedActivity();
        QCShareVideoScreenActivity screen = Robolectric.buildActivity(QCShareVideoScreenActivity.class, opened).setup().get();
        VideoView video = screen.findViewById(R.id.video_view);
        assertTrue(shadowOf(video).getVideoPath().endsWith("Movies/ScreenRecorder/screenrecord_1.mp4"));
        screen.findViewById(R.id.image_to_play).performClick();
        assertTrue(video.isPlaying());

        tap(screen, "QQ");
        Intent qq = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", qq.getType());
        assertTrue(((Uri) qq.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("screenrecord_1.mp4"));
        tap(screen, "QQ空间");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, shadowOf(screen).getNextStartedActivityForResult().intent.getIntExtra("req_type", 0));
        tap(screen, "抖音");
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringArrayListExtra("video_paths").get(0).endsWith("screenrecord_1.mp4"));
    }

    @Test
    public void withoutStoragePermissionThePromptsShowAsOftenAsTheirDatesAllow() throws Exception {
        MainActivity game = game();

        MediaStoreProvider.screenshot("Screenshot_2.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("温馨提示！", title(ShadowDialog.getLatestDialog()));
        tap(ShadowDialog.getLatestDialog(), "暂不开启");

        Thread.sleep(1100);
        MediaStoreProvider.screenshot("Screenshot_3.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("授权失败", title(ShadowDialog.getLatestDialog()));
        tap(ShadowDialog.getLatestDialog(), "暂不开启");

        Thread.sleep(1100);
        ShadowDialog.reset();
        MediaStoreProvider.screenshot("Screenshot_4.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void grantingFromThePromptOpensTheScreenshotWaitingForIt() throws Exception {
        MainActivity game = game();

        MediaStoreProvider.screenshot("Screenshot_5.png");
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog(), "去授权");
        assertEquals(QCSharePlatform.RC_QCShare_Permissions, shadowOf(game).getLastRequestedPermission().requestCode);
        shadowOf(game.getApplication()).grantPermissions(STORAGE);
        game.onRequestPermissionsResult(QCSharePlatform.RC_QCShare_Permissions, STORAGE, new int[]{0, 0});
        assertTrue(shadowOf(game).getNextStartedActivity().getStringExtra("imagePath").endsWith("Screenshot_5.png"));
    }

    @Test
    public void screenshotShareTurnedOffLeavesScreenshotsAlone() throws Exception {
        MainActivity game = game();
        QCSharePlatform.getInstance().setOpenScreenShare(false);
        shadowOf(game.getApplication()).grantPermissions(STORAGE);

        MediaStoreProvider.screenshot("Screenshot_6.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString();
    }

    private static void tap(Activity activity, String label) {
        tap(activity.getWindow().getDecorView(), label);
    }

    private static void tap(Dialog dialog, String label) {
        tap(dialog.getWindow().getDecorView(), label);
    }

    /** Clicks the view that shows the label, or the clickable view around it. */
    private static void tap(View root, String label) {
        View view = find(root, label);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
