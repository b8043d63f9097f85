package com.example.administrator.emu_fba.util;

import android.util.Log;

/**
 * The app's log.
 */
public class Logger {
    private static final String TAG = "emu_fba";

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
