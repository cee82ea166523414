/*
 * Runs on the UI thread after the null-reply preorder dialog and sends status "0" to the preorder
 * callback's AsyncCallback when one is set.
 */
package com.privirix.qcsdk.obf;

import org.json.JSONException;
import org.json.JSONObject;

class NotifyFailureRunnable implements Runnable {
    final NotifyFailureTask task;

    NotifyFailureRunnable(NotifyFailureTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            if (task.outer.callback != null) {
                JSONObject object = new JSONObject();
                object.put("status", "0");
                task.outer.callback.execute(object.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
