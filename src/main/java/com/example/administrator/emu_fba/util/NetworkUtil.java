package com.example.administrator.emu_fba.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.administrator.emu_fba.App;

/**
 * The active connection.
 */
public class NetworkUtil {
    public static final int TYPE_NONE = -1;

    /** ConnectivityManager's type of the active connection, or TYPE_NONE. */
    public static int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : TYPE_NONE;
    }
}
