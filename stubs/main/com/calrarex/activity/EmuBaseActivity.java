/*
 * Plain stand-in for the arcade emulator's base activity (the emulator is not rebuilt). As the
 * emulator's host part it holds the root ad view container, with buttons that show and close the
 * banner (BannerInfo) and the interstitial (InterstitialADInfo), and it runs the gamepad SDK
 * (ControllerMonitor), showing the last pad event and the pad's validation result.
 */
package com.calrarex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrarex.banner.BannerInfo;
import com.calrarex.banner.InterstitialADInfo;
import com.ixbevo.controller.core.ControllerListener;
import com.ixbevo.controller.core.ControllerMonitor;
import com.ixbevo.controller.core.PadKeyEvent;
import com.ixbevo.controller.core.PadMotionEvent;
import com.ixbevo.controller.core.PadStateEvent;

public class EmuBaseActivity extends Activity {
    /** The ad ids the emulator is built with; an empty id means no ad. */
    public static String adAppId = "YOUR_AD_APP_ID";
    public static String bannerAdId = "YOUR_BANNER_AD_ID";
    public static String interstitialAdId = "YOUR_INTERSTITIAL_AD_ID";
    public static int bannerType = 8;

    protected TextView infoView;
    private TextView padEventView;
    private TextView padInfoView;
    private LinearLayout adParent;
    private BannerInfo bannerInfo;
    private InterstitialADInfo interstitialInfo;
    private ControllerMonitor monitor;

    private final Handler padHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10000) {
                padInfoView.setText((msg.arg1 == 1 ? "Papa pad: " : "not a Papa pad: ") + msg.obj);
            }
        }
    };

    private final ControllerListener padListener = new ControllerListener() {
        @Override
        public void onKeyDown(int keyCode, PadKeyEvent event) {
            padEventView.setText("onKeyDown " + keyCode + " " + event);
        }

        @Override
        public void onKeyUp(int keyCode, PadKeyEvent event) {
            padEventView.setText("onKeyUp " + keyCode + " " + event);
        }

        @Override
        public void onLeftStick(float x, float y, PadMotionEvent event) {
            padEventView.setText("onLeftStick " + x + "," + y + " " + event);
        }

        @Override
        public void onRightStick(float x, float y, PadMotionEvent event) {
            padEventView.setText("onRightStick " + x + "," + y + " " + event);
        }

        @Override
        public void onStateEvent(PadStateEvent event) {
            padEventView.setText("onStateEvent " + event);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        infoView = new TextView(this);
        root.addView(infoView);
        FrameLayout adRoot = new FrameLayout(this);
        adParent = new LinearLayout(this);
        adParent.addView(adRoot);
        adParent.setVisibility(View.GONE);
        bannerInfo = new BannerInfo(this, adRoot, bannerAdId, adAppId, bannerType);
        interstitialInfo = new InterstitialADInfo(this, adRoot, interstitialAdId, adAppId, 0);
        root.addView(button("Show banner", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerInfo.setAdId(bannerAdId);
                bannerInfo.setType(bannerType);
                bannerInfo.showAd();
            }
        }));
        root.addView(button("Close banner", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerInfo.closeAd();
            }
        }));
        root.addView(button("Show interstitial", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialInfo.showAd();
            }
        }));
        root.addView(button("Close interstitial", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialInfo.closeAd();
            }
        }));
        padEventView = new TextView(this);
        root.addView(padEventView);
        padInfoView = new TextView(this);
        root.addView(padInfoView);
        root.addView(adParent);
        setContentView(root);

        monitor = ControllerMonitor.getInstance(this);
        monitor.setListener(padListener, padHandler);
        monitor.startMonitor();
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    public void setRootAdViewParentVisible(boolean visible) {
        adParent.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getDevice() != null && (event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
            return monitor.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return monitor.dispatchGenericMotionEvent(event) || super.dispatchGenericMotionEvent(event);
    }

    @Override
    protected void onDestroy() {
        monitor.stopMonitor();
        super.onDestroy();
    }
}
