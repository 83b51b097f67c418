// Stand-in for the Aliyun log service SDK's local store (com.aliyun.sls.android.sdk
// .SLSDatabaseManager), which is not served. setupDB creates the SQLite database in which the log
// service keeps logs until they are sent; nothing is sent from here. Logs handed over before
// setupDB are not kept (the log service is not started yet).
package com.aliyun.sls.android.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SLSDatabaseManager {
    private static final String TAG = "SLSDatabaseManager";
    private static final String DB_NAME = "sls_log.db";
    private static final String TABLE = "sls_log";

    private static final SLSDatabaseManager INSTANCE = new SLSDatabaseManager();

    private SQLiteOpenHelper helper;

    private SLSDatabaseManager() {
    }

    public static SLSDatabaseManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates (or opens) the local log database of this context's app.
     */
    public synchronized void setupDB(Context context) {
        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " endpoint TEXT, project TEXT, store TEXT, content TEXT NOT NULL,"
                        + " timestamp INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        helper.getWritableDatabase();
        Log.d(TAG, "setupDB: " + context.getDatabasePath(DB_NAME));
    }

    /**
     * Keeps one log; while the database is not set up the log is dropped.
     */
    public synchronized void insertRecordIntoDB(LogEntity entity) {
        if (helper == null) {
            Log.w(TAG, "insertRecordIntoDB: database not set up, log dropped");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("endpoint", entity.getEndPoint());
        values.put("project", entity.getProject());
        values.put("store", entity.getStore());
        values.put("content", entity.getJsonString());
        values.put("timestamp", entity.getTimestamp());
        helper.getWritableDatabase().insert(TABLE, null, values);
    }
}
