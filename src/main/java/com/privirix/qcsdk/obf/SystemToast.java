package com.privirix.qcsdk.obf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A system toast; with a view of its own, the text goes into that view's TextView.
 */
public class SystemToast extends Toast implements ToastApi {

    private TextView textView;

    public SystemToast(Application application) {
        super(application);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        this.textView = view == null ? null : BaseToast.findTextView(view);
    }

    @Override
    public void setText(CharSequence text) {
        if (this.textView != null) {
            this.textView.setText(text);
            return;
        }
        super.setText(text);
    }
}
