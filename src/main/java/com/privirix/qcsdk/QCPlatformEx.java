package com.privirix.qcsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.qcsdk.activity.BindAccountDialogActivity;
import com.privirix.qcsdk.activity.ChangePasswordDialogActivity;
import com.privirix.qcsdk.activity.QuickLoginAuthActivity;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.misc.AsyncCallback;
import com.privirix.qcsdk.misc.QCSDKCallback;
import com.privirix.qcsdk.misc.QCSDKUnityCallback;
import com.privirix.qcsdk.obf.ActivityToast;
import com.privirix.qcsdk.obf.TaskDispatcher;
import com.privirix.qcsdk.obf.ToastTokenHook;
import com.privirix.qcsdk.share.QCShareSdkConst;
import com.privirix.qcsdk.share.misc.QCShareCallback;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.QCLog;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's shared services: results to the game, message dialogs, the loading dialog, toasts.
 */
public class QCPlatformEx implements QCShareCallback {

    private static final String TAG = "QCPlatformEx";
    /** QQ's join-group page; the group's key follows. */
    private static final String QQ_JOIN_GROUP = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D";
    private static final QCPlatformEx INSTANCE = new QCPlatformEx();

    private QCSDKCallback callback;
    private Dialog loadingDialog;

    public static QCPlatformEx getInstance() {
        return INSTANCE;
    }

    void setCallback(QCSDKCallback callback) {
        this.callback = callback;
    }

    /** Hands a result to the game's callback. */
    public void callback(int type, int code, String json) {
        QCLog.i(TAG, "callback " + type + " " + code + " " + json);
        if (callback != null) {
            callback.callback(type, code, json);
        }
    }

    /** Tells the game that the user logged out, through the Unity callback's logout message. */
    void logoutCallback(String json) {
        QCLog.i(TAG, "logout " + json);
        if (callback instanceof QCSDKUnityCallback) {
            ((QCSDKUnityCallback) callback).logoutCallback(json);
        }
    }

    /** Logs the user out (the user centre, the real-name screen). */
    public void logout(Activity activity) {
        PayManager.getInstance().logout(activity, null);
    }

    /** A share result goes to the game as request 26, with the platform id put in its JSON. */
    @Override
    public void shareCallback(int platformId, int status, String json) {
        try {
            JSONObject data = new JSONObject(json);
            data.put(QCShareSdkConst.kPlatformType, platformId);
            callback(QCPlatform.REQUEST_SHARE, status, data.toString());
        } catch (JSONException e) {
            QCLog.e(TAG, "shareCallback " + json, e);
        }
    }

    public void dialogToMessage(Activity activity, String message) {
        dialogToMessage(activity, message, null);
    }

    /** Shows the message with an OK button; onClose runs when the dialog goes away. */
    public void dialogToMessage(final Activity activity, final String message, final Runnable onClose) {
        CtxUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    toastMessageCenter(message);
                    if (onClose != null) {
                        onClose.run();
                    }
                    return;
                }
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .create();
                if (onClose != null) {
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            onClose.run();
                        }
                    });
                }
                dialog.show();
            }
        });
    }

    public void showLoadingDialog(final Activity activity) {
        CtxUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                dismissLoadingDialog(null);
                loadingDialog = new Dialog(activity);
                loadingDialog.setCancelable(false);
                loadingDialog.setContentView(new ProgressBar(activity));
                loadingDialog.show();
            }
        });
    }

    /** Closes the loading dialog if one shows; the activity may be null. */
    public void dismissLoadingDialog(Activity activity) {
        CtxUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = null;
                }
            }
        });
    }

    /** Opens QQ's join-group page with the game's group key from the backend. */
    public void joinQQGroup(final Activity activity) {
        ConfigManager.getInstance().fetchAndroidKey(activity, new AsyncCallback<String>() {
            @Override
            public void execute(String key) {
                if (key == null) {
                    return;
                }
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(QQ_JOIN_GROUP + key)));
                } catch (ActivityNotFoundException e) {
                    toastMessageCenter(activity.getString(R.string.qc_sdk_qq_not_installed));
                }
            }
        });
    }

    /** Opens the bind screen for the guest who is logged in; isBackState: it opens over another SDK screen. */
    public void bindAccount(Activity activity, boolean isBackState) {
        startScreen(activity, BindAccountDialogActivity.class, isBackState);
    }

    /** Opens the change-password screen; isBackState: it opens over another SDK screen. */
    public void changePassword(Activity activity, boolean isBackState) {
        startScreen(activity, ChangePasswordDialogActivity.class, isBackState);
    }

    private void startScreen(Activity activity, Class<? extends Activity> screen, boolean isBackState) {
        Intent intent = new Intent(activity, screen);
        intent.putExtra("isBackState", isBackState);
        ActivityUtil.startBaseActivity(activity, intent, 0);
    }

    /** Opens the customer-service chat with the robot or staff group of the game config. */
    public void openServiceChat(Activity activity) {
        ConfigManager.GameConfig config = ConfigManager.getInstance().getConfig();
        ConsultSource source = new ConsultSource();
        source.robotId = config.getQiyuRobotId();
        source.groupId = config.getQiyuGroupId();
        source.robotFirst = config.isQiyuRobotFirst();
        Unicorn.openServiceActivity(activity, activity.getString(R.string.qc_sdk_user_center_contact_chart_service), source);
    }

    /** Stops the spinner of the one-tap login page, if it is open. */
    public void dismissQuickLoginLoading(Activity activity) {
        CtxUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity page = ActivityUtil.getSpecifyActivity(QuickLoginAuthActivity.class);
                if (page != null) {
                    ((QuickLoginAuthActivity) page).hideLoading();
                }
            }
        });
    }

    public void toastMessage(String message) {
        showToast(message, Gravity.BOTTOM);
    }

    public void toastMessageCenter(String message) {
        showToast(message, Gravity.CENTER);
    }

    /** In an activity's own window while one is in front, else as a system toast. */
    private void showToast(final String message, final int gravity) {
        CtxUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = TaskDispatcher.getInstance().getCurrentActivity();
                if (activity != null && !activity.isFinishing()) {
                    ActivityToast toast = new ActivityToast(activity);
                    TextView text = new TextView(activity);
                    text.setPadding(32, 16, 32, 16);
                    toast.setView(text);
                    toast.setText(message);
                    toast.setGravity(gravity, 0, gravity == Gravity.BOTTOM ? 150 : 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                ToastTokenHook toast = new ToastTokenHook((Application) CtxUtil.getAppContext());
                toast.setText(message);
                toast.setGravity(gravity, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}
