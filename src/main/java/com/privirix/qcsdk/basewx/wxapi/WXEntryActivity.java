/*
 * Receives WeChat Open SDK callbacks and routes each result to the part of the SDK that asked for
 * it. onCreate and onNewIntent pass the intent to an IWXAPI built from the WechatAppID manifest
 * meta-data, and that API calls back onReq or onResp. Responses take three paths: mini-program
 * launches just close, payments reach WechatPayDelegate as a JSON status, and every other type
 * goes by reflection to the share plugin as a share result. Each branch of onReq and onResp ends
 * in finish().
 */
package com.privirix.qcsdk.basewx.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.privirix.qcsdk.basewx.R;
import com.privirix.qcsdk.obf.WechatPayDelegate;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static String TAG = "WXEntryActivity";

    private IWXAPI api;

    /**
     * Returns the meta-data value as text via toString, so a numeric entry comes back as its
     * decimal string. Returns null when the key is absent or when any exception occurs, such as
     * metaData being null because the manifest declares none.
     */
    public static String getManifestData(Context ctx, String key) {
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData.containsKey(key)) {
                return info.metaData.get(key).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getManifestData(this, "WechatAppID"), true);

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent() returns this one rather than the
        // intent that first created the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Lets the SDK parse the intent and dispatch to onReq or onResp, then logs the token key,
     * caller package and command type extras. The null checks come after the SDK call, and any
     * exception, including one from that call, is caught and only printed.
     */
    private void handleIntent(Intent intent) {
        try {
            api.handleIntent(intent, this);
            if (intent == null) return;
            String tokenKey = intent.getStringExtra("wx_token_key");
            String appPackage = intent.getStringExtra("_mmessage_appPackage");
            Log.i(TAG, "1stringExtra \uff1a" + tokenKey);
            Log.i(TAG, "1stringExtra2 \uff1a" + appPackage);
            Bundle extras = intent.getExtras();
            if (extras == null) return;
            int commandType = extras.getInt("_wxapi_command_type", 0);
            Log.i(TAG, "1extras i\uff1a" + commandType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "onReq. getType\uff1a" + req.getType());
        // Only get-message and show-message requests have handlers; any other type falls through
        // to the finish() below.
        switch (req.getType()) {
            // 请求结果
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                goToGetMsg();
                break;
            // 显示第三方数据
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
        }
        // 不用等待结果，直接finish
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp. getType\uff1a" + resp.getType());
        Log.d(TAG, "onResp. errCode\uff1a" + resp.errCode);
        // Mini-program launch results stop here: the activity closes without reaching the pay or
        // share handling below.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProgramResp.extMsg;
            String msg = String.format("openid=%s\nextMsg=%s\nerrStr=%s",launchMiniProgramResp.openId,extraData, launchMiniProgramResp.errStr);
            finish();
            return;
        }
        // A payment's answer (it comes as <package>.wxapi.WXPayEntryActivity) goes to the pay delegate
        // in AliPayDelegate's form: status "1" paid, "2" cancelled, "0" failed.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // ERR_OK gives "1", ERR_USER_CANCEL gives "2", and any other code, such as
            // ERR_AUTH_DENIED, gives "0"; the delegate then receives e.g. {"status":"1"}.
            String status = resp.errCode == BaseResp.ErrCode.ERR_OK ? "1" : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "2" : "0";
            try {
                WechatPayDelegate.getInstance().notifyCallback(new JSONObject().put("status", status).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finish();
            return;
        }
        // Defaults cover codes not listed below: errorCode -2 with the unknown-error text.
        // ERR_AUTH_DENIED and ERR_UNSUPPORT keep -2 and change only the message, while ERR_OK
        // sends 1 and a user cancel sends -1.
        int errorCode = -2;
        int resId = R.string.qc_wx_errcode_unknown;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                errorCode = 1;
                resId = R.string.qc_wx_errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                errorCode = -1;
                resId = R.string.qc_wx_errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                resId = R.string.qc_wx_errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                resId = R.string.qc_wx_errcode_unsupported;
                break;
        }
        try {
            // The share delegate is looked up by name at run time, so this module needs no
            // compile-time dependency on it; if the class is absent, the ClassNotFoundException is
            // logged and the activity still finishes.
            Class clazz = Class.forName("com.privirix.qcsdk.share.plugin.WechatShareDelegate");
            Method method = clazz.getMethod("getInstance");
            Object inst = method.invoke(null);
            if(inst != null) {
                method = clazz.getMethod("shareCallbackData",int.class,int.class,String.class);
                JSONObject param = new JSONObject();
                param.put("code",resp.errCode);
                param.put("message",getString(resId));
                // Calls shareCallbackData(1, errorCode, json), where the JSON holds the raw WeChat
                // errCode and the localized message, e.g. code -2 with the cancel text when
                // errorCode is -1.
                method.invoke(inst,1,errorCode,param.toString());
            }
        }catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "onResp ClassNotFoundException\uff1a" + e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "onResp JSONException\uff1a" + e.getMessage());
        }  catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "onResp Exception\uff1a" + e.getMessage());
        }
        finish();
    }

    private void goToGetMsg() {
        finish();
    }

    /**
     * The cast to WXAppExtendObject throws for any other media object type; the exception is
     * caught and printed, and the activity still finishes.
     */
    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        try {
            WXMediaMessage wxMsg = showReq.message;
            WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

            StringBuffer msg = new StringBuffer();
            msg.append("description: ");
            msg.append(wxMsg.description);
            msg.append("\n");
            msg.append("extInfo: ");
            msg.append(obj.extInfo);
            msg.append("\n");
            msg.append("filePath: ");
            msg.append(obj.filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }


}
