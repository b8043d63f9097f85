package com.example.administrator.emu_fba.model;

/**
 * One game or app of the home list (fields named as the back end's JSON keys), with its local
 * download state.
 */
public class AppInfo {
    private String downfile;
    private String picture;
    /**
     * Field names keep the JSON key spelling, so Gson maps them by name without annotations.
     */
    private boolean is_Emu;
    private String sourceurl;
    private String name;
    private String title;
    private String logo;
    private String id;
    private String size;
    private String downloadcount;
    private String tagname;
    private String viewnum;

    /** Local state: not part of the back end's answer. Status 2 downloading, 4 downloaded, 5 installed, 9 failed. */
    private transient String savePath;
    /**
     * This is 0 until set, which is none of the listed statuses.
     */
    private transient int appStatus;
    /**
     * A whole percent, from 0 to 100.
     */
    private transient int progress;
    /**
     * 0 means the task is not stored yet; saveTask then inserts a row and writes its id back here.
     */
    private transient long downloadId;

    public String getDownfile() {
        return downfile;
    }

    public void setDownfile(String downfile) {
        this.downfile = downfile;
    }

    public boolean isIs_Emu() {
        return is_Emu;
    }

    public void setIs_Emu(boolean is_Emu) {
        this.is_Emu = is_Emu;
    }

    public String getSourceurl() {
        return sourceurl;
    }

    public void setSourceurl(String sourceurl) {
        this.sourceurl = sourceurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDownloadcount() {
        return downloadcount;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }
}
