// Stand-in for the QQ Open SDK's com.tencent.tauth.IUiListener: the QQ SDK is not served.
package com.tencent.tauth;

/**
 * Told what the QQ app answered to a share.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
