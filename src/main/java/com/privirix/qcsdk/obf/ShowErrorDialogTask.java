/*
 * Shows the server's custom error alert, with its title, message and button label, on the
 * dispatcher's fallback activity; the button runs ShowErrorDialogRunnable, which reports status
 * "0".
 */
package com.privirix.qcsdk.obf;

import com.privirix.qcsdk.activity.AlertDialogBuilder;

class ShowErrorDialogTask implements Runnable {
    final AlipayPreorderCallback outer;
    final String title;
    final String message;
    final String button;

    ShowErrorDialogTask(AlipayPreorderCallback outer, String title, String message, String button) {
        this.outer = outer;
        this.title = title;
        this.message = message;
        this.button = button;
    }

    @Override
    public void run() {
        AlertDialogBuilder.create(TaskDispatcher.getInstance().getFallbackActivity(), this.title, this.message).setButton(this.button, new ShowErrorDialogRunnable(this)).show();
    }
}
