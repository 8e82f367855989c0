/*
 * Stand-in for LitePal (the ORM is not served by any registry): keeps the application context
 * the database lives in. Rows are stored through android.database.sqlite (see crud.DataSupport).
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePal {

    private static final String DATABASE = "litepal.db";
    private static Context context;
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(Context appContext) {
        if (context != appContext.getApplicationContext()) {
            context = appContext.getApplicationContext();
            helper = null;
        }
    }

    /** The one database every model's table lives in; each table is made when first used. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) was not called");
        }
        if (helper == null) {
            // The version stays 1 and onUpgrade is empty, so tables are never migrated; LitePal
            // itself alters them when the version in litepal.xml rises.
            helper = new SQLiteOpenHelper(context, DATABASE, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }
}
