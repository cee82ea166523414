package com.privirix.qcsdk.share.screen;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * Watches the media store: tells its listener of each entry that is added or changed there, by
 * the entry's URI.
 */
public class UriObserver extends ContentObserver {

    /** Told of each new media entry. */
    public interface UriChangeListener {
        void change(Boolean selfChange, Uri uri);
    }

    private final UriChangeListener listener;

    public UriObserver(Handler handler, UriChangeListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if (uri != null) {
            listener.change(selfChange, uri);
        }
    }
}
