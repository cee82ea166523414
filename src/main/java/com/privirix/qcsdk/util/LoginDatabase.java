package com.privirix.qcsdk.util;

import android.content.Context;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The saved logins, one row per account in the encrypted qclogin table: login_type 1 is an account
 * with its password, 2 a guest, 3 an SMS-code login.
 */
public class LoginDatabase {

    private static SQLiteDatabase database;
    private static File databaseFile;

    public static synchronized SQLiteDatabase getDatabase(Context context) {
        File file = context.getDatabasePath("qclogin.db");
        if (database == null || !database.isOpen() || !file.equals(databaseFile)) {
            SQLiteDatabase.loadLibs(context);
            database = SQLiteDatabase.openOrCreateDatabase(file, context.getPackageName(), null);
            databaseFile = file;
            database.execSQL("CREATE TABLE IF NOT EXISTS qclogin (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " account TEXT UNIQUE, password TEXT, login_type INTEGER, access_token TEXT,"
                    + " token_expire INTEGER, last_login_time INTEGER, create_time INTEGER, update_time INTEGER)");
        }
        return database;
    }
}
