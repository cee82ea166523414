// Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabase: its native library
// can't load here, so it hands each call on to android.database.sqlite, unencrypted.
package net.sqlcipher.database;

import android.content.Context;
import android.database.CursorWrapper;

import java.io.File;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;

/**
 * The members the SDK calls, over a platform database. The password is accepted and not used.
 */
public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** SQLCipher loads its native library here; the platform's SQLite needs nothing loaded. */
    public static void loadLibs(Context context) {
    }

    public static SQLiteDatabase openOrCreateDatabase(File file, String password, Object factory) {
        file.getParentFile().mkdirs();
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null));
    }

    public void close() {
        db.close();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void execSQL(String sql) {
        execSQL(sql, new Object[0]);
    }

    public void execSQL(String sql, Object[] args) {
        try {
            db.execSQL(sql, args);
        } catch (android.database.SQLException e) {
            throw new SQLException(e.getMessage());
        }
    }

    public Cursor rawQuery(String sql, Object[] args) {
        String[] strings = new String[args == null ? 0 : args.length];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = String.valueOf(args[i]);
        }
        return new ResultCursor(db.rawQuery(sql, strings));
    }

    private static class ResultCursor extends CursorWrapper implements Cursor {
        ResultCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
