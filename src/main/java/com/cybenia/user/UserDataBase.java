/*
 * Keeps one process-wide SQLite helper built on the application context; update writes the session
 * table keyed by user id and overwrites any earlier row with that id, so the table holds each
 * account's latest session.
 */
package com.cybenia.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of the accounts that logged in on this device: one row per user id, the latest
 * session of each.
 */
public class UserDataBase extends SQLiteOpenHelper {

    private static final String DB_NAME = "ald_user.db";
    private static final String TABLE = "session";
    private static UserDataBase instance;

    private UserDataBase(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized UserDataBase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the long-lived
            // singleton does not hold on to an activity.
            instance = new UserDataBase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because user_id is the INTEGER PRIMARY KEY, CONFLICT_REPLACE in update can find and
        // replace the existing row of the same account.
        db.execSQL("CREATE TABLE " + TABLE + " (user_id INTEGER PRIMARY KEY, user_name TEXT, password TEXT,"
                + " login_type INTEGER, token TEXT, sign TEXT, timestamp TEXT, cp_user_id TEXT, reg_time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Inserts the session, or replaces the row of the same user id. */
    public synchronized void update(Session session) {
        ContentValues values = new ContentValues();
        // sessionId becomes the user_id key, so two sessions with the same id collapse into one
        // row and the last write wins.
        values.put("user_id", session.sessionId);
        values.put("user_name", session.userName);
        values.put("password", session.password);
        values.put("login_type", session.loginType);
        values.put("token", session.token);
        values.put("sign", session.sign);
        values.put("timestamp", session.timestamp);
        values.put("cp_user_id", session.cpUserId);
        values.put("reg_time", session.reg_time);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
