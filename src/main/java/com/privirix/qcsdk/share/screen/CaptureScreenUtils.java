package com.privirix.qcsdk.share.screen;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

/**
 * The screenshot share: tells the listener of new screenshots and recordings, and opens the share
 * screen for one. Only its shape stands so far: registering does not watch anything yet.
 */
public class CaptureScreenUtils {

    private static final CaptureScreenUtils INSTANCE = new CaptureScreenUtils();

    private UriObserver.UriChangeListener listener;
    /** When the screen recording being shared started and ended; the video screen clears both. */
    public Long screenVideoStart;
    public Long screenVideoEnd;

    public static CaptureScreenUtils instance() {
        return INSTANCE;
    }

    public void init(UriObserver.UriChangeListener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
    }

    public void unregister() {
    }

    public void change(Activity activity, Boolean selfChange, Uri uri) {
    }
}
