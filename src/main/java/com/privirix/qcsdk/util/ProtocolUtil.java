package com.privirix.qcsdk.util;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.privirix.qcsdk.ApiUrls;
import com.privirix.qcsdk.activity.R;

/**
 * The one-tap login's agreement line: the carrier's terms, the user agreement and the privacy
 * policy, each a link that opens its page.
 */
public class ProtocolUtil {

    /** operator is "CM", "CU" or "CT"; another or null leaves the carrier's terms out. */
    public static CharSequence buildProtocolText(final Context context, String operator) {
        String terms = "";
        String termsUrl = null;
        if ("CM".equals(operator)) {
            terms = context.getString(R.string.qc_sdk_quick_login_terms_cm);
            termsUrl = context.getString(R.string.qc_sdk_quick_login_terms_url_cm);
        } else if ("CU".equals(operator)) {
            terms = context.getString(R.string.qc_sdk_quick_login_terms_cu);
            termsUrl = context.getString(R.string.qc_sdk_quick_login_terms_url_cu);
        } else if ("CT".equals(operator)) {
            terms = context.getString(R.string.qc_sdk_quick_login_terms_ct);
            termsUrl = context.getString(R.string.qc_sdk_quick_login_terms_url_ct);
        }
        String agreement = context.getString(R.string.qc_sdk_quick_login_agreement);
        String privacy = context.getString(R.string.qc_sdk_quick_login_privacy);
        SpannableString text = new SpannableString(context.getString(R.string.qc_sdk_quick_login_protocol, terms, agreement, privacy));
        link(context, text, terms, termsUrl);
        link(context, text, agreement, url("welcome_agree_svc_protocol_url", ApiUrls.PROTOCOL_URL));
        link(context, text, privacy, url("welcome_agree_privacy_url", ApiUrls.PRIVACY_URL));
        return text;
    }

    /** The page fetched with the agreement, else the built-in one. */
    private static String url(String key, String builtIn) {
        String url = PrefsUtil.getInstance().getString(key);
        return TextUtils.isEmpty(url) ? builtIn : url;
    }

    private static void link(final Context context, SpannableString text, String part, final String url) {
        if (url == null) {
            return;
        }
        int start = text.toString().indexOf(part);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                QCSdkToolkit.openUrl((Activity) context, url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(QCSdkUIConfigUtil.getQcSdkAppPrivacyCLAUSE_COLOR());
            }
        }, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
