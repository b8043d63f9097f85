package com.example.administrator.emu_fba.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.example.administrator.emu_fba.App;
import com.example.administrator.emu_fba.common.DownloadUtil;
import com.example.administrator.emu_fba.model.AppInfo;
import com.example.administrator.emu_fba.model.AppInfoDaoHelper;
import com.example.administrator.emu_fba.view.ProgressPieView;

import java.io.File;
import java.util.List;

/**
 * Joins the back end's items with their local state, and opens an item: download, install, start
 * the emulator or open the app, as far as the item has come.
 */
public class AppInfoConverter {

    public static List<AppInfo> convertList(List<AppInfo> apps) {
        for (AppInfo appInfo : apps) {
            toAppInfo(appInfo, AppInfoDaoHelper.getInstance());
        }
        return apps;
    }

    /** Gives the item its stored save path, progress and status. */
    public static AppInfo toAppInfo(AppInfo appInfo, AppInfoDaoHelper dao) {
        if (appInfo == null) {
            return null;
        }
        String url = appInfo.getDownfile();
        AppInfo task = dao.getAppByUrl(url);
        int status = 0;
        if (task != null) {
            appInfo.setSavePath(task.getSavePath());
            appInfo.setDownloadId(task.getDownloadId());
            appInfo.setProgress(task.getProgress());
            if (DownloadUtil.isDownloading(task.getSavePath(), url)) {
                status = DownloadUtil.STATUS_DOWNLOADING;
            } else if (DownloadUtil.isDownloaded(task.getSavePath(), url)) {
                status = DownloadUtil.STATUS_DOWNLOADED;
            }
        }
        if (ApkInstaller.isAppInstalled(App.getContext(), appInfo.getSourceurl())) {
            status = 5;
        }
        appInfo.setAppStatus(status);
        return appInfo;
    }

    /** The pie shows the progress while the item downloads and is hidden otherwise. */
    public static void updateProgressView(int status, int progress, ProgressPieView pie) {
        if (status == DownloadUtil.STATUS_DOWNLOADING) {
            pie.setVisibility(View.VISIBLE);
            pie.setProgress(progress);
        } else {
            pie.setVisibility(View.GONE);
        }
    }

    public static void startDownload(AppInfo appInfo, Context context) {
        open(appInfo, context, null);
    }

    /** Like startDownload, but the emulator is started for a result (request 1002). */
    public static void launch(AppInfo appInfo, Activity activity) {
        open(appInfo, activity, activity);
    }

    private static void open(AppInfo appInfo, Context context, Activity forResult) {
        String url = appInfo.getDownfile();
        String savePath = appInfo.getSavePath();
        if (ApkInstaller.isAppInstalled(context, appInfo.getSourceurl())) {
            ApkInstaller.install(context, appInfo.getSourceurl());
        } else if (DownloadUtil.isDownloaded(savePath, url)) {
            if (!appInfo.isIs_Emu()) {
                ApkInstaller.installApk(context, savePath);
                return;
            }
            String gamePath = CommonUtils.getGameDirectoryPath(appInfo.getSourceurl());
            String gamesDirectory = new File(gamePath).getParentFile().getParent();
            if (!ZipUtils.unzip(savePath, gamesDirectory)) {
                ToastUtils.showToast(context, "解压失败，请重试！");
            } else if (forResult != null) {
                CommonUtils.startEmuActivityForResult(forResult, gamePath);
            } else {
                CommonUtils.startEmuActivity(context, gamePath);
            }
        } else if (!DownloadUtil.isDownloading(savePath, url)) {
            DownloadUtil.download(url, savePath, appInfo);
        }
    }
}
