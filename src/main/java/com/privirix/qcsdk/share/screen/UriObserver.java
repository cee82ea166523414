package com.privirix.qcsdk.share.screen;

import android.net.Uri;

/**
 * Watches for new screenshots and screen recordings.
 */
public class UriObserver {

    /** Told of each new media entry. */
    public interface UriChangeListener {
        void change(Boolean selfChange, Uri uri);
    }
}
