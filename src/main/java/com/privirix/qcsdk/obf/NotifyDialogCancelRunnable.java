/*
 * Posted to the UI thread by NotifyDialogCancelTask, it reports status "0" to the preorder
 * callback's AsyncCallback, if set, after the server-message dialog.
 */
package com.privirix.qcsdk.obf;

import org.json.JSONException;
import org.json.JSONObject;

class NotifyDialogCancelRunnable implements Runnable {
    final NotifyDialogCancelTask task;

    NotifyDialogCancelRunnable(NotifyDialogCancelTask task) {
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
