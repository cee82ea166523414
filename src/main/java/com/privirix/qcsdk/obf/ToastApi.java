package com.privirix.qcsdk.obf;

import android.view.View;

/**
 * What every SDK toast offers, whether drawn by the system or in a window of the app's own.
 */
public interface ToastApi {

    void show();

    void cancel();

    void setDuration(int duration);

    void setGravity(int gravity, int xOffset, int yOffset);

    void setMargin(float horizontalMargin, float verticalMargin);

    void setText(CharSequence text);

    void setView(View view);
}
