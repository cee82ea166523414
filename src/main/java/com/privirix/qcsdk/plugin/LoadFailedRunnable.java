/*
 * Runs on the UI thread to pass a Glide load failure, with its exception, to the
 * ImageLoaderListener held by the GlideLoadListener that posted it.
 */
package com.privirix.qcsdk.plugin;

import com.bumptech.glide.load.engine.GlideException;

class LoadFailedRunnable implements Runnable {

    final GlideException exception;
    final GlideLoadListener loadListener;

    LoadFailedRunnable(GlideLoadListener loadListener, GlideException exception) {
        this.loadListener = loadListener;
        this.exception = exception;
    }

    @Override
    public void run() {
        this.loadListener.listener.onLoadFailed(exception);
    }
}
