package com.privirix.qcsdk.share.screen;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.privirix.qcsdk.share.QCSharePlatform;
import com.privirix.qcsdk.share.screen.ui.QCShareImageScreenActivity;
import com.privirix.qcsdk.share.screen.ui.QCShareVideoScreenActivity;

import java.util.Locale;

/**
 * The screenshot share: while the game has it open (QCShareImpl.isOpenScreenShare), tells the
 * listener of each new picture or video in the media store, and opens the share screen for one
 * that is a screenshot or a screen recording.
 */
public class CaptureScreenUtils {

    private static final String TAG = "CaptureScreenUtils";
    /** Words that the files of screenshots and of screen recordings carry in their paths. */
    private static final String[] SCREENSHOT_WORDS = {"screenshot", "screen_shot", "screen-shot", "screencapture", "screen_capture", "截屏", "截图"};
    private static final String[] RECORDING_WORDS = {"screenrecord", "screen_record", "screen-record", "录屏"};
    /** An entry added longer ago than this, in seconds, is an old file that changed, not a new one. */
    private static final long NEW_ENTRY_SECONDS = 10;

    private static final CaptureScreenUtils INSTANCE = new CaptureScreenUtils();

    private UriObserver.UriChangeListener listener;
    private ContentResolver resolver;
    private UriObserver observer;
    /** The screenshot last opened, so that the store's repeated notices of it open it once. */
    private String lastImagePath;
    /** When the screen recording being shared started and ended; the video screen clears both. */
    public Long screenVideoStart;
    public Long screenVideoEnd;

    public static CaptureScreenUtils instance() {
        return INSTANCE;
    }

    public void init(UriObserver.UriChangeListener listener) {
        this.listener = listener;
    }

    /** Watches the pictures and videos of the media store, in place of any earlier watch. */
    public void register(Context context) {
        unregister();
        resolver = context.getContentResolver();
        observer = new UriObserver(new Handler(Looper.getMainLooper()), new UriObserver.UriChangeListener() {
            @Override
            public void change(Boolean selfChange, Uri uri) {
                if (listener != null && QCSharePlatform.getInstance().getQCShareImpl().isOpenScreenShare()) {
                    listener.change(selfChange, uri);
                }
            }
        });
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void unregister() {
        if (observer != null) {
            resolver.unregisterContentObserver(observer);
            observer = null;
        }
    }

    /**
     * Reads the entry (the newest one when the URI names a whole collection); a new screenshot
     * opens the image share screen, a new screen recording the video share screen, unless that
     * screen already shows a recording.
     */
    public void change(Activity activity, Boolean selfChange, Uri uri) {
        if (activity == null || uri == null) {
            return;
        }
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED};
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, projection, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            String mimeType = cursor.getString(1);
            long added = cursor.getLong(2);
            if (path == null || System.currentTimeMillis() / 1000 - added > NEW_ENTRY_SECONDS) {
                return;
            }
            String lowerPath = path.toLowerCase(Locale.ROOT);
            if (mimeType != null && mimeType.startsWith("video/")) {
                if (contains(lowerPath, RECORDING_WORDS) && screenVideoStart == null) {
                    screenVideoStart = added;
                    screenVideoEnd = cursor.getLong(3);
                    QCShareVideoScreenActivity.startActivity(activity, path);
                }
            } else if (contains(lowerPath, SCREENSHOT_WORDS) && !path.equals(lastImagePath)) {
                lastImagePath = path;
                QCShareImageScreenActivity.startActivity(activity, path);
            }
        } catch (RuntimeException e) {
            // Without the storage permission the media store refuses the query.
            Log.e(TAG, "change: " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static boolean contains(String path, String[] words) {
        for (String word : words) {
            if (path.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
