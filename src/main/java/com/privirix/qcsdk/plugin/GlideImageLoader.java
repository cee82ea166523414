/*
 * Implements UnicornImageLoader with Glide: each asynchronous image request is loaded as a bitmap
 * and reported back through a GlideLoadListener.
 */
package com.privirix.qcsdk.plugin;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * 七鱼图片加载器
 */
public final class GlideImageLoader implements UnicornImageLoader {

    private Context context;

    public GlideImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void loadImage(String uri, int width, int height, ImageLoaderListener listener) {
        // The application context keeps the request off any activity's lifecycle. submit() loads
        // without a view target, so the result reaches the caller only through the listener, and
        // width and height are not passed on.
        Glide.with(context.getApplicationContext()).asBitmap().load(uri).listener(new GlideLoadListener(this, listener)).submit();
    }

    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        return null;
    }

}
