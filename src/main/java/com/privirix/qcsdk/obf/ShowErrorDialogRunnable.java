/*
 * Action of the server-labelled button in the alert built by ShowErrorDialogTask; it sends status
 * "0" to the preorder callback, if set, directly and without posting to another thread.
 */
package com.privirix.qcsdk.obf;

import org.json.JSONException;
import org.json.JSONObject;

class ShowErrorDialogRunnable implements Runnable {
    final ShowErrorDialogTask task;

    ShowErrorDialogRunnable(ShowErrorDialogTask task) {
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
