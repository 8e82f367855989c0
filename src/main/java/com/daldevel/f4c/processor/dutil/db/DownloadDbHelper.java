/*
 * Builds and migrates the SQLite schema behind the download and upload records. SQLiteOpenHelper
 * calls onCreate on a fresh database to create the download_info and upload_info tables. It calls
 * onUpgrade when the stored version is lower than the version passed to the constructor. Callers
 * choose the database name, cursor factory and version, and the helper itself keeps no state.
 */
package com.daldevel.f4c.processor.dutil.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {

    public DownloadDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建下载信息的表
        String sql = "create table download_info (" +
                "id integer primary key autoincrement, " +
                "url text, " +
                "path text, " +
                "name text, " +
                "img text, " +
                "wish_id text, " +// 对应的向往id
                "child_task_count integer, " +// 子任务数量，即分多少个文件段下载
                "current_length BIGINT, " +
                "total_length BIGINT, " +
                "percentage real, " +
                "status integer, " +
                "last_modify text, " + // 最后步骤
                "date text)";
        // execSQL runs a single statement, so each table gets its own call.
        db.execSQL(sql);

        // 创建上传文件信息的表
        String createUpload = "create table upload_info (" +
                "id integer primary key autoincrement, " +
                "wish_id text, " +// 对应的向往id
                "file_path text, " +
                "file_name text, " +
                "file_md5 text, " +
                "file_img text, " +
                "current_length BIGINT, " +
                "total_length BIGINT, " +
                "upload_status integer)";
        db.execSQL(createUpload);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an old version of 1 has a step, which adds the status column to download_info; any
        // other old version passes through with no schema change.
        switch (oldVersion) {
            case 1:
                // add column status
                String sql = "alter table download_info add column status integer";
                db.execSQL(sql);
                // The break ends the switch, so no later upgrade step would run after the
                // version-1 one.
                break;
        }
    }
}
