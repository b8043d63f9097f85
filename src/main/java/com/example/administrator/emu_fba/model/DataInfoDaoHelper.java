package com.example.administrator.emu_fba.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The launch records, one per start time.
 */
public class DataInfoDaoHelper {
    private static final DataInfoDaoHelper INSTANCE = new DataInfoDaoHelper();

    public static DataInfoDaoHelper getInstance() {
        return INSTANCE;
    }

    /** Inserts the record, or replaces the one with the same start time. */
    public void saveApp(DataInfo dataInfo) {
        ContentValues values = new ContentValues();
        values.put("startTime", dataInfo.getStartTime());
        values.put("game_id", dataInfo.getGame_id());
        values.put("ip", dataInfo.getIp());
        values.put("onlineTime", dataInfo.getOnlineTime());
        values.put("phoneSign", dataInfo.getPhoneSign());
        values.put("status", dataInfo.getStatus());
        DbHelper.database().insertWithOnConflict("launch", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public DataInfo getAppByStartTime(long startTime) {
        List<DataInfo> found = query("startTime = ?", new String[]{String.valueOf(startTime)});
        // At most one row can match, because startTime is the key. Returns null when none does.
        return found.isEmpty() ? null : found.get(0);
    }

    public List<DataInfo> getAllApp() {
        // Returns every record, oldest start time first, or an empty list when there are none.
        return query(null, null);
    }

    public void deleteAppByStartTime(long startTime) {
        // Deleting a start time that is not stored changes nothing.
        DbHelper.database().delete("launch", "startTime = ?", new String[]{String.valueOf(startTime)});
    }

    private List<DataInfo> query(String where, String[] args) {
        List<DataInfo> result = new ArrayList<>();
        // Null where and args select every row. Rows come back ordered by startTime ascending.
        Cursor cursor = DbHelper.database().query("launch", null, where, args, null, null, "startTime");
        try {
            while (cursor.moveToNext()) {
                DataInfo dataInfo = new DataInfo();
                dataInfo.setStartTime(cursor.getLong(cursor.getColumnIndexOrThrow("startTime")));
                dataInfo.setGame_id(cursor.getString(cursor.getColumnIndexOrThrow("game_id")));
                dataInfo.setIp(cursor.getString(cursor.getColumnIndexOrThrow("ip")));
                dataInfo.setOnlineTime(cursor.getLong(cursor.getColumnIndexOrThrow("onlineTime")));
                dataInfo.setPhoneSign(cursor.getString(cursor.getColumnIndexOrThrow("phoneSign")));
                dataInfo.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                result.add(dataInfo);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
