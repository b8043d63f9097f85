package com.example.administrator.emu_fba.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.administrator.emu_fba.App;

/**
 * The app's database: download tasks and launch records.
 */
class DbHelper extends SQLiteOpenHelper {
    private static DbHelper instance;
    private final Context context;

    private DbHelper(Context context) {
        // onCreate runs only when the file does not exist yet, so changing the tables below needs
        // a higher version than 1.
        super(context, "emu_fba.db", null, 1);
        this.context = context;
    }

    /** The database of the running application. */
    static synchronized SQLiteDatabase database() {
        // The helper is rebuilt whenever App.getContext() is no longer the context it was made
        // with. The old helper is closed first.
        if (instance == null || instance.context != App.getContext()) {
            if (instance != null) {
                instance.close();
            }
            instance = new DbHelper(App.getContext());
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses them, so "downloadId DESC" finds the
        // newest task.
        db.execSQL("CREATE TABLE task (downloadId INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT,"
                + " savePath TEXT, sourceurl TEXT, status INTEGER, progress INTEGER)");
        // DataInfoDaoHelper relies on startTime being the key for its replace-on-save.
        db.execSQL("CREATE TABLE launch (startTime INTEGER PRIMARY KEY, game_id TEXT, ip TEXT,"
                + " onlineTime INTEGER, phoneSign TEXT, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
