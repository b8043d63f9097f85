/*
 * Measures how long the app stays in the foreground and stores it in a DataInfo record keyed by
 * the first resume time. The first resume in the process creates that record with start time, game
 * id, IP, device identifier and network type. Each resume with no open interval starts one. When
 * the last started activity stops, the open interval is added to the total and the record is
 * rewritten. Works only once registered as activity lifecycle callbacks.
 */
package com.example.administrator.emu_fba;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.example.administrator.emu_fba.model.DataInfo;
import com.example.administrator.emu_fba.model.DataInfoDaoHelper;
import com.example.administrator.emu_fba.util.AppUtils;
import com.example.administrator.emu_fba.util.CommonUtils;
import com.example.administrator.emu_fba.util.DeviceUtil;
import com.example.administrator.emu_fba.util.Logger;
import com.example.administrator.emu_fba.util.NetworkUtil;
import com.fc.Bjh.R;

public class OnlineTimeTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Activities between onStart and onStop; zero means no activity of the app is visible.
     */
    private int startedCount = 0;

    /**
     * Start in milliseconds of the current foreground interval, or -1 when none is open.
     */
    private long resumeTime = -1L;

    /**
     * Milliseconds summed over closed intervals, kept in memory even when no record is found.
     */
    private long totalOnlineTime = 0L;

    /**
     * Static, so every instance shares it for the life of the process; it is also the key used to
     * find the stored record.
     */
    public static long appStartTime = -1L;

    DataInfoDaoHelper dataInfoHelper = new DataInfoDaoHelper();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Incremented on start and decremented on stop, so an activity that resumes again under a
        // closing dialog-themed one is counted once.
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.info("onlineTime onActivityResumed=" + appStartTime);
        if (appStartTime <= 0) {
            appStartTime = System.currentTimeMillis();
            DataInfo dataInfo = new DataInfo();
            dataInfo.setStartTime(appStartTime);
            dataInfo.setGame_id(AppUtils.getAppResources().getString(R.string.app_id));
            dataInfo.setIp(CommonUtils.trimOrEmpty(DeviceUtil.getLocalIpAddress(App.getContext())));
            dataInfo.setOnlineTime(0);
            dataInfo.setPhoneSign(DeviceUtil.getPhoneIdentifier(App.getContext()));
            dataInfo.setStatus(NetworkUtil.getNetworkType());
            dataInfoHelper.saveApp(dataInfo);
        }
        // An interval already open is kept when switching screens: resume at 1000, a second screen
        // resumes at 5000 and leaves 1000, the last stop at 9000 adds 8000.
        if (resumeTime <= 0) {
            resumeTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.info("onlineTime onActivityStopped");
        startedCount--;
        // When switching screens the new one starts before the old one stops, so the count goes 1,
        // 2, 1 and never reaches zero.
        if (startedCount == 0) {
            saveOnlineTime();
        }
    }

    public void saveOnlineTime() {
        if(resumeTime > 0){
            totalOnlineTime = totalOnlineTime + (System.currentTimeMillis() - resumeTime);
        }
        DataInfo dataInfo = dataInfoHelper.getAppByStartTime(appStartTime);
        if(null != dataInfo){
            dataInfo.setOnlineTime(totalOnlineTime);
            dataInfoHelper.saveApp(dataInfo);
        }
        Logger.info("onlineTime=" + totalOnlineTime);
        // Closing the interval here stops the same time being added twice if this runs again
        // before the next resume.
        resumeTime = -1;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.info("onActivityDestroyed");
        // Writes the total as it stands; time since the last resume is not added here, only in
        // saveOnlineTime.
        DataInfo dataInfo = dataInfoHelper.getAppByStartTime(appStartTime);
        if(null != dataInfo){
            dataInfo.setOnlineTime(totalOnlineTime);
            dataInfoHelper.saveApp(dataInfo);
        }
    }

    public long getAppStartTime() {
        return appStartTime;
    }
}
