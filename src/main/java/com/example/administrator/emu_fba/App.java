package com.example.administrator.emu_fba;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.administrator.emu_fba.util.AnalyticsUtils;

/**
 * The application: keeps the context, a main-thread Handler and the main thread's id, and tracks
 * the online time of this launch.
 */
public class App extends Application {
    private static Context context;
    private static Handler handler;
    private static long mainThreadId;
    private static OnlineTimeTracker launchInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is kept, not the Application object; DbHelper compares against
        // this exact reference.
        context = getApplicationContext();
        // This Handler is bound to the main looper, so ApiClient callbacks posted through it run
        // on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        // onCreate runs on the main thread, so the calling thread's id is the main thread's id.
        mainThreadId = android.os.Process.myTid();
        launchInfo = new OnlineTimeTracker();
        // Registering here, before any activity starts, lets the tracker see every activity's
        // lifecycle.
        registerActivityLifecycleCallbacks(launchInfo);
    }

    /**
     * This is null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static Handler getMainHandler() {
        return handler;
    }

    public static long getMainThreadId() {
        return mainThreadId;
    }

    public static OnlineTimeTracker getLaunchInfo() {
        return launchInfo;
    }

    /**
     * Stores the online time of this launch and flushes analytics before the app closes.
     */
    public void exitApp() {
        launchInfo.saveOnlineTime();
        AnalyticsUtils.flush(this);
    }
}
