// Plays the WeChat app on the device.
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.privirix.qcsdk.basewx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the WeChat app in a test: installs it, signed with the certificate the OpenSDK checks,
 * takes the requests the SDK sends it, and answers them as WeChat does.
 */
public final class WeChatApp {

    public static final String PACKAGE = "com.tencent.mm";
    private static final String PAY_ENTRY = "com.tencent.mm.plugin.base.stub.WXPayEntryActivity";

    /** The selection arguments of each query the SDK made to WeChat's provider (mini programs). */
    public static final List<String[]> providerQueries = new CopyOnWriteArrayList<>();

    private WeChatApp() {
    }

    /** Installs WeChat: its signature, its open-SDK level and pay entry, its provider. */
    public static void install() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature(certificate())};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PAY_ENTRY);
        shadowOf(app.getPackageManager()).installPackage(info);
        providerQueries.clear();
        Robolectric.setupContentProvider(Provider.class, "com.tencent.mm.sdk.comm.provider");
    }

    /** The request the SDK sent to WeChat's pay entry last, or null. */
    public static Intent payRequest() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && PAY_ENTRY.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** WeChat answers the payment: the answer goes to the app's WXPayEntryActivity, which runs. */
    public static void answerPay(BaseResp resp) {
        answer(resp, ".wxapi.WXPayEntryActivity");
    }

    /** WeChat answers a share: the answer goes to the app's WXEntryActivity, which runs. */
    public static void answerShare(BaseResp resp) {
        answer(resp, ".wxapi.WXEntryActivity");
    }

    private static void answer(BaseResp resp, String entry) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + entry;
        args.bundle = answer;
        args.content = "weixin://sendresp";
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityInfo target = intent.resolveActivityInfo(app.getPackageManager(), 0);
        if (!WXEntryActivity.class.getName().equals(target.targetActivity)) {
            throw new AssertionError(intent + " reaches " + target.name);
        }
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    /** The certificate the OpenSDK expects of WeChat, as its classes carry it. */
    private static String certificate() throws IOException {
        try (InputStream in = IWXAPI.class.getClassLoader().getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            Matcher cert = Pattern.compile("308202[0-9a-f]{100,}").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            if (!cert.find()) {
                throw new IOException("no certificate in the OpenSDK");
            }
            return cert.group();
        }
    }

    /** WeChat's provider for the requests of the open SDK: it keeps what each query asked. */
    public static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            providerQueries.add(selectionArgs);
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
