package com.privirix.qcsdk.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The agreement line: its links (ProtocolUtil.buildProtocolText) open when tapped.
 */
public class ProtocolView extends TextView {

    public ProtocolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
