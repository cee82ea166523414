/*
 * Bridges Glide's request callbacks to an ImageLoaderListener. Each outcome is posted to the UI
 * thread, a success as a LoadCompleteRunnable and a failure as a LoadFailedRunnable, so the
 * listener is never called on Glide's worker thread.
 */
package com.privirix.qcsdk.plugin;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.privirix.android.channel.util.CtxUtil;
import com.qiyukf.unicorn.api.ImageLoaderListener;

class GlideLoadListener implements RequestListener<Bitmap> {

    final ImageLoaderListener listener;

    GlideLoadListener(GlideImageLoader loader, ImageLoaderListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

        CtxUtil.runOnUIThread(new LoadCompleteRunnable(this, bitmap));
        // Returning true marks the resource as handled, so Glide does not also deliver it to the
        // target.
        return true;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        CtxUtil.runOnUIThread(new LoadFailedRunnable(this, e));
        // Returning false lets Glide go on with its own failure handling for the target.
        return false;
    }
}
