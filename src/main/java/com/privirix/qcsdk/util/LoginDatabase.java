package com.privirix.qcsdk.util;

import android.content.Context;

import java.io.File;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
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
            if (database != null) {
                database.close();
            }
            SQLiteDatabase.loadLibs(context);
            database = SQLiteDatabase.openOrCreateDatabase(file, context.getPackageName(), null);
            databaseFile = file;
            database.execSQL("CREATE TABLE IF NOT EXISTS qclogin (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " account TEXT UNIQUE, password TEXT, login_type INTEGER, access_token TEXT,"
                    + " token_expire INTEGER, last_login_time INTEGER, create_time INTEGER, update_time INTEGER)");
        }
        return database;
    }

    /** Saves a login that the backend answered with a token, as the account's row of that type. */
    public static void saveLogin(Context context, String account, String password, int loginType,
                                 String accessToken, long expireAt) {
        SQLiteDatabase db = getDatabase(context);
        Cursor cursor = db.rawQuery("SELECT id FROM qclogin WHERE account=?", new Object[]{account});
        long now = System.currentTimeMillis();
        try {
            if (!cursor.moveToFirst()) {
                String sql = "INSERT INTO qclogin (account, password, login_type, access_token," +
                        " token_expire, last_login_time, create_time, update_time)" +
                        " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
                db.execSQL(sql, new Object[]{account, password, loginType, accessToken, expireAt, now, now, now});

                QCLog.d("LoginDatabase", "saveLogin: insert new account");
            } else {
                // A login without a password keeps the one the row has.
                String sql = "UPDATE qclogin SET password=COALESCE(?, password), login_type=?," +
                        " access_token=?, token_expire=?, last_login_time=?, update_time=?" +
                        " WHERE account=?";
                db.execSQL(sql, new Object[]{password, loginType, accessToken, expireAt, now, now, account});

                QCLog.d("LoginDatabase", "saveLogin: update old account");
            }
        } catch (SQLException e) {
            QCLog.e("LoginDatabase", "saveLogin " + account, e);
        }
        cursor.close();
    }

    /** Puts a refreshed token on the account's row. */
    public static void updateToken(Context context, String account, String accessToken, long expireAt) {
        getDatabase(context).execSQL("UPDATE qclogin SET access_token=?, token_expire=?, update_time=? WHERE account=?",
                new Object[]{accessToken, expireAt, System.currentTimeMillis(), account});
    }

    /** Forgets every saved token, so the next login asks for the account again. */
    public static void clearTokens(Context context) {
        getDatabase(context).execSQL("UPDATE qclogin SET access_token=NULL, token_expire=0, update_time=?",
                new Object[]{System.currentTimeMillis()});
    }
}
