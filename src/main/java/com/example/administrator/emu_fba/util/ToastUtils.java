package com.example.administrator.emu_fba.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread whatever thread asks.
 */
public class ToastUtils {
    public static void showToast(final Context context, final String text) {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, context.getString(resId));
    }
}
