/*
 * Reports status "0" to the preorder callback's AsyncCallback, if present, once
 * NotifyPreorderFailTask has moved it onto the UI thread after a failed preorder request.
 */
package com.privirix.qcsdk.obf;

import org.json.JSONException;
import org.json.JSONObject;

class NotifyPreorderFailRunnable implements Runnable {
    final NotifyPreorderFailTask task;

    NotifyPreorderFailRunnable(NotifyPreorderFailTask task) {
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
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
