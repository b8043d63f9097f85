/*
 * Static wrappers that pass each call straight to the MobclickAgent analytics SDK, with two app
 * key constants kept beside them.
 */
package com.example.administrator.emu_fba.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class AnalyticsUtils {

    public static final String appKeyPrimary = "YOUR_UMENG_APP_KEY_PRIMARY";
    public static final String appKeySecondary = "YOUR_UMENG_APP_KEY_SECONDARY";

    public static void setDebugMode(boolean enable) {
        MobclickAgent.setDebugMode(enable);
    }

    /**
     * 用于表明使用场景的类型
     */
    public static void setScenarioType(Context context, MobclickAgent.EScenarioType type) {
        MobclickAgent.setScenarioType(context, type);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * Pair with onPause from the same screen so the SDK can measure the time between resume and
     * pause.
     */
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPageStart(String tag) {
        MobclickAgent.onPageStart(tag);
    }

    public static void onPageEnd(String tag) {
        MobclickAgent.onPageEnd(tag);
    }

    /**
     * 自定义事件(含事件参数)
     */
    public static void onEventWithDuration(Context context, String eventId, Map<String, String> map, int duration) {
        // The map carries the event parameters and duration is passed as the event's numeric
        // value.
        MobclickAgent.onEventValue(context, eventId, map, duration);
    }

    public static void flush(Context context) {
        MobclickAgent.onKillProcess(context);
    }

    public static void disableSessionCollection() {
        // Passing false turns off the SDK's automatic activity duration tracking, which leaves
        // page timing to onPageStart and onPageEnd.
        MobclickAgent.openActivityDurationTrack(false);
    }
}
