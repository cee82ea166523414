package com.privirix.qcsdk.obf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

    /** The view itself when it is a TextView, else the first TextView inside it, else null. */
    default TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
