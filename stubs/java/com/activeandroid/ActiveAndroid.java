/*
 * Replacement for ActiveAndroid's entry point, written from the app's calls: opens the app's
 * SQLite database and runs transactions on it.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the database "Application.db". Tables are not created here: each model's table is
 * created the first time its class is used (see Tables).
 */
public final class ActiveAndroid {

    private static final String DATABASE_NAME = "Application.db";

    private static SQLiteOpenHelper helper;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        // ActiveAndroid reads name and version from the manifest and creates every model table on
        // create; here the version is fixed at 1 and both callbacks are empty.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        Tables.reset();
    }

    public static synchronized void dispose() {
        helper.close();
        helper = null;
        Tables.reset();
    }

    /**
     * Opens the database on first use. Throws NullPointerException before initialize.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /**
     * Transactions belong to the calling thread; other threads wait for the database until it
     * ends.
     */
    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
