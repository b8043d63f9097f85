package com.example.administrator.emu_fba.model;

/**
 * The record of one launch: when it started, where, and how long the app was in front.
 */
public class DataInfo {
    /**
     * This is also the launch table's primary key, so two records with the same start time replace
     * each other when saved.
     */
    private long startTime;
    /**
     * Named like its column in the launch table and its report parameter.
     */
    private String game_id;
    private String ip;
    private long onlineTime;
    private String phoneSign;
    private int status;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getPhoneSign() {
        return phoneSign;
    }

    public void setPhoneSign(String phoneSign) {
        this.phoneSign = phoneSign;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
