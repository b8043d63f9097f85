/*
 * Plain stand-in for the ad service's SDK (not rebuilt): an interstitial is a plain popup with the
 * word AD. loadAD answers on the main thread: an ad when app id and ad id are set, else no ad.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

public class InterstitialAD {
    public static final int NO_AD = 5004;
    private final Activity activity;
    private final String appId;
    private final String adId;
    private AbstractInterstitialADListener listener;
    private Dialog popup;

    public InterstitialAD(Activity activity, String appId, String adId) {
        this.activity = activity;
        this.appId = appId;
        this.adId = adId;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adId)) {
                    listener.onNoAD(NO_AD);
                } else {
                    listener.onADReceive();
                }
            }
        });
    }

    public void show() {
        closePopupWindow();
        TextView text = new TextView(activity);
        text.setText("AD");
        popup = new Dialog(activity);
        popup.setContentView(text);
        // the screen behind stays usable
        popup.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        popup.show();
    }

    public void closePopupWindow() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        popup = null;
    }
}
