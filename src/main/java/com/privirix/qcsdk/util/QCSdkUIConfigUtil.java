package com.privirix.qcsdk.util;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.qcsdk.activity.R;

/**
 * The colours and images of the SDK's screens, from the app's resources.
 */
public class QCSdkUIConfigUtil {

    private static int color(int id) {
        return CtxUtil.getAppContext().getResources().getColor(id, null);
    }

    /** Text of a small button that can be tapped, such as "send code". */
    public static int getQcSdkSmallBtnTextColor() {
        return color(R.color.qcsdk_small_btn_text);
    }

    /** Light text, such as a button that waits. */
    public static int getQcSdkTextLightColor() {
        return color(R.color.qcsdk_text_light);
    }

    /** Links in the agreement and service text. */
    public static int getQcSdkAppPrivacyCLAUSE_COLOR() {
        return color(R.color.qcsdk_privacy_clause);
    }
}
