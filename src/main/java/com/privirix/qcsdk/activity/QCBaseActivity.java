package com.privirix.qcsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privirix.qcsdk.util.ActivityUtil;

/**
 * The base of every SDK screen: a dialog-sized window with a title and a back button
 * (android:onClick="onClickBackButton"), sized against a 450 dp wide portrait or 340 dp high
 * landscape reference.
 */
public class QCBaseActivity extends Activity {

    /** Size of the dialog in dp, set by setDialogSize. */
    protected int dialogWidth = 450;
    protected int dialogHeight = 340;

    /** The title view (id tvTitle), set by initBase. */
    protected TextView titleText;

    /** Set by a subclass once its content view is in place. */
    protected boolean created = false;

    /** False: the system back key does nothing, only the screen's own buttons close it. */
    protected boolean cancelable = true;

    /** Extra "isBackState": this screen was opened over another SDK screen, and back returns to it. */
    protected boolean isBackState = false;

    /** Extra "serviceEnabled": the screen offers the customer-service link. */
    protected boolean serviceEnabled = false;

    protected void handleIntent(Intent intent) {
        isBackState = intent.getBooleanExtra("isBackState", false);
        serviceEnabled = intent.getBooleanExtra("serviceEnabled", false);
    }

    protected void initBase() {
        titleText = findViewById(R.id.tvTitle);
    }

    /**
     * Sizes the window: in landscape its height is the screen's less landscapeMargin dp (at most the
     * reference 340), in portrait its width is the screen's less portraitMargin dp (at most 450); the
     * other side follows the reference proportion.
     */
    protected void setDialogSize(int landscapeMargin, int portraitMargin) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = (int) (dm.widthPixels / dm.density);
        int screenHeight = (int) (dm.heightPixels / dm.density);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialogHeight = Math.min(340, screenHeight - landscapeMargin);
            dialogWidth = dialogHeight * 450 / 340;
        } else {
            dialogWidth = Math.min(450, screenWidth - portraitMargin);
            dialogHeight = dialogWidth * 340 / 450;
        }
        getWindow().setLayout(ActivityUtil.dp2Pix(this, dialogWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Scrolls the enclosing ScrollView so that the view shows, offsetDp below its bottom too. */
    protected void scrollToView(final View view, final int offsetDp) {
        view.post(new Runnable() {
            @Override
            public void run() {
                View child = view;
                int bottom = view.getHeight();
                while (child.getParent() instanceof View && !(child.getParent() instanceof ScrollView)) {
                    bottom += child.getTop();
                    child = (View) child.getParent();
                }
                if (child.getParent() instanceof ScrollView) {
                    ScrollView scroll = (ScrollView) child.getParent();
                    bottom += child.getTop() + ActivityUtil.dp2Pix(QCBaseActivity.this, offsetDp);
                    scroll.smoothScrollTo(0, Math.max(0, bottom - scroll.getHeight()));
                }
            }
        });
    }

    public void onClickBackButton(View view) {
        ActivityUtil.finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        if (cancelable) {
            onClickBackButton(null);
        }
    }
}
