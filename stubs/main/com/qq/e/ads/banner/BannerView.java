/*
 * Plain stand-in for the ad service's SDK (not rebuilt): a banner is a plain view with the word AD.
 * loadAD answers on the main thread: an ad when app id and ad id are set, else no ad.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {
    public static final int NO_AD = 5004;
    private final String appId;
    private final String adId;
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String adId) {
        super(activity);
        this.appId = appId;
        this.adId = adId;
        setText("AD");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.YELLOW);
    }

    /**
     * The interval is ignored here, unlike the ad SDK, which reloads the banner every given number
     * of seconds.
     */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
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
                    listener.onADReceiv();
                }
            }
        });
    }
}
