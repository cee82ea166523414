package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.privirix.backend.Backend;
import com.privirix.backend.MarkConfigApi;
import com.privirix.backend.GameApi;
import com.privirix.qcsdk.ConfigManager;
import com.privirix.qcsdk.PayManager;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.activity.ArtificialCertificationDialogActivity;
import com.privirix.qcsdk.activity.BindAccountDialogActivity;
import com.privirix.qcsdk.activity.NormalLoginDialogActivity;
import com.privirix.qcsdk.activity.PayDialogActivity;
import com.privirix.qcsdk.activity.QuickLoginAuthActivity;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.activity.RealNameDialogActivity;
import com.privirix.qcsdk.activity.UserCenterDialogActivity;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.obf.MarkConfigTask;
import com.privirix.qcsdk.util.ConfigReader;
import com.qiyukf.unicorn.api.ServiceMessageActivity;
import com.privirix.qcsdk.share.QCSharePlatform;
import com.privirix.qcsdk.share.screen.ui.QCShareImageScreenActivity;
import com.privirix.qcsdk.share.screen.ui.QCShareVideoScreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import com.engagelab.privates.push.api.NotificationLayout;
import com.engagelab.privates.push.api.NotificationMessage;
import com.privirix.qcsdk.plugin.jpush.QCSDKPushDelegate;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches MyActivity on the Robolectric Android host, prints the text of each screen
 * and dialog it reaches and saves a picture of each to target/screens; -Djob=NAME then walks one
 * job. Not a test: it asserts nothing, and `mvn test` does not run it (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLauncher {

    private int shot;

    @Test
    public void start() throws Exception {
        String job = System.getProperty("job", "");
        Backend.reset();
        if (job.equals("offline")) {
            Backend.stop();
        }
        if (job.equals("realname")) {
            GameApi.game(ConfigReader.getValue("kGameId")).config.put("is_identify", true);
        }
        Activity launch = Robolectric.buildActivity(MyActivity.class).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        show("launch", launch, prompt);
        if (prompt instanceof AlertDialog) {
            System.out.println("> tap: agree");
            ((AlertDialog) prompt).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(launch).getNextStartedActivity();
        if (next == null) {
            return;
        }
        Activity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        GameStart.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() || ShadowDialog.getLatestDialog() instanceof AlertDialog);
        if (job.equals("offline")) {
            show("backend down", game, ShadowDialog.getLatestDialog());
            System.out.println("> backend up; tap: " + RuntimeEnvironment.getApplication().getString(R.string.qc_sdk_retry));
            Backend.start();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            GameStart.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        ConfigManager.GameConfig config = ConfigManager.getInstance().getConfig();
        System.out.println("> game config: guest " + config.isGuest() + ", real name " + config.isIdentify()
                + ", mobile " + config.isMobile() + ", QQ group " + config.isQqGroup());
        show("game", game, ShadowDialog.getLatestDialog());
        // -Djob=NAME walks one of the game's jobs from here.
        switch (job) {
            case "qqgroup":
                QCPlatformEx.getInstance().joinQQGroup(game);
                GameStart.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
                System.out.println("> opens: " + shadowOf(game).getNextStartedActivity().getData());
                break;
            case "login":
                // The game logs in; a new player registers on the login screen.
                UnityMessages messages = UnityMessages.listen();
                PayManager.getInstance().login(game, null);
                Activity screen = Robolectric.buildActivity(NormalLoginDialogActivity.class,
                        shadowOf(game).getNextStartedActivity()).setup().get();
                ((EditText) screen.findViewById(R.id.input_account)).setText("player1");
                ((EditText) screen.findViewById(R.id.input_password)).setText("secret1");
                show("login", screen, null);
                System.out.println("> typed player1 / secret1; tap: " + screen.getString(R.string.qc_sdk_register));
                screen.findViewById(R.id.btn_register).performClick();
                System.out.println("> game received: " + messages.callback(2));
                break;
            case "usercenter":
                // A guest logs in, the game opens the user centre, the guest binds an account.
                UnityMessages received = UnityMessages.listen();
                PayManager.getInstance().login(game, null);
                Activity login = Robolectric.buildActivity(NormalLoginDialogActivity.class,
                        shadowOf(game).getNextStartedActivity()).setup().get();
                System.out.println("> tap: " + login.getString(R.string.qc_sdk_login_guest));
                login.findViewById(R.id.btn_guest).performClick();
                received.callback(2);
                UserCenterDialogActivity centre = Robolectric.buildActivity(UserCenterDialogActivity.class,
                        new Intent(game, UserCenterDialogActivity.class)).setup().get();
                show("user centre", centre, null);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                centre.onClickBindButton(null);
                Activity bind = Robolectric.buildActivity(BindAccountDialogActivity.class,
                        shadowOf(centre).getNextStartedActivity()).setup().get();
                ((EditText) bind.findViewById(R.id.input_account)).setText("player1");
                ((EditText) bind.findViewById(R.id.input_password)).setText("secret1");
                show("bind", bind, null);
                System.out.println("> typed player1 / secret1; tap: " + bind.getString(R.string.qc_sdk_bind_account));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                bind.findViewById(R.id.btn_submit).performClick();
                System.out.println("> game received: " + received.callback(11));
                centre = Robolectric.buildActivity(UserCenterDialogActivity.class,
                        new Intent(game, UserCenterDialogActivity.class)).setup().get();
                show("user centre", centre, null);
                centre.onClickServiceButton(null);
                show("chat", Robolectric.buildActivity(ServiceMessageActivity.class,
                        shadowOf(centre).getNextStartedActivity()).setup().get(), null);
                break;
            case "pay":
                // A guest logs in; the game opens the pay dialog for an order; the player pays with Alipay.
                UnityMessages paid = UnityMessages.listen();
                PayManager.getInstance().login(game, null);
                Robolectric.buildActivity(NormalLoginDialogActivity.class, shadowOf(game).getNextStartedActivity())
                        .setup().get().findViewById(R.id.btn_guest).performClick();
                paid.callback(2);
                JSONObject order = new JSONObject().put("account", UserData.getInstance().getUserName()).put("roleId", "r1")
                        .put("productId", "gem60").put("productDesc", "60 钻石").put("gameOrderId", "G1001").put("price", "6.00");
                Activity pay = Robolectric.buildActivity(PayDialogActivity.class, new Intent(game, PayDialogActivity.class)
                        .putExtra("params", order.toString()).putExtra("alipayHint", "推荐")).setup().get();
                show("pay", pay, null);
                System.out.println("> tap: " + pay.getString(R.string.qc_sdk_pay_submit));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                pay.findViewById(R.id.btn_pay).performClick();
                GameStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
                System.out.println("> pre-order at the backend: " + Backend.lastRequest("/v3/pay/precharge/alipay").body);
                show("Alipay answered", game, ShadowDialog.getLatestDialog());
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                System.out.println("> game received: " + paid.callback(4));
                break;
            case "mark":
                // The backend leads the marker "live" to a live room; the game asks where it leads.
                MarkConfigApi.markLiveRoom("live", "douyin", "snssdk1128://live?room_id=7", "https://live.example.com/7");
                MarkConfigTask.MarkConfigParams marker = new MarkConfigTask.MarkConfigParams();
                marker.flag = "live";
                new MarkConfigTask().execute(marker);
                GameStart.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
                System.out.println("> opens: " + shadowOf(game).getNextStartedActivity().getData());
                break;
            case "quicklogin":
                // The game logs in on a phone whose SIM gives its number: one-tap login.
                UnityMessages oneTap = UnityMessages.listen();
                TelephonyManager phone = game.getSystemService(TelephonyManager.class);
                shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
                shadowOf(phone).setSimOperator("46000");
                shadowOf(phone).setLine1Number("13912345678");
                System.out.println("> SIM: China Mobile, 13912345678");
                PayManager.getInstance().login(game, null);
                GameStart.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
                Activity page = Robolectric.buildActivity(QuickLoginAuthActivity.class,
                        shadowOf(game).getNextStartedActivity()).setup().get();
                show("one-tap login", page, null);
                System.out.println("> tap: " + page.getString(R.string.qc_sdk_quick_login_submit));
                page.findViewById(R.id.btn_submit).performClick();
                show("agreement", page, ShadowDialog.getLatestDialog());
                System.out.println("> tap: " + page.getString(R.string.qc_sdk_privacy_agree));
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                System.out.println("> game received: " + oneTap.callback(2));
                break;
            case "realname":
                // The game wants real names: a new player registers, and the real-name form opens first.
                UnityMessages heard = UnityMessages.listen();
                PayManager.getInstance().login(game, null);
                Activity register = Robolectric.buildActivity(NormalLoginDialogActivity.class,
                        shadowOf(game).getNextStartedActivity()).setup().get();
                ((EditText) register.findViewById(R.id.input_account)).setText("player7");
                ((EditText) register.findViewById(R.id.input_password)).setText("secret7");
                register.findViewById(R.id.btn_register).performClick();
                GameStart.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
                Activity form = Robolectric.buildActivity(RealNameDialogActivity.class,
                        shadowOf(game).getNextStartedActivity()).setup().get();
                ((EditText) form.findViewById(R.id.input_name)).setText("张三");
                ((EditText) form.findViewById(R.id.input_id_card)).setText("11010519491231002X");
                show("real name", form, null);
                // The explanation's link opens manual certification with ID-card photos.
                android.text.Spanned explain = (android.text.Spanned) ((TextView) form.findViewById(R.id.desc_tv)).getText();
                explain.getSpans(0, explain.length(), android.text.style.ClickableSpan.class)[0].onClick(form.findViewById(R.id.desc_tv));
                Activity manual = Robolectric.buildActivity(ArtificialCertificationDialogActivity.class,
                        shadowOf(form).getNextStartedActivity()).setup().get();
                show("manual certification", manual, null);
                manual.findViewById(R.id.btn_back).performClick();
                System.out.println("> registered player7, typed 张三 / 11010519491231002X; tap: " + form.getString(R.string.qc_sdk_real_name_submit));
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                form.findViewById(R.id.btn_submit).performClick();
                System.out.println("> game received: " + heard.callback(2));
                break;
            case "crash":
                Thread thread = new Thread(() -> {
                    throw new IllegalStateException("crash on a game thread");
                });
                thread.start();
                thread.join();
                System.out.println("> handled by " + Thread.getDefaultUncaughtExceptionHandler().getClass().getSimpleName());
                break;
            case "services":
                // The system runs the service the game started, then the one that service starts.
                Robolectric.buildService(MyService.class, new Intent(game, MyService.class)).create().startCommand(0, 1);
                Robolectric.buildService(OtherService.class, new Intent(game, OtherService.class)).create().startCommand(0, 1);
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("> bound: " + shadowOf(game.getApplication()).getBoundServiceConnections().size());
                shadowOf(game.getApplication()).getBoundServiceConnections().get(0)
                        .onServiceDisconnected(new ComponentName(game, OtherService.class));
                System.out.println("> toast: " + ShadowToast.getTextOfLatestToast());
                break;
            case "share":
                // The apps the shares go to are played by packages in the package manager.
                WeChatApp.install();
                ShareApps.installQQ();
                ShareApps.installDouyin();
                String image = ShareApps.image("share.png");
                String video = ShareApps.video("share.mp4");
                QCShareManager.shareSingleImageWX(image);
                QCShareManager.shareSingleImageWXPYQ(image);
                QCShareManager.shareSingleVideoWXPYQ(video, "标题", "描述");
                QCShareManager.shareSingleImageQQ(image);
                QCShareManager.shareQzoneShareImage(image);
                QCShareManager.shareQzoneShareVedio(video);
                QCShareManager.shareSingleImageDY(image);
                QCShareManager.shareSingleVideoDY(video);
                shadowOf(Looper.getMainLooper()).idle();
                // QQ comes to the front: the game pauses.
                androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
                for (Intent sent; (sent = shadowOf(game).getNextStartedActivity()) != null; ) {
                    System.out.println("> handed to " + (sent.getComponent() != null ? sent.getComponent().flattenToShortString()
                            : sent.getPackage() + " " + sent.getAction()));
                }
                break;
            case "screenshot":
                // The game turns screenshot share on, with its logo and text; the user has granted
                // storage; the phone's screenshot and screen recorder add their files to the media store.
                ShareApps.installQQ();
                ShareApps.installDouyin();
                MediaStoreProvider.install();
                shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                Bitmap logo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
                logo.eraseColor(Color.RED);
                QCSharePlatform.getInstance().setOpenScreenShare(true).setGameLogo(logo).setShareContent("一起来玩吧！");
                System.out.println("> screenshot: " + MediaStoreProvider.screenshot("Screenshot_20261216.png"));
                shadowOf(Looper.getMainLooper()).idle();
                Activity imageScreen = Robolectric.buildActivity(QCShareImageScreenActivity.class,
                        shadowOf(game).getNextStartedActivity()).setup().get();
                GameStart.waitFor(() -> Backend.lastRequest("/v3/share/qrcode") != null);
                Thread.sleep(500);
                GameStart.waitFor(() -> ((ImageView) imageScreen.findViewById(com.privirix.qcsdk.share.R.id.image_view)).getDrawable() != null);
                show("image share", imageScreen, null);
                System.out.println("> tap: QQ");
                imageScreen.findViewById(com.privirix.qcsdk.share.R.id.qc_share_layout_3).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("> handed to QQ: " + shadowOf(imageScreen).getNextStartedActivityForResult().intent.getExtras());
                System.out.println("> screen recording: " + MediaStoreProvider.recording("screenrecord_20261216.mp4"));
                shadowOf(Looper.getMainLooper()).idle();
                Activity videoScreen = Robolectric.buildActivity(QCShareVideoScreenActivity.class,
                        shadowOf(game).getNextStartedActivity()).setup().get();
                show("video share", videoScreen, null);
                System.out.println("> tap: play");
                videoScreen.findViewById(com.privirix.qcsdk.share.R.id.image_to_play).performClick();
                System.out.println("> playing: " + ((VideoView) videoScreen.findViewById(com.privirix.qcsdk.share.R.id.video_view)).isPlaying());
                System.out.println("> tap: 抖音");
                ((QCShareVideoScreenActivity) videoScreen).onClickShareDouyino(null);
                System.out.println("> handed to Douyin: " + shadowOf(videoScreen).getNextStartedActivity().getExtras());
                break;
            case "push":
                push(game);
                break;
            default:
                break;
        }
    }

    /** Each call of the game's push facade, then what the push receiver heard of its answer. */
    private void push(Activity game) {
        QCSDKPushDelegate push = QCSDKPushDelegate.getInstance();
        NotificationManager manager = game.getSystemService(NotificationManager.class);
        pushStep("start-up", () -> { });
        pushStep("setAlias player1", () -> push.setAlias("player1"));
        pushStep("getAlias", push::getAlias);
        pushStep("deleteAlias", push::deleteAlias);
        pushStep("setTags vip,cn", () -> push.setTags("vip,cn"));
        pushStep("addTags s1", () -> push.addTags("s1"));
        pushStep("deleteTags cn", () -> push.deleteTags("cn"));
        pushStep("getAllTags", push::getAllTags);
        pushStep("cleanTags", push::cleanTags);
        pushStep("setTags a,,b (refused)", () -> push.setTags("a,,b"));
        pushStep("setMobileNumber 13800000000", () -> push.setMobileNumber("13800000000"));
        pushStep("setNotificationBadge 3", () -> push.setNotificationBadge(3));
        pushStep("setNotificationLayout 2", () -> push.setNotificationLayout(2,
                new NotificationLayout().setLayoutId(android.R.layout.simple_list_item_1)));
        pushStep("setLatestNotificationNumber 1", () -> push.setLatestNotificationNumber(1));
        pushStep("addLocalNotification 1", () -> push.addLocalNotification(
                new NotificationMessage().setNotificationId(1).setTitle("活动").setContent("新活动开始了")));
        pushStep("addLocalNotification 2", () -> push.addLocalNotification(
                new NotificationMessage().setNotificationId(2).setTitle("邮件").setContent("你有一封新邮件")));
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            Notification notification = shown.getNotification();
            System.out.println("   showing: " + shown.getId() + " " + notification.extras.getString(Notification.EXTRA_TITLE)
                    + ", number " + notification.number + (notification.contentView != null ? ", own layout" : ""));
        }
        pushStep("clearAllNotifications", push::clearAllNotifications);
        pushStep("resetNotificationBadge, resetNotificationCount", () -> {
            push.resetNotificationBadge();
            push.resetNotificationCount();
        });
        pushStep("turnOffPush", push::turnOffPush);
        pushStep("setAlias player1 (push off, refused)", () -> push.setAlias("player1"));
        pushStep("turnOnPush", push::turnOnPush);
    }

    private int receiverLogs;

    private void pushStep(String name, Runnable call) {
        System.out.println("> push: " + name);
        call.run();
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("QCSDKJPushMessageService");
        for (ShadowLog.LogItem item : logs.subList(receiverLogs, logs.size())) {
            System.out.println("   receiver: " + item.msg);
        }
        receiverLogs = logs.size();
    }

    private void show(String name, Activity activity, Dialog dialog) throws Exception {
        View screen = activity.getWindow().getDecorView();
        System.out.println("== screen " + name + ": " + activity.getClass().getSimpleName());
        printTexts(screen, "   ");
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog over " + name);
            printTexts(dialog.getWindow().getDecorView(), "   ");
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View box = dialog.getWindow().getDecorView();
            canvas.translate((bitmap.getWidth() - box.getWidth()) / 2f, (bitmap.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
