/*
 * Persists one row per download id in a single SQLite table so that an interrupted download can be
 * resumed. save writes a whole record and replaces any row with the same id. The two update
 * methods change only the byte count and status of an existing row. find reads a row back into a
 * DownloadModel, and remove deletes it. A helper made with a null context has no open helper, so
 * every method returns at once and find returns null.
 */
package com.brirevan.downloadlib.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brirevan.log.LogUtil;

/**
 * SQLite store of {@link DownloadModel} records, one per download id. Every failure is logged and
 * swallowed: without a record a download simply starts again from the first byte.
 */
public class DbHelper {

    private static final String TAG = "downloadlib_DbHelper";

    private static final String DATABASE_NAME = "downloadlib.db";
    /**
     * Raising the version runs onUpgrade, which drops the table, so all stored progress is lost
     * and unfinished downloads start again from the first byte.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE = "downloads";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_ETAG = "etag";
    private static final String COLUMN_TOTAL_BYTES = "total_bytes";
    private static final String COLUMN_DOWNLOADED_BYTES = "downloaded_bytes";
    private static final String COLUMN_RUNNING_STATUS = "running_status";

    private final SQLiteOpenHelper openHelper;

    /**
     * @param context application context; null gives a helper that stores nothing
     */
    public DbHelper(Context context) {
        // SQLiteOpenHelper opens the database file lazily, on the first getReadableDatabase or
        // getWritableDatabase call, not here.
        openHelper = context == null ? null
                : new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        // id is the primary key, which lets save replace a row through
                        // CONFLICT_REPLACE instead of adding a second row for the same download.
                        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                                + COLUMN_ID + " INTEGER PRIMARY KEY, "
                                + COLUMN_URL + " TEXT, "
                                + COLUMN_ETAG + " TEXT, "
                                + COLUMN_TOTAL_BYTES + " INTEGER, "
                                + COLUMN_DOWNLOADED_BYTES + " INTEGER, "
                                + COLUMN_RUNNING_STATUS + " TEXT)");
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
                        onCreate(db);
                    }
                };
    }

    /**
     * @return the record of the download, or null when there is none
     */
    public DownloadModel find(int id) {
        if (openHelper == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            // The id goes in as a bound argument for the ? placeholder.
            cursor = openHelper.getReadableDatabase().query(TABLE, null, COLUMN_ID + " = ?",
                    new String[]{String.valueOf(id)}, null, null, null);
            // Only the first row is read; the primary key allows at most one.
            if (cursor.moveToFirst()) {
                return new DownloadModel(id,
                        cursor.getString(cursor.getColumnIndex(COLUMN_URL)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_ETAG)),
                        cursor.getLong(cursor.getColumnIndex(COLUMN_TOTAL_BYTES)),
                        cursor.getLong(cursor.getColumnIndex(COLUMN_DOWNLOADED_BYTES)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_RUNNING_STATUS)));
            }
        } catch (Exception e) {
            // An error makes find return null, the same as a missing record, so the download
            // starts over.
            LogUtil.w(TAG, "find fail , id = " + id, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Inserts the record, replacing any earlier one with the same id.
     */
    public void save(DownloadModel model) {
        if (openHelper == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, model.getId());
        values.put(COLUMN_URL, model.getUrl());
        values.put(COLUMN_ETAG, model.getETag());
        values.put(COLUMN_TOTAL_BYTES, model.getTotalBytes());
        values.put(COLUMN_DOWNLOADED_BYTES, model.getDownloadedBytes());
        values.put(COLUMN_RUNNING_STATUS, model.getRunningStatus());
        try {
            // Replacing rather than updating lets the same call create the record on the first
            // connection and overwrite it on later ones.
            openHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            LogUtil.w(TAG, "save fail , id = " + model.getId(), e);
        }
    }

    /**
     * Changes nothing when no row has this id, because update only touches existing rows.
     */
    public void updateProgress(int id, long downloadedBytes, String runningStatus) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DOWNLOADED_BYTES, downloadedBytes);
        values.put(COLUMN_RUNNING_STATUS, runningStatus);
        update(id, values);
    }

    public void updateDownloadStatus(int id, String runningStatus) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_RUNNING_STATUS, runningStatus);
        update(id, values);
    }

    public void remove(int id) {
        if (openHelper == null) {
            return;
        }
        try {
            // Deleting an id that has no row is not an error; nothing changes.
            openHelper.getWritableDatabase().delete(TABLE, COLUMN_ID + " = ?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            LogUtil.w(TAG, "remove fail , id = " + id, e);
        }
    }

    /**
     * The null check on openHelper is done here, so updateProgress and updateDownloadStatus need
     * not repeat it.
     */
    private void update(int id, ContentValues values) {
        if (openHelper == null) {
            return;
        }
        try {
            openHelper.getWritableDatabase().update(TABLE, values, COLUMN_ID + " = ?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            LogUtil.w(TAG, "update fail , id = " + id, e);
        }
    }
}
