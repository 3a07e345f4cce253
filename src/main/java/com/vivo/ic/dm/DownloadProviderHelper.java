package com.vivo.ic.dm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download engine's database: the "downloads" table (one row per package) and the
 * "bundle_downloads" table (one row per file of a bundle download). Served to the app through
 * {@link DownloadProvider}.
 */
public class DownloadProviderHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "downloads.db";
    private static final int DB_VERSION = 1;

    private static volatile DownloadProviderHelper sInstance;

    private DownloadProviderHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static DownloadProviderHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DownloadProviderHelper.class) {
                if (sInstance == null) {
                    sInstance = new DownloadProviderHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Downloads.TABLE_DOWNLOADS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uri TEXT,"
                + "hint TEXT,"
                + "_data TEXT,"
                + "mimetype TEXT,"
                + "title TEXT,"
                + "visibility INTEGER NOT NULL DEFAULT 0,"
                + "control INTEGER NOT NULL DEFAULT 0,"
                + "status INTEGER NOT NULL DEFAULT 190,"
                + "numfailed INTEGER NOT NULL DEFAULT 0,"
                + "lastmod BIGINT,"
                + "etag TEXT,"
                + "errorMsg TEXT,"
                + "total_bytes INTEGER NOT NULL DEFAULT -1,"
                + "current_bytes INTEGER NOT NULL DEFAULT 0,"
                + "package_name TEXT,"
                + "package_download_id TEXT,"
                + "package_file_md5 TEXT,"
                + "file_md5 TEXT,"
                + "extra_one TEXT,"
                + "extra_two TEXT,"
                + "extra_three TEXT,"
                + "extra_four TEXT,"
                + "extra_five TEXT,"
                + "flag INTEGER NOT NULL DEFAULT 0,"
                + "download_type INTEGER NOT NULL DEFAULT 0,"
                + "download_task_type INTEGER NOT NULL DEFAULT 0,"
                + "network_changed INTEGER NOT NULL DEFAULT 0,"
                + "operare_status INTEGER NOT NULL DEFAULT 0,"
                + "wifidl_result INTEGER NOT NULL DEFAULT 0,"
                + "wifidl_err TEXT,"
                + "second_cdn TEXT,"
                + "vdexInfo TEXT,"
                + "required_split TEXT,"
                + "session_id INTEGER NOT NULL DEFAULT 0,"
                + "write_files TEXT,"
                + "hundred_time BIGINT NOT NULL DEFAULT 0,"
                + "main_obb_url TEXT,"
                + "main_obb_size INTEGER NOT NULL DEFAULT 0,"
                + "main_obb_md5 TEXT,"
                + "main_obb_filename TEXT,"
                + "patch_obb_url TEXT,"
                + "patch_obb_size INTEGER NOT NULL DEFAULT 0,"
                + "patch_obb_md5 TEXT,"
                + "patch_obb_filename TEXT,"
                + "create_time BIGINT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Downloads.TABLE_BUNDLE_DOWNLOADS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "package_name TEXT,"
                + "base_uri TEXT,"
                + "split_uri TEXT,"
                + "file_name TEXT,"
                + "file_md5 TEXT,"
                + "file_size INTEGER NOT NULL DEFAULT 0,"
                + "current_bytes INTEGER NOT NULL DEFAULT 0,"
                + "status INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
