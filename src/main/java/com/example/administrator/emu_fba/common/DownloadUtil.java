package com.example.administrator.emu_fba.common;

import com.example.administrator.emu_fba.App;
import com.example.administrator.emu_fba.common.thread.ThreadPoolHolder;
import com.example.administrator.emu_fba.event.DownloadEvent;
import com.example.administrator.emu_fba.model.AppInfo;
import com.example.administrator.emu_fba.model.AppInfoDaoHelper;
import com.example.administrator.emu_fba.util.ApkInstaller;
import com.example.administrator.emu_fba.util.Logger;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads files over HTTP in the background. Each task is kept in AppInfoDaoHelper, and a
 * DownloadEvent is posted as its progress moves (status 2), when it is done (4) and when it fails (9).
 */
public class DownloadUtil {
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_DOWNLOADED = 4;
    public static final int STATUS_FAILED = 9;

    /**
     * Holds the addresses with a download in flight. It is synchronized because the main thread
     * adds to it and pool threads remove from it.
     */
    private static final Set<String> RUNNING = Collections.synchronizedSet(new HashSet<String>());

    /** A finished task whose file is still there. */
    public static boolean isDownloaded(String savePath, String url) {
        // Only the newest row for the address is checked, because the query orders by downloadId
        // descending.
        AppInfo task = AppInfoDaoHelper.getInstance().getAppByUrl(url);
        return task != null && task.getAppStatus() == STATUS_DOWNLOADED && savePath != null
                && savePath.equals(task.getSavePath()) && new File(savePath).isFile();
    }

    /**
     * Only the address is used here, so any running download of this url counts.
     */
    public static boolean isDownloading(String savePath, String url) {
        return RUNNING.contains(url);
    }

    /**
     * True when a task exists for this address: a running one, or a finished one, whose APK is
     * then handed to the installer.
     */
    public static boolean checkExistingTask(String savePath, String url) {
        // A running download is reported before an older finished row for the same address is
        // considered.
        if (isDownloading(savePath, url)) {
            return true;
        }
        if (isDownloaded(savePath, url)) {
            ApkInstaller.installApk(App.getContext(), savePath);
            return true;
        }
        return false;
    }

    /** Drops the task and its file. */
    public static void removeTask(long downloadId, String savePath) {
        AppInfoDaoHelper.getInstance().deleteTask(downloadId);
        if (savePath != null) {
            new File(savePath).delete();
        }
    }

    public static void download(final String url, final String savePath, final AppInfo appInfo) {
        // add returns false when the url is already running, so a second call for the same address
        // does nothing.
        if (!RUNNING.add(url)) {
            return;
        }
        final AppInfo task = new AppInfo();
        task.setDownfile(url);
        task.setSavePath(savePath);
        // appInfo must be non-null. Only its sourceurl is kept.
        task.setSourceurl(appInfo.getSourceurl());
        task.setAppStatus(STATUS_DOWNLOADING);
        AppInfo old = AppInfoDaoHelper.getInstance().getAppByUrl(url);
        // Reusing the old row's id makes saveTask update that row instead of inserting another.
        if (old != null) {
            task.setDownloadId(old.getDownloadId());
        }
        AppInfoDaoHelper.getInstance().saveTask(url, task);
        // The first event goes out with status 2 and progress 0, before any bytes arrive.
        post(task);
        ThreadPoolHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url, new File(savePath), task);
                    // fetch never records 100 itself, so completion is marked only here, once the
                    // whole file is written.
                    task.setProgress(100);
                    task.setAppStatus(STATUS_DOWNLOADED);
                } catch (IOException e) {
                    Logger.info("download failed " + url + " " + e);
                    task.setAppStatus(STATUS_FAILED);
                }
                // The final state is saved before the url leaves RUNNING. Otherwise
                // checkExistingTask could see neither a running nor a finished task in between,
                // and start a second download.
                AppInfoDaoHelper.getInstance().saveTask(url, task);
                RUNNING.remove(url);
                post(task);
            }
        });
    }

    private static void fetch(String url, File file, AppInfo task) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Allows 10 s to connect and 10 s between reads. A stalled server ends the task as
        // STATUS_FAILED.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // This is -1 when the server sends no length; progress then stays 0 until the download
            // finishes.
            long length = connection.getContentLength();
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // For example, 3,000,000 of 12,000,000 bytes gives 25. done * 100 is computed
                    // in long, so large files do not overflow.
                    int progress = length > 0 ? (int) (done * 100 / length) : 0;
                    // The task is saved and posted only when the whole percent changes, giving at
                    // most 99 updates per file. 100 is left to the caller.
                    if (progress != task.getProgress() && progress < 100) {
                        task.setProgress(progress);
                        AppInfoDaoHelper.getInstance().saveTask(url, task);
                        post(task);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void post(AppInfo task) {
        // Subscribers get a snapshot, so later changes made on the download thread cannot alter an
        // event already posted.
        AppInfo copy = new AppInfo();
        copy.setDownfile(task.getDownfile());
        copy.setSavePath(task.getSavePath());
        copy.setSourceurl(task.getSourceurl());
        copy.setAppStatus(task.getAppStatus());
        copy.setProgress(task.getProgress());
        copy.setDownloadId(task.getDownloadId());
        EventBus.getDefault().post(new DownloadEvent(copy));
    }
}
