package com.example.administrator.emu_fba.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The download tasks: address, save path, the package or game it is for, status and progress.
 */
public class AppInfoDaoHelper {
    /**
     * A single eager instance. Its synchronized methods serialize the main thread and download
     * threads.
     */
    private static final AppInfoDaoHelper INSTANCE = new AppInfoDaoHelper();

    public static AppInfoDaoHelper getInstance() {
        return INSTANCE;
    }

    /** Stores the task and gives it a download id when it has none yet. */
    public synchronized void saveTask(String url, AppInfo appInfo) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("savePath", appInfo.getSavePath());
        values.put("sourceurl", appInfo.getSourceurl());
        values.put("status", appInfo.getAppStatus());
        values.put("progress", appInfo.getProgress());
        // A positive id updates that row; otherwise a new row is inserted and its id is written
        // back, so the next save of the same object updates it. insert returns -1 on failure, so
        // the next save inserts again.
        if (appInfo.getDownloadId() > 0) {
            DbHelper.database().update("task", values, "downloadId = ?",
                    new String[]{String.valueOf(appInfo.getDownloadId())});
        } else {
            appInfo.setDownloadId(DbHelper.database().insert("task", null, values));
        }
    }

    public AppInfo getAppByPackageName(String packageName) {
        // Matches the sourceurl column exactly.
        return query("sourceurl = ?", packageName);
    }

    public AppInfo getAppByUrl(String url) {
        return query("url = ?", url);
    }

    public synchronized void deleteTask(long downloadId) {
        DbHelper.database().delete("task", "downloadId = ?", new String[]{String.valueOf(downloadId)});
    }

    private synchronized AppInfo query(String where, String arg) {
        // Several rows may share an address or sourceurl. LIMIT 1 with downloadId DESC picks the
        // one inserted last.
        Cursor cursor = DbHelper.database().query("task", null, where, new String[]{String.valueOf(arg)},
                null, null, "downloadId DESC", "1");
        try {
            // Returns null when no row matches.
            if (!cursor.moveToFirst()) {
                return null;
            }
            AppInfo appInfo = new AppInfo();
            appInfo.setDownloadId(cursor.getLong(cursor.getColumnIndexOrThrow("downloadId")));
            appInfo.setDownfile(cursor.getString(cursor.getColumnIndexOrThrow("url")));
            appInfo.setSavePath(cursor.getString(cursor.getColumnIndexOrThrow("savePath")));
            appInfo.setSourceurl(cursor.getString(cursor.getColumnIndexOrThrow("sourceurl")));
            appInfo.setAppStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
            appInfo.setProgress(cursor.getInt(cursor.getColumnIndexOrThrow("progress")));
            return appInfo;
        } finally {
            cursor.close();
        }
    }
}
