package com.example.administrator.emu_fba.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across launches in SharedPreferences.
 */
public class IdStorage {
    public static final String DEFAULT_BASE_URL = "http://api.example/";
    /**
     * All keys below share this one private preferences file.
     */
    private static final String PREFS = "id_storage";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String loadBaseUrl(Context context) {
        // Returns DEFAULT_BASE_URL until a value has been saved.
        return prefs(context).getString("base_url", DEFAULT_BASE_URL);
    }

    public static void saveBaseUrl(Context context, String baseUrl) {
        // apply writes to disk in the background, but the next load already sees the new value.
        prefs(context).edit().putString("base_url", baseUrl).apply();
    }

    public static String loadHomeCache(Context context) {
        // Returns null when nothing has been cached yet.
        return prefs(context).getString("home_cache", null);
    }

    public static void saveHomeCache(Context context, String json) {
        prefs(context).edit().putString("home_cache", json).apply();
    }

    public static boolean isInstallReported(Context context) {
        // Returns false until setInstallReported(true) has been called.
        return prefs(context).getBoolean("install_reported", false);
    }

    public static void setInstallReported(Context context, boolean reported) {
        prefs(context).edit().putBoolean("install_reported", reported).apply();
    }

    public static String loadInstallId(Context context) {
        // Returns null until an id has been saved.
        return prefs(context).getString("install_id", null);
    }

    public static void saveInstallId(Context context, String installId) {
        prefs(context).edit().putString("install_id", installId).apply();
    }
}
