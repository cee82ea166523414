// Stand-in for NetEase Qiyu's customer-service SDK (com.qiyukf.unicorn), not served: the image loader the app hands to the chat.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/** Loads the pictures the chat screen shows (avatars, pictures in messages). */
public interface UnicornImageLoader {

    /** The picture at once if the loader has it, else null. */
    Bitmap loadImageSync(String uri, int width, int height);

    /** Loads the picture and answers the listener on the UI thread. */
    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
