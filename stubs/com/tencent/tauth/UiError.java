// Stand-in for the QQ Open SDK's com.tencent.tauth.UiError: the QQ SDK is not served.
package com.tencent.tauth;

/**
 * An error the QQ app answered, or one met before the share reached it.
 */
public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
