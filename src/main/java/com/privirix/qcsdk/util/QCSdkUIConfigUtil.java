package com.privirix.qcsdk.util;

import android.graphics.drawable.Drawable;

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

    public static int getQcSdkPayPriceTextColor() {
        return color(R.color.qcsdk_pay_price_text);
    }

    public static int getQcSdkPayProductDescTextColor() {
        return color(R.color.qcsdk_pay_product_desc_text);
    }

    /** The hint beside a pay method. */
    public static int getQcSdkPayDescTextColor() {
        return color(R.color.qcsdk_pay_desc_text);
    }

    public static int getQcSdkPayTypeBtnCheckedTextColor() {
        return color(R.color.qcsdk_pay_type_checked_text);
    }

    public static int getQcSdkPayTypeBtnUncheckedTextColor() {
        return color(R.color.qcsdk_pay_type_unchecked_text);
    }

    /** A new background for one pay-method row, marked while the row is selected. */
    public static Drawable getQcSdkPayTypeBtnCheckedSelectorBackgroundPath() {
        return CtxUtil.getAppContext().getDrawable(R.drawable.qcsdk_pay_type_bg);
    }

    /** The masked number on the one-tap login page. */
    public static int getQcSdkYJNumberColor() {
        return color(R.color.qcsdk_yj_number);
    }

    /** The carrier's line under the number. */
    public static int getQcSdkYJSloganTextColor() {
        return color(R.color.qcsdk_yj_slogan);
    }

    /** The one-tap page's "other login" link. */
    public static int getQcSdkYJOhterLogBtnTextColor() {
        return color(R.color.qcsdk_yj_other_login);
    }

    /** The agreement tick box, ticked and not. */
    public static Drawable getQcSdkAppPrivacyCheckSelectorImgPath() {
        return CtxUtil.getAppContext().getResources().getDrawable(R.drawable.qcsdk_protocol_check, null);
    }

    /** Titles of the SDK's screens. */
    public static int getQcSdkTitleTextColor() {
        return color(R.color.qcsdk_title_text);
    }

    /** Labels of the user centre's buttons. */
    public static Integer getQcSdkUserCenterBtnTextColor() {
        return color(R.color.qcsdk_user_center_btn_text);
    }

    /*
     * The user centre's icons: null keeps the SDK's own (qcsdk_drawable_*_btn); the app sets none.
     */

    public static Drawable getQcSdkUserCenterChainImgPath() {
        return null;
    }

    public static Drawable getQcSdkUserCenterChgPwdImgPath() {
        return null;
    }

    public static Drawable getQcSdkUserCenterChatServiceImgPath() {
        return null;
    }

    public static Drawable getQcSdkUserCenterQQGroupImgPath() {
        return null;
    }

    public static Drawable getQcSdkUserCenterGiftImgPath() {
        return null;
    }

    public static Drawable getQcSdkUserCenterPrivacyImgPath() {
        return null;
    }

    public static Drawable getQcSdkUserCenterProtocolImgPath() {
        return null;
    }

    public static Drawable getQcSdkUserCenterChildProtocolImgPath() {
        return null;
    }

    public static Drawable getQcSdkUserCenterCancelAccountImgPath() {
        return null;
    }

    public static Drawable getQcSdkUserCenterLogoutImgPath() {
        return null;
    }

    /** Explanations above a form, such as the real-name form's. */
    public static int getQcSdkTipsTextColor() {
        return color(R.color.qcsdk_tips_text);
    }

    /** Text typed into a field. */
    public static int getQcSdkEdtTextColor() {
        return color(R.color.qcsdk_edt_text);
    }

    public static int getQcSdkEdtTextHintColor() {
        return color(R.color.qcsdk_edt_text_hint);
    }

    /*
     * The real-name form's field background and icons: null keeps the layout's own; the app sets none.
     */

    public static Drawable getQcSdkEdtBackgroundPath() {
        return null;
    }

    public static Drawable getQcSdkRealNameEdtNameImgPath() {
        return null;
    }

    public static Drawable getQcSdkRealNameEdtIdCardImgPath() {
        return null;
    }
}
