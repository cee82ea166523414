package com.privirix.qcsdk.obf;

import android.app.Activity;

import com.privirix.qcsdk.PayManager;
import com.privirix.qcsdk.misc.AsyncCallback;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONObject;

class ChgPwdConfirmRunnable implements Runnable {

    final ChgPwdFinishRunnable finishRunnable;

    ChgPwdConfirmRunnable(ChgPwdFinishRunnable finishRunnable) {
        this.finishRunnable = finishRunnable;
    }

    @Override
    public void run() {
        PayManager pm = PayManager.getInstance();
        Activity activity = finishRunnable.activity;
        // All activities are closed only after logout reports completion. The logout result itself
        // is ignored.
        pm.logout(activity, new AsyncCallback<JSONObject>() {
            @Override
            public void execute(JSONObject result) {
                // Close all activities
                ActivityUtil.finishAllActivities();
            }
        });
    }
}
