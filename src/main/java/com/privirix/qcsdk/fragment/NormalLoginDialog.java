/*
 * Turns all of a TextView's text into one link without underline that opens the customer-service
 * chat for a given activity. setServiceLink stores the activity on a fresh NormalLoginDialog and
 * attaches an inner span that reads it back on click.
 */
package com.privirix.qcsdk.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.util.QCSdkUIConfigUtil;

public class NormalLoginDialog extends DialogFragment {
    /**
     * A URLSpan built with a null URL whose onClick is overridden, so a tap opens the service chat
     * instead of following a URL; drawing drops the underline and applies the configured clause
     * colour.
     */
    private class URLSpanNoUnderline extends URLSpan {
        NormalLoginDialog dialog;
        @Override
        public void onClick(View widget) {
            QCPlatformEx.getInstance().openServiceChat(dialog.activity);
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(QCSdkUIConfigUtil.getQcSdkAppPrivacyCLAUSE_COLOR());
        }

        protected URLSpanNoUnderline() {
            super((String) null);
        }
    }

    private Activity activity;

    /** Makes the whole text a link to the activity's customer-service chat. */
    public static void setServiceLink(Activity activity, TextView text) {
        NormalLoginDialog dialog = new NormalLoginDialog();
        dialog.activity = activity;
        URLSpanNoUnderline span = dialog.new URLSpanNoUnderline();
        span.dialog = dialog;
        SpannableString link = new SpannableString(text.getText());
        link.setSpan(span, 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(link);
        // Without a LinkMovementMethod the TextView would not pass taps on to the span.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
