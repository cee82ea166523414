// Plays the QQ and Douyin apps on the device.
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import androidx.core.content.FileProvider;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.privirix.qcsdk.share.QCSharePlatform;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.RuntimeEnvironment;

/**
 * Plays QQ and Douyin, which shares go to, by installing their packages in Robolectric's package
 * manager (WeChatApp plays WeChat), and makes the files shared.
 */
public final class ShareApps {

    private ShareApps() {
    }

    /**
     * Statics outlive a Robolectric test, though each test is a new run of the app: the share
     * platform is to initialise its delegates for the new app, and FileProvider to find its folders.
     */
    public static void newRun() throws ReflectiveOperationException {
        Field isInit = QCSharePlatform.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        ((AtomicBoolean) isInit.get(QCSharePlatform.getInstance())).set(false);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** QQ, taking shares to QQ and to Qzone. */
    public static void installQQ() {
        install(Tencent.QQ_PACKAGE, "com.tencent.mobileqq.activity.JumpActivity",
                Tencent.ACTION_SHARE_TO_QQ, Tencent.ACTION_SHARE_TO_QZONE);
    }

    /** Douyin, taking shares, publishing and shares to contacts. */
    public static void installDouyin() {
        install(DouYinOpenApi.DOUYIN_PACKAGE, "com.ss.android.ugc.aweme.share.ShareActivity", DouYinOpenApi.ACTION_SHARE,
                DouYinOpenApi.ACTION_SHARE_TO_PUBLISH, DouYinOpenApi.ACTION_SHARE_TO_CONTACTS);
    }

    private static void install(String packageName, String activity, String... actions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        var packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        ComponentName component = new ComponentName(packageName, activity);
        packageManager.addActivityIfNotPresent(component);
        for (String action : actions) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            packageManager.addIntentFilterForActivity(component, filter);
        }
    }

    /** A small PNG picture in the app's files. */
    public static String image(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** A video file in the app's files. */
    public static String video(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        return file.getAbsolutePath();
    }
}
