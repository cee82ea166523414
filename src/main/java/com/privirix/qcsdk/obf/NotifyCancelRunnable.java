/*
 * Sends status "0" to the callback held by a NotifyCancelTask, if that callback is non-null;
 * NotifyCancelTask posts it to the UI thread after a dialog.
 */
package com.privirix.qcsdk.obf;

import org.json.JSONException;
import org.json.JSONObject;

class NotifyCancelRunnable implements Runnable {
    final NotifyCancelTask task;

    NotifyCancelRunnable(NotifyCancelTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            if (task.callback != null) {
                JSONObject object = new JSONObject();
                object.put("status", "0");

                task.callback.execute(object.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
