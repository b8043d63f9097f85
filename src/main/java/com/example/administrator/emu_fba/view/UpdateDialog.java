/*
 * Shows an update prompt whose button downloads this app's new package and then follows the
 * download's progress. onCreate binds the views and wires the button, web link and close icon, so
 * setUpdateInfo and setCloseVisible need the dialog to be created first; until then the view
 * fields are null. setUpdateInfo stores the download address, file name and web address that the
 * click handlers read. Clicking the bar starts a download tagged with the package name, and
 * onEvent picks up download events with that same tag to move the bar, change its label, or show
 * the web link on failure.
 */
package com.example.administrator.emu_fba.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.emu_fba.App;
import com.example.administrator.emu_fba.event.DownloadEvent;
import com.example.administrator.emu_fba.util.ToastUtils;
import com.example.administrator.emu_fba.util.CommonUtils;
import com.example.administrator.emu_fba.common.DownloadUtil;
import com.example.administrator.emu_fba.model.AppInfo;
import com.fc.Bjh.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private int layoutId;
    private Context context;
    private Callback listener;
    private TextView contentText;
    private TextView webLink;
    private ImageView closeButton;
    private ItemProgress progressBar;
    /**
     * These stay null until setUpdateInfo is called with non-empty content, and an empty
     * downloadUrl makes a click on the bar close the dialog with an error toast.
     */
    private String downloadUrl,fileName,webUrl;

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public interface Callback {
        void onAction();
    }

    public UpdateDialog(Context context) {
        super(context, R.style.alert_dialog);
        this.context = context;
        layoutId = R.layout.upload_alert_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        contentText = (TextView) findViewById(R.id.content_text_new);
        webLink = (TextView) findViewById(R.id.tv_web);
        closeButton = (ImageView) findViewById(R.id.close_button);
        progressBar = (ItemProgress) findViewById(R.id.ip_bar);
        progressBar.setFontColor(context.getResources().getColor(R.color.white));
        progressBar.setFontSize(context, 16f);
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(downloadUrl)){
                    UpdateDialog.this.dismiss();
                    ToastUtils.show(App.getAppContext(),"下载地址出错，请稍后重试！");
                }else {
                    AppInfo appInfo = new AppInfo();
                    // The package name is the tag onEvent matches on, which is how events for this
                    // download reach the dialog.
                    appInfo.setSourceurl(App.getAppContext().getPackageName());
                    String filePath = CommonUtils.buildApkPath(downloadUrl,fileName);
                    appInfo.setSavePath(filePath);
                    appInfo.setDownfile(downloadUrl);
                    // Does not start a second download when DownloadUtil already knows one for the
                    // same path and address.
                    if (!DownloadUtil.checkExistingTask(appInfo.getSavePath(), appInfo.getDownfile())) {
                        DownloadUtil.download(appInfo.getDownfile(), appInfo.getSavePath(), appInfo);
                    }
                }
            }
        });
        webLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openUrlInBrowser(App.getAppContext(), webUrl);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateDialog.this.dismiss();
            }
        });
        resetButtonText();
    }

    // Only reacts to download events of this app's own update package
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadEvent appDownloadEvent) {
        if (CommonUtils.trimOrEmpty(appDownloadEvent.getAppInfo().getSourceurl())
                .equals(App.getAppContext().getPackageName())) {
            // A progress of 0 shows a connecting label instead of moving the bar, while a value
            // such as 45 sets the bar to 45.
            if (appDownloadEvent.getAppInfo().getProgress() == 0) {
                progressBar.setText("正在连接...");
            } else {
                progressBar.setProgress(appDownloadEvent.getAppInfo().getProgress());
            }
            // A finished download pins the bar at 100 and offers install; a failed one removes the
            // task so it can be retried and reveals the web link as a fallback.
            if (appDownloadEvent.getAppInfo().getAppStatus() == DownloadUtil.STATUS_DOWNLOADED) {
                progressBar.setProgress(100);
                progressBar.setText("立即安装");
            } else if (appDownloadEvent.getAppInfo().getAppStatus() == DownloadUtil.STATUS_FAILED) {
                DownloadUtil.removeTask(appDownloadEvent.getAppInfo().getDownloadId(), appDownloadEvent.getAppInfo().getSavePath());
                progressBar.setText("失败");
                webLink.setVisibility(View.VISIBLE);
            }
        }
    }

    private void resetButtonText() {
        progressBar.setText("立即更新");
    }

    /**
     * Ignores every argument when content is empty and keeps the stored addresses as they were. If
     * a finished file already sits at the built path, the bar starts at 100 with the install label
     * instead of the update label set in onCreate.
     */
    public void setUpdateInfo(String content,String downloadUrl,String fileName,String webUrl){
        if(!TextUtils.isEmpty(content)){
            this.downloadUrl = downloadUrl;
            this.fileName = fileName;
            this.webUrl = webUrl;
            contentText.setText(content);
            String filePath = CommonUtils.buildApkPath(downloadUrl,fileName);
            if(DownloadUtil.isDownloaded(filePath,downloadUrl)){
                progressBar.setProgress(100);
                progressBar.setText("立即安装");
            }
        }
    }

    public void setCloseVisible(boolean isShow){
        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        closeButton.setVisibility(isShow?View.VISIBLE:View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {

    }
}
