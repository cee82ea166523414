/*
 * Runs on the UI thread to hand a bitmap that Glide finished loading to the ImageLoaderListener
 * held by the GlideLoadListener that posted it.
 */
package com.privirix.qcsdk.plugin;

import android.graphics.Bitmap;

class LoadCompleteRunnable implements Runnable {

    final Bitmap bitmap;
    final GlideLoadListener loadListener;

    LoadCompleteRunnable(GlideLoadListener glideLoadListener, Bitmap bitmap) {
        this.loadListener = glideLoadListener;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {

        this.loadListener.listener.onLoadComplete(bitmap);
    }
}
