// Plays the device's media store.
package com.unity3d.player;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's media store, as far as the screenshot share reads it: entries by collection, each
 * insert noticed to the store's observers. screenshot() and recording() play the phone's own
 * screenshot and screen recorder: each writes its file and adds its entry.
 */
public class MediaStoreProvider extends ContentProvider {

    private final List<ContentValues> rows = new ArrayList<>();

    /** Puts the media store on the device of this run. */
    public static void install() {
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
    }

    /** A screenshot of the game screen (a dark picture with a lighter box), 1080 x 2340. */
    public static Uri screenshot(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/Screenshots/" + name);
        file.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF203040);
        Paint paint = new Paint();
        paint.setColor(0xFF80A0C0);
        new Canvas(picture).drawRect(240, 800, 840, 1400, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, "image/png");
    }

    /** A finished screen recording. */
    public static Uri recording(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES + "/ScreenRecorder/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        return add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, "video/mp4");
    }

    private static Uri add(Uri collection, File file, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(collection, values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri collection, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.MediaColumns._ID, rows.size() + 1);
        row.put("collection", collection.toString());
        rows.add(row);
        Uri entry = ContentUris.withAppendedId(collection, rows.size());
        getContext().getContentResolver().notifyChange(entry, null);
        return entry;
    }

    /** The entry the URI names, or the collection's entries, newest first. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = rows.size() - 1; i >= 0; i--) {
            ContentValues row = rows.get(i);
            if (uri.toString().equals(row.getAsString("collection") + "/" + row.getAsString(MediaStore.MediaColumns._ID))
                    || uri.toString().equals(row.getAsString("collection"))) {
                Object[] values = new Object[projection.length];
                for (int column = 0; column < projection.length; column++) {
                    values[column] = row.get(projection[column]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
