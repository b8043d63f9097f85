/*
 * Shows a centered loading dialog with a looping frame animation and an optional message, and can
 * close itself after a set time. create builds a new dialog and stores it in a static field, and
 * setMessage and onWindowFocusChanged act on that stored dialog rather than on the object they are
 * called on. setDelay must come before show, because show reads the delay when it posts a delayed
 * message to the handler. dismiss removes that pending message, so closing the dialog by hand
 * cancels the timer.
 */
package com.example.administrator.emu_fba.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.emu_fba.util.AppUtils;
import com.fc.Bjh.R;

public class LoadingDialog extends Dialog {

    /**
     * 10*1000 = 10,000 milliseconds, the unit the handler's delayed message uses.
     */
    public static final int DEFAULT_DELAY = 10*1000;
    private final int type = 1;
    /**
     * Replaced on each create call, so it refers to the latest dialog built.
     */
    private static LoadingDialog instance = null;
    private Handler handler ;
    private int delay = -1;

    private LoadingDialog(Context context) {
        super(context, R.style.custom_progress_dialog);
        handler = new Handler() {

            // Closes the dialog once the delay set by setDelay has passed
            @Override
            public void handleMessage(Message msg) {
                if (isShowing()) {
                    dismiss();
                }

            }
        };
        initView();
    }

    private void initView() {
        this.setContentView(R.layout.customprogressdialog);
    }

    public static LoadingDialog create(Context context) {
        instance = new LoadingDialog(context);
        instance.setContentView(R.layout.customprogressdialog);
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        instance.getWindow().getAttributes().alpha = 1.0f;
        return instance;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (instance != null) {
            // Runs on both focus gain and loss, so the animation drawable is fetched again and
            // restarted each time.
            ImageView imageView = (ImageView) instance
                    .findViewById(R.id.loadingImageView);
            AnimationDrawable animationDrawable = (AnimationDrawable) AppUtils
                    .getAppResources().getDrawable(R.drawable.progress_round);
            imageView.setBackgroundDrawable(animationDrawable);
            animationDrawable.start();
        }
    }

    public LoadingDialog setMessage(String content) {
        TextView tv = (TextView) instance.findViewById(R.id.id_tv_loadingmsg);
        if (tv != null)
            tv.setText(content);
        return instance;
    }

    // A value of -1 disables the automatic dismissal
    public void setDelay(int delay) {
        this.delay = delay;
    }

    @Override
    public void show() {
        if (delay != -1) {
            handler.sendEmptyMessageDelayed(1, delay);
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (delay != -1) {
            handler.removeMessages(1);
        }
        super.dismiss();
    }

}
