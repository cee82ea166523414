// Stand-in for the QQ Open SDK's com.tencent.tauth.DefaultUiListener: the QQ SDK is not served.
package com.tencent.tauth;

/**
 * Base of a listener that handles only some answers.
 */
public abstract class DefaultUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onWarning(int code) {
    }
}
