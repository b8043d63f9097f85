/*
 * Static shortcuts to the App's context, its resources and its main-thread handler, plus thread
 * dispatch and dp/px conversion. Each resource helper goes through getContext(), so App must be
 * set up before any of them is called.
 */
package com.example.administrator.emu_fba.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.example.administrator.emu_fba.App;

public class AppUtils {
  public static Context getContext() {
    return App.getContext();
  }

  public static Resources getAppResources() {
    return getContext().getResources();

  }

  /**
   * 获取string字符串
   *
   * @param resId string的id
   * @return 字符串
   */
  public static String getString(int resId) {
    return getAppResources().getString(resId);
  }

  /**
   * 获取格式化字符串
   *
   * @param resId    格式化的字符串id
   * @param formatAs %s，用来替换字符串
   * @return 格式化字符串
   */
  public static String getFormattedString(int resId, Object... formatAs) {
    return getAppResources().getString(resId, formatAs);
  }

  /**
   * 获取字符串数组
   */
  public static String[] getStringArray(int resId) {
    return getAppResources().getStringArray(resId);
  }

  /**
   * 获取color的int值
   */
  public static int getColor(int resId) {
    return getAppResources().getColor(resId);

  }

  public static String getPackageName() {
    return getContext().getPackageName();
  }

  public static long getMainThreadId() {
    return App.getMainThreadId();
  }

  public static Handler getHandler() {
    return App.getMainHandler();
  }


  /**
   * 判断当前线程是否在主线程，如果是则直接执行，否则用handler执行
   */
  public static void runOnUiThread(Runnable runnable) {
    // Compares the calling thread's id with the id App stores. A match runs the runnable
    // synchronously, before this method returns. Any other thread only queues it on App's main
    // handler, so it runs later.
    if (android.os.Process.myTid() == getMainThreadId()) {
      runnable.run();
    } else {
      getHandler().post(runnable);
    }
  }

  /**
   * 将dp值转为px值
   */
  public static int dpToPx(int dp) {
    float density = getAppResources().getDisplayMetrics().density;
    // Adding 0.5 before the int cast rounds to nearest: 10dp at density 1.5 gives 15.5, which
    // becomes 15; 11dp gives 16.5 + 0.5 = 17.
    return (int) (dp * density + 0.5f);
  }

  /**
   * 将px值转为dp值
   */
  public static int pxToDp(int px) {
    float density = getAppResources().getDisplayMetrics().density;
    // Rounds to the nearest integer. At density 1.5, 15px gives 10 + 0.5 and becomes 10, and 16px
    // gives 10.67 + 0.5 and becomes 11.
    return (int) (px / density + 0.5f);
  }

  /**
   * 获取状态栏高度
   */
  public static int getStatusBarHeight() {
    int statusBarHeight = 0;
    // getIdentifier returns 0 when the platform has no such dimen, so the height then stays 0.
    int resourceId = getAppResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      statusBarHeight = getAppResources().getDimensionPixelSize(resourceId);
    }
    return statusBarHeight;

  }
}
