// Stand-in for NetEase Qiyu's customer-service SDK (com.qiyukf.unicorn), not served: its entry, which opens the chat screen.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.content.Intent;

/**
 * The customer-service chat. init once with the app's image loader, then openServiceActivity
 * opens the chat with the service the source names.
 */
public final class Unicorn {

    private static UnicornImageLoader imageLoader;

    private Unicorn() {
    }

    public static void init(Context context, UnicornImageLoader loader) {
        imageLoader = loader;
    }

    static UnicornImageLoader getImageLoader() {
        return imageLoader;
    }

    /** Opens the chat screen titled title, talking to the robot or staff group of source. */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        if (imageLoader == null) {
            throw new IllegalStateException("Unicorn.init was not called");
        }
        Intent intent = new Intent(context, ServiceMessageActivity.class)
                .putExtra("title", title)
                .putExtra("robotId", source.robotId)
                .putExtra("groupId", source.groupId)
                .putExtra("robotFirst", source.robotFirst);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
