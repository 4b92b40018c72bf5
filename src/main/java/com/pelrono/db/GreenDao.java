/*
 * Opens the app's SQLite database through SQLiteOpenHelper and keeps it in one static instance.
 * init must run before getSession, which returns null until then. When the database file is first
 * created, onCreate builds the user table from UserDao's statement.
 */
package com.pelrono.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: opened once by {@link #init(Context)}, then reached through {@link #getSession()}.
 */
public class GreenDao extends SQLiteOpenHelper {
    private static final String NAME = "cheoa.db";
    private static GreenDao SESSION;
    private final UserDao mUserDao = new UserDao(this);

    private GreenDao(Context context) {
        super(context, NAME, null, 1);
    }

    public static void init(Context context) {
        // Only the application context is kept, so the static helper holds on to no activity.
        SESSION = new GreenDao(context.getApplicationContext());
    }

    public static GreenDao getSession() {
        return SESSION;
    }

    public UserDao getUserDao() {
        return mUserDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UserDao.CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
