/*
 * Stores download and upload progress in two SQLite tables of download.db, keyed by an int id the
 * caller supplies. One lazily built instance holds the single DownloadDbHelper. Every public
 * method is synchronized on that instance, so a save, an update and a read never interleave. Whole
 * rows are written with insert-or-replace, and progress with partial updates. Reads go through two
 * private helpers that turn each cursor row into a data object, in id order.
 */
package com.daldevel.f4c.processor.dutil.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldevel.f4c.processor.dutil.data.DownloadData;
import com.daldevel.f4c.processor.dutil.uploadvideo.UplaodData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the download_info and upload_info rows; a row's id is the id of the chat
 * message (or wish) the video belongs to.
 */
public class DownloadDao {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built DAO.
     */
    private static volatile DownloadDao instance;
    private final DownloadDbHelper helper;

    private DownloadDao(Context context) {
        // The application context is kept so this long-lived instance does not hold on to the
        // caller's Activity or Service.
        helper = new DownloadDbHelper(context.getApplicationContext(), "download.db", null, 2);
    }

    /**
     * Only the first caller's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static DownloadDao getInstance(Context context) {
        // The unlocked check skips the lock once the instance exists; the second check, inside the
        // lock, stops two racing threads from each building a helper.
        if (instance == null) {
            synchronized (DownloadDao.class) {
                if (instance == null) {
                    instance = new DownloadDao(context);
                }
            }
        }
        return instance;
    }

    /** Inserts or replaces the download row of this id. */
    public synchronized void save(DownloadData data, int id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("url", data.getUrl());
        values.put("path", data.getPath());
        values.put("name", data.getName());
        values.put("img", data.getCoverUrl());
        // wish_id is stored as text, so the number goes in through String.valueOf.
        values.put("wish_id", String.valueOf(data.getWishId()));
        values.put("child_task_count", data.getChildTaskCount());
        values.put("current_length", data.getCurrentLength());
        values.put("total_length", data.getTotalLength());
        values.put("percentage", data.getPercentage());
        values.put("status", data.getStatus());
        values.put("last_modify", data.getLastModify());
        // date is the save time in milliseconds, written as text and reset on every save.
        values.put("date", String.valueOf(System.currentTimeMillis()));
        // On a conflict with an existing row, SQLite removes that row and inserts this one, so the
        // saved row carries only the values put above.
        helper.getWritableDatabase().insertWithOnConflict("download_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized List<DownloadData> queryAll() {
        // No selection, so every download row comes back, sorted by id.
        return query(null, null);
    }

    public synchronized DownloadData queryByUrl(String url) {
        List<DownloadData> list = query("url = ?", new String[]{url});
        // If several rows share the url, the one with the lowest id wins, because query sorts by
        // id; null when none match.
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized DownloadData getDownloadData(int id) {
        // null when no row has this id.
        List<DownloadData> list = query("id = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized void delete(int id) {
        // Removes only the download_info row; an upload_info row with the same id stays.
        helper.getWritableDatabase().delete("download_info", "id = ?", new String[]{String.valueOf(id)});
    }

    /** The download's progress and state; with both lengths 0 only the state changes. */
    public synchronized void updateProgress(long current, long total, int status, int id) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Both lengths 0 means a state-only write, so the stored lengths and percentage keep their
        // old values.
        if (current != 0 || total != 0) {
            values.put("current_length", current);
            values.put("total_length", total);
            // Percentage runs 0 to 100: current 512 of total 2048 gives 25.0. A zero total with a
            // non-zero current gives 0 instead of dividing by zero.
            values.put("percentage", total == 0 ? 0f : current * 100f / total);
        }
        // update changes nothing when no row has this id; it never creates one.
        helper.getWritableDatabase().update("download_info", values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** The upload's progress and state. */
    public synchronized void updateProgress(long current, int status, int id) {
        ContentValues values = new ContentValues();
        values.put("upload_status", status);
        // A current of 0 leaves the stored length alone, so a state change can be written by
        // passing 0.
        if (current != 0) {
            values.put("current_length", current);
        }
        // Writes upload_info, not download_info. A missing id changes no row and creates none.
        helper.getWritableDatabase().update("upload_info", values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Inserts or replaces the upload row of this id. */
    public synchronized void saveUpload(UplaodData data, int id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("wish_id", String.valueOf(data.getWishId()));
        values.put("file_path", data.getFilePath());
        values.put("file_name", data.getFileName());
        values.put("file_md5", data.getFileMd5());
        values.put("file_img", data.getFileImg());
        values.put("current_length", data.getCurrentLength());
        values.put("total_length", data.getTotalLength());
        values.put("upload_status", data.getUploadStatus());
        helper.getWritableDatabase().insertWithOnConflict("upload_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized UplaodData getUploadData(int id) {
        List<UplaodData> list = queryUploads("id = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized List<UplaodData> getAllUploads() {
        return queryUploads(null, null);
    }

    private List<DownloadData> query(String where, String[] args) {
        List<DownloadData> list = new ArrayList<>();
        // try-with-resources closes the cursor even when a lookup throws; getColumnIndexOrThrow
        // throws IllegalArgumentException if a column is absent.
        try (Cursor cursor = helper.getReadableDatabase().query("download_info", null, where, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                DownloadData data = new DownloadData();
                data.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                data.setPath(cursor.getString(cursor.getColumnIndexOrThrow("path")));
                data.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                data.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                data.setCoverUrl(cursor.getString(cursor.getColumnIndexOrThrow("img")));
                data.setWishId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                data.setChildTaskCount(cursor.getInt(cursor.getColumnIndexOrThrow("child_task_count")));
                data.setCurrentLength(cursor.getLong(cursor.getColumnIndexOrThrow("current_length")));
                data.setTotalLength(cursor.getLong(cursor.getColumnIndexOrThrow("total_length")));
                data.setPercentage(cursor.getFloat(cursor.getColumnIndexOrThrow("percentage")));
                data.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                data.setLastModify(cursor.getString(cursor.getColumnIndexOrThrow("last_modify")));
                list.add(data);
            }
        }
        return list;
    }

    private List<UplaodData> queryUploads(String where, String[] args) {
        List<UplaodData> list = new ArrayList<>();
        // Same id ordering and cursor closing as query.
        try (Cursor cursor = helper.getReadableDatabase().query("upload_info", null, where, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                UplaodData data = new UplaodData(cursor.getString(cursor.getColumnIndexOrThrow("file_name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("file_path")),
                        cursor.getString(cursor.getColumnIndexOrThrow("file_md5")),
                        cursor.getString(cursor.getColumnIndexOrThrow("file_img")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("current_length")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("total_length")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("upload_status")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                // The help id comes from wish_id, which saveUpload writes as text; getInt converts
                // that numeric text back to an int.
                data.setHelpId(cursor.getInt(cursor.getColumnIndexOrThrow("wish_id")));
                list.add(data);
            }
        }
        return list;
    }
}
