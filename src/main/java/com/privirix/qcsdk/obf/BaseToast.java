/*
 * Keeps the settings of a custom toast (duration, gravity with its x and y offsets, margins,
 * animation style and view) for subclasses and their delegates to read through the getters.
 * setView also finds the TextView that setText writes to. Until a view holding a TextView is set,
 * setText therefore changes nothing. The animation style starts as the platform's toast animation
 * and has no setter here.
 */
package com.privirix.qcsdk.obf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class BaseToast implements ToastApi {

    private int animationStyle = android.R.style.Animation_Toast;

    private int duration;
    private int gravity;
    private float marginX;
    private float marginY;

    private View view;

    private TextView textView;

    private int xOffset;
    private int yOffset;

    public int getAnimationStyle() {
        return this.animationStyle;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getGravity() {
        return this.gravity;
    }

    public float getMarginX() {
        return this.marginX;
    }

    public float getMarginY() {
        return this.marginY;
    }

    public View getView() {
        return this.view;
    }

    public int getXOffset() {
        return this.xOffset;
    }

    public int getYOffset() {
        return this.yOffset;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    @Override
    public void setMargin(float marginX, float marginY) {
        this.marginX = marginX;
        this.marginY = marginY;
    }

    @Override
    public void setText(CharSequence sequence) {
        // With no view set, or with a view that has no TextView, the text is dropped without
        // notice.
        if (this.textView == null) {
            return;
        }
        this.textView.setText(sequence);
    }

    @Override
    public void setView(View view) {
        // Setting null also clears textView, so setText stops writing to the label of the old
        // view.
        this.view = view;
        TextView textView;
        if (view == null) {
            textView = null;
        } else {
            textView = findTextView(view);
        }
        this.textView = textView;
    }

    /** The view itself when it is a TextView, else the first TextView inside it, else null. */
    static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        // Searches depth-first in child order. For example, for a layout holding an ImageView and
        // then a FrameLayout that contains a TextView, the search skips the ImageView, enters the
        // FrameLayout and returns its TextView.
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
