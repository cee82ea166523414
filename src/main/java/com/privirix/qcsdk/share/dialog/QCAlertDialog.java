/*
 * Wraps an AlertDialog with a custom layout for one- or two-button prompts. create inflates the
 * layout, fills the title and message, and stores the views. The fluent setters wire the buttons,
 * and show sizes the content, displays it and makes the window immersive. A dialog with no
 * negative button set shows only the confirm button. If the activity is gone by show time, the
 * positive callback runs without any dialog.
 */
package com.privirix.qcsdk.share.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privirix.qcsdk.share.R;
import com.privirix.qcsdk.share.misc.CommonUtil;

import java.lang.ref.WeakReference;

public class QCAlertDialog {
    private AlertDialog alertDialog;
    private View dialogView;

    private TextView titleView;
    private Button confirmBtn;
    private Button cancelBtn;
    private TextView msgView;
    private View content_scroll;
    /**
     * Stays true until setNegativeBtn runs; show reads it to pick the one- or two-button layout.
     */
    private boolean singleBtn = true;

    /**
     * Held weakly so the dialog does not keep a finished activity alive; show checks get() for
     * null first.
     */
    private WeakReference<Activity> dialogActivity = new WeakReference<Activity>(null);

    private Runnable positiveRunnable;
    private Runnable negativeRunnable;
    private CharSequence message;
    private View btn_view_left;
    private View btn_view_right;

    private QCAlertDialog() {

    }



    /**
     * 创建弹窗
     *
     * @param context
     * @param title
     * @param message
     * @param highlightColor  高亮颜色
     * @param movementMethod  文字链接
     */
    public static QCAlertDialog create(Activity context, CharSequence title, SpannableStringBuilder message, Integer highlightColor, LinkMovementMethod movementMethod) {
        // A null context or failed inflation returns null, so callers must check before chaining
        // setters.
        if (context == null) return null;
        View dialogView = context.getLayoutInflater().inflate(R.layout.qcshare_sdk_dialog_alert, null);
        if (dialogView == null) return null;

        View content_scroll = dialogView.findViewById(R.id.content_scroll);

        TextView titleView = dialogView.findViewById(R.id.alert_title);
        // A null title becomes "" so setText always gets a value.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        titleView.setText(title);

        TextView msgView = dialogView.findViewById(R.id.content_text);
        msgView.setText(!TextUtils.isEmpty(message) ? message : "", TextView.BufferType.SPANNABLE);

        // A message of 12 characters or fewer is centred; longer text keeps the layout's gravity.
        if(msgView.getText().toString().length()<=12){
            msgView.setGravity(Gravity.CENTER);
        }
        if (null != movementMethod) {
            msgView.setMovementMethod(movementMethod);
        }

        if (null != highlightColor) {
            msgView.setHighlightColor(highlightColor);
        }

        View leftView = dialogView.findViewById(R.id.btn_view_left);
        View rightView = dialogView.findViewById(R.id.btn_view_right);
        Button confirmBtn = dialogView.findViewById(R.id.btn_confirm);
        Button cancelBtn = dialogView.findViewById(R.id.btn_disagree);

        Log.w("Alert", "msg: " + message);
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.QCShareSDKDialogStyle);

        // The dialog cannot be cancelled by back press or an outside touch, so only the buttons
        // close it.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        QCAlertDialog qcAlertDialog = new QCAlertDialog();
        qcAlertDialog.alertDialog = alertDialog;
        qcAlertDialog.dialogView = dialogView;
        qcAlertDialog.titleView = titleView;
        qcAlertDialog.msgView = msgView;
        qcAlertDialog.btn_view_left = leftView;
        qcAlertDialog.btn_view_right = rightView;
        qcAlertDialog.confirmBtn = confirmBtn;
        qcAlertDialog.cancelBtn = cancelBtn;
        qcAlertDialog.content_scroll = content_scroll;
        qcAlertDialog.dialogActivity = new WeakReference<Activity>(context);
        qcAlertDialog.message = message;
        return qcAlertDialog;
    }


    /**
     * A null message becomes an empty builder, and no highlight colour or link handling is
     * applied.
     */
    public static QCAlertDialog create(Activity context, CharSequence title, CharSequence message) {
        return create(context, title, new SpannableStringBuilder(message == null ? "" : message), null, null);
    }



    public QCAlertDialog setPositiveBtn(String text, Runnable callback) {
        if (null == confirmBtn) {
            return this;
        }
        // Stored as well as wired, so show can run it when the activity has gone away.
        positiveRunnable = callback;
        confirmBtn.setText(TextUtils.isEmpty(text) ? CommonUtil.getLocalizedString(dialogActivity.get(), R.string.qcshare_sdk_confirm) : text);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs, so the callback may open another
                // dialog.
                alertDialog.dismiss();
                if (callback != null) {
                    callback.run();
                }
            }
        });
        return this;
    }



    public QCAlertDialog setNegativeBtn(String text, Runnable callback) {
        return setNegativeBtn(text,callback,true);
    }

    /**
     * With isclose false, a tap runs the callback and leaves the dialog open.
     */
    public QCAlertDialog setNegativeBtn(String text, Runnable callback,boolean isclose) {
        if (null == cancelBtn) {
            return this;
        }
        negativeRunnable = callback;
        cancelBtn.setText(TextUtils.isEmpty(text) ? CommonUtil.getLocalizedString(dialogActivity.get(), R.string.qcshare_sdk_cancel) : text);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isclose){
                    // cancel, unlike dismiss on the confirm button, also fires any cancel listener
                    // before closing.
                    alertDialog.cancel();
                }

                if (callback != null) {
                    callback.run();
                }
            }
        });
        singleBtn = false;
        return this;
    }


    public void show() {
        if (singleBtn) {
            // If no confirm handler was set, a default one is added that only closes the dialog
            // and shows the localized confirm label.
            if (null != confirmBtn && !confirmBtn.hasOnClickListeners()) {
                setPositiveBtn(null, null);
            }
            if (null != confirmBtn) {
                confirmBtn.setBackgroundResource(R.drawable.qcshare_sdk_drawable_middle_green_rbtn);
            }
            if (null != cancelBtn) {
                if (null != btn_view_left) {
                    btn_view_left.setVisibility(View.VISIBLE);
                }
                if (null != btn_view_right) {
                    btn_view_right.setVisibility(View.VISIBLE);
                }
                // Only the cancel button is hidden; the side views around the buttons are made
                // visible.
                cancelBtn.setVisibility(View.GONE);
            }
        }
        try {
            // The positive callback runs when the activity is gone or finishing, as if the user
            // had confirmed.
            if (this.dialogActivity.get() == null || this.dialogActivity.get().isFinishing()) {
                if (positiveRunnable != null) {
                    positiveRunnable.run();
                }
                return;
            }

            if (null != content_scroll) {
                RelativeLayout.LayoutParams sp = (RelativeLayout.LayoutParams) content_scroll.getLayoutParams();
                //获取手机屏幕数据
                WindowManager wm = this.dialogActivity.get().getWindowManager();
                Display display = wm.getDefaultDisplay();
                Point outPoint = new Point();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    display.getRealSize(outPoint);
                } else {
                    display.getSize(outPoint);
                }
                int windowWidth = outPoint.x;
                int windowHeight = outPoint.y;

                //生成宽度
                int content_height = 660;   //辅助的dp（参考750*1334画面）

                int targetWidth = 317;  //dp

                int windowWidthDp = CommonUtil.px2dip(this.dialogActivity.get(), windowWidth);
                int windowHeightDp = CommonUtil.px2dip(this.dialogActivity.get(), windowHeight);

                // Only a portrait screen narrows the width. At 320 dp wide, offset is 320*80/750 =
                // 34, so the target is min(317, 286) = 286 dp. At 360 dp, offset is 38 and the
                // target stays 317.
                if (windowWidthDp < windowHeightDp) {

                    int offset = windowWidthDp * 80 / 750;
                    targetWidth = Math.min(targetWidth, windowWidthDp - offset);
                }

                if (targetWidth != 317) {
                    content_height = targetWidth * content_height / 465;
                }

                // The width is set in pixels; the height keeps whatever the layout gives it.
                sp.width = CommonUtil.dp2px(this.dialogActivity.get(), targetWidth);
                content_scroll.setLayoutParams(sp);
            }
            // The content view is set after show so the custom layout replaces the content the
            // AlertDialog builds when first shown.
            this.alertDialog.show();
            this.alertDialog.setContentView(dialogView);
            Window window = this.alertDialog.getWindow();
            // From Android P onward, the window extends into the display cutout and hides the
            // status and navigation bars. Sticky immersive mode lets swiped-in bars hide again.
            if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                WindowManager.LayoutParams lp = window.getAttributes();

                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

                window.setAttributes(lp);

                View decorView = window.getDecorView();

                int uiOptions = decorView.getSystemUiVisibility();

                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);

            }


        } catch (Exception e) {
            // Any exception while sizing or showing is printed and swallowed, so show never throws
            // to the caller.
            e.printStackTrace();
        }
    }

    /**
     * Empty or null arguments are ignored, keeping the current text, and the 12-character centring
     * from create is not applied again.
     */
    public void setTitleAndMsg(CharSequence title, SpannableStringBuilder message) {
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (msgView != null && !TextUtils.isEmpty(message)) {
            msgView.setText(message);
        }
    }

    public boolean isShowing() {
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            return true;
        }
        return false;
    }

}
