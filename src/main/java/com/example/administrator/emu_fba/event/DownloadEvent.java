package com.example.administrator.emu_fba.event;

import com.example.administrator.emu_fba.model.AppInfo;

/**
 * The state of one download: its address, save path, status and progress.
 */
public class DownloadEvent {
    /**
     * DownloadUtil passes a copy made when the event is posted, not the live task.
     */
    private final AppInfo appInfo;

    public DownloadEvent(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}
