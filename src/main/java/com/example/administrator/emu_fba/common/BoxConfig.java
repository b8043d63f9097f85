package com.example.administrator.emu_fba.common;

import android.text.TextUtils;

/**
 * The game box app that the home list names (Box_baoming and Box_downfile).
 */
public class BoxConfig {
    public static String boxPackageName;
    public static String boxDownloadUrl;

    /**
     * Both values must be non-empty. Null or "" counts as not configured.
     */
    public static boolean isBoxConfigured() {
        return !TextUtils.isEmpty(boxPackageName) && !TextUtils.isEmpty(boxDownloadUrl);
    }
}
