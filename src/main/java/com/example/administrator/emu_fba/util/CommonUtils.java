/*
 * Stateless helpers for the app. They parse strings leniently, falling back to 0 or "", and format
 * dates and large counts. They also build and delete paths under the public "OEM_fba_game/fc"
 * folder, sign request parameters with MD5 and start the emulator, browser or other activities.
 * The banner and game-box helpers fill an AppInfo and pass its save path and download URL to
 * DownloadUtil. The only shared state is a weakly held Calendar that formatDate reuses.
 */
package com.example.administrator.emu_fba.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.example.administrator.emu_fba.App;
import com.example.administrator.emu_fba.activity.StartEmuActivity;
import com.example.administrator.emu_fba.common.BoxConfig;
import com.example.administrator.emu_fba.common.DownloadUtil;
import com.example.administrator.emu_fba.model.AppInfo;
import com.example.administrator.emu_fba.model.HomeInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonUtils {

		/**
		 * Null and "" both become "0". Other input is trimmed, so "  " becomes "" rather than "0".
		 */
		public static String trimOrZero(String value) {
		return TextUtils.isEmpty(value)?"0":value.trim();
	}

	/**
	 * Builds a new formatter on each call, using the device's default time zone and locale.
	 */
	public static String formatDateTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(new Date(time));
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}
	public static String trimOrEmpty(String value) {
		return TextUtils.isEmpty(value) ?"":value.trim();
	}

	/**
	 * A parse failure leaves the number at 0, so the raw text still gets the suffix: "abc" becomes
	 * "abc次下载". Counts of 10000 and up are shown in units of 10000, so "25000" becomes "2万+次下载",
	 * while "9999" becomes "9999次下载". A negative count such as "-5" is returned unchanged. The
	 * text is not trimmed, so " 12" fails to parse and is treated as 0.
	 */
	public static String formatDownloadCount(String downloadCount) {
		int downloadCountNum = 0;
		try {
			downloadCountNum = Integer.parseInt(downloadCount);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if(downloadCountNum>=0){
			if((downloadCountNum/10000)<1){
				downloadCount=downloadCount+"次下载";
			}else{
				downloadCount=downloadCountNum/10000+"万+"+"次下载";
			}
		}
		return downloadCount;
	}

    /**
     * The text is trimmed and parsed in base 10. Empty input, non-digits and values beyond the int
     * range all give 0.
     */
    public static int parseIntOrZero(String num) {
		int result = 0;
		if(!TextUtils.isEmpty(num)) {
			try {
				result = Integer.parseInt(num.trim(), 10);
			} catch (NumberFormatException e) {

			}
		}
		return result;
	}

	/**
	 * Also returns "" when the object's toString gives null or "".
	 */
	public static String toStringOrEmpty(Object item) {
		if(item == null) {
			return "";
		}
		String toString = item.toString();
		return TextUtils.isEmpty(toString) ? "" : toString;
	}

	public static final void startActivity(Activity activity, Class<?> clazz, Bundle extra){
		Intent intent = new Intent(activity,clazz);
		if(extra != null){
			intent.putExtras(extra);
		}
		activity.startActivity(intent);
	}

	/**
	 * @param fileName 文件名
     */
	public static String getExternalFilePath(String fileName) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File dir = Environment.getExternalStoragePublicDirectory("OEM_fba_game/fc");
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
			return dir.getPath() + File.separator + fileName;
		}
		return null;
	}

	public static String buildPublicPath(String parent,String fileName){
		if (fileName == null) {
			return null;
		}
		// Appends fileName to the public external directory named by parent, for example
		// ".../OEM_fba_game/fc/apk/game.apk". A null fileName gives null.
		return Uri.withAppendedPath(Uri.fromFile(Environment.getExternalStoragePublicDirectory(parent)), fileName).getPath();
	}

	/**
	 * Children are deleted first because File.delete only removes empty directories. Their results
	 * are ignored, so the return value is that of the final directory delete. A path that is
	 * neither a file nor a directory, such as a missing one, returns true.
	 */
	public static boolean deleteRecursively(File directory) {
		boolean deleteResult = true;
		if (directory.isFile()) return directory.delete();
		if (directory.isDirectory()) {
			File[] files = directory.listFiles();
			if (files == null || files.length == 0) {
				return directory.delete();
			}
			for (File file : files) {
				deleteRecursively(file);
			}
			return directory.delete();
		}
		return deleteResult;
	}

	/**
	 * The game name appears twice: ".../OEM_fba_game/fc/kof/kof".
	 */
	public static String getGameDirectoryPath(String gameName) {
		return Environment.getExternalStorageDirectory().getPath() + File.separator
				+ "OEM_fba_game/fc" + File.separator + gameName + File.separator
				+ gameName;
	}

	/**
	 * The Calendar is held weakly, so the garbage collector may reclaim it between calls;
	 * formatDate recreates it when it is gone.
	 */
	private static WeakReference<Calendar> calendarRef;

	public static String formatDate(long time) {
        if(calendarRef == null || calendarRef.get() == null){
            calendarRef = new WeakReference<Calendar>(Calendar.getInstance());
        }
		Calendar c = calendarRef.get();
		c.setTimeInMillis(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(c.getTime());
	}

	/**
	 * Text containing "." goes through parseDoubleOrZero and is truncated, so "3.9" gives 3. Other
	 * text is trimmed and parsed as a long. Null and unparsable input give 0.
	 */
	public static long parseLongOrZero(String num) {
		long def=0;
		if(num!=null){
			try {
				if (num.contains(".")) {
					def=CommonUtils.parseDoubleOrZero(num).longValue();
				}else{
					def=Long.parseLong(num.trim());
				}
			} catch (NumberFormatException e) {
			}
		}else{
			def=0;
		}

		return def;
	}

	/**
	 * Returns a boxed Double. Any exception, null input included, leaves 0.0.
	 */
	public static Double parseDoubleOrZero(String num){
		Double def=0.0;
        try {
            def=Double.parseDouble(num);
        }catch (Exception e){}
		return def;
	}
	public static boolean isEmptyText(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Same scaling as formatDownloadCount, except that negative counts also get the suffix: "-3"
	 * becomes "-3" + suffix, and "30000" becomes "3万+" + suffix.
	 */
	public static String formatCountWithSuffix(String count, String suffix) {
		int def = 0;
		try {
			def = Integer.parseInt(count);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (def >= 0) {
			if ((def / 10000) < 1) {
				count = count + suffix;
			} else {
				count = def / 10000 + "万+" + suffix;
			}
		} else {
			count = count + suffix;
		}
		return count;
	}

	/**
	 * Parses the trimmed toString of the object, so " 42 " gives 42, while 4.5 fails and gives 0.
	 */
	public static int toIntSafe(Object obj) {
		int result = 0;
		if(obj != null){
			try {
				result = Integer.valueOf(obj.toString().trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	/**
	 * A value that does not start with "http" is treated as relative and prefixed with host. The
	 * check runs on the trimmed value, but the untrimmed coverUrl is what gets concatenated or
	 * returned.
	 */
	public static final String resolveUrl(String host, String coverUrl) {
		return !CommonUtils.trimOrEmpty(coverUrl).startsWith("http") ? (host + coverUrl) : coverUrl;
	}

	public static void showH5Notice(Context context) {
        ToastUtils.showToast(context, "H5！");
    }

	public static void finishActivity(Activity activity) {
		activity.finish();
	}

	/**
	 * Checks ".../OEM_fba_game/fc/<gameName>", one level above the path that getGameDirectoryPath
	 * returns.
	 */
	public static boolean isGameDirectoryExists(String gameName){
		boolean result = false;
		String state = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state)) {
			String filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "OEM_fba_game/fc"
					+ File.separator + gameName;
			File dir = new File(filePath);
			if (dir.exists() && dir.isDirectory()) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 参数按名排序后拼接，加上签名密钥后取MD5
	 *
	 * @param params 请求参数
	 * @param secretKey 作为参数 s 加入
	 */
	public static String buildSignedQuery(HashMap<String, String> params,String secretKey) {
		Map<String, String> realParams=new HashMap<>();
		realParams.putAll(params);
        realParams.put("s", secretKey);
        List<Map.Entry<String, String>> paramsList = new ArrayList<Map.Entry<String, String>>(
                realParams.entrySet());
        // 按照参数名升序排列
        Collections.sort(paramsList, new Comparator<Map.Entry<String, String>>() {
                    public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                        return o1.getKey().compareTo(o2.getKey());
                    }
                });
        // 把参数名和参数值转换为：name1=value1&name2=value2
        StringBuffer paramStrBuffer = new StringBuffer();
        for (Map.Entry<String, String> item : paramsList) {
            String key = item.getKey().toString();
            String val = item.getValue().toString();
            if (paramStrBuffer.length() > 0) {
                paramStrBuffer.append("&");
            }
            paramStrBuffer.append(key);
            paramStrBuffer.append("=");
            paramStrBuffer.append(val);
        }
        // logged before the signing secret is appended
        Logger.info("paramsStr=" + paramStrBuffer.toString());
        // The constant is appended straight after the last value with no separator, and the MD5 of
        // the whole string is returned.
        String str="YOUR_SIGN_SECRET";
        paramStrBuffer.append(str);
        String paramsStr = paramStrBuffer.toString();
        return Md5Util.md5(paramsStr);
	}

	/**
	 * Returns 0 if the package lookup fails.
	 */
	public static int getVersionCode(Context context) {
		int currentVersion = 0;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			currentVersion = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return currentVersion;
	}

	/**
	 * Resolves the label through labelRes. If the label was set as literal text, labelRes is 0 and
	 * getString throws, so the method returns null, as it does on any other exception.
	 */
	public static String getAppName(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			return context.getResources().getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity. The path
	 * travels in the "romPath" extra.
	 */
	public static void startEmuActivity(Context context, String uriPath) {
		Intent intent = new Intent( context, StartEmuActivity.class);
		intent.putExtra("romPath",uriPath);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	public static void startEmuActivityForResult(Activity activity, String uriPath) {
		Intent intent = new Intent( activity, StartEmuActivity.class);
		intent.putExtra("romPath",uriPath);
		// The result comes back to the activity's onActivityResult with request code 1002, which
		// the caller must match.
		activity.startActivityForResult(intent, 1002);
	}

	/**
	 * The game is marked as an emulator game only when the trimmed link ends with ".zip". The
	 * banner title becomes both name and title. The save path is ".../OEM_fba_game/fc/apk/<trimmed
	 * title>.apk". A null banner returns null.
	 */
	public static AppInfo bannerToAppInfo(HomeInfo.DataBean.BannerBean banner) {
		if (banner == null) {
			return null;
		}
		AppInfo appInfo = new AppInfo();
		String linkUrl = CommonUtils.trimOrEmpty(banner.getGame_link());
		if (linkUrl.endsWith(".zip")) {
			appInfo.setIs_Emu(true);
		}else{
			appInfo.setIs_Emu(false);
		}
		appInfo.setName(banner.getTitle());
		appInfo.setTitle(banner.getTitle());

		appInfo.setSourceurl(banner.getBaoming());
		appInfo.setDownfile(banner.getGame_link());
		appInfo.setId(banner.getId());
		appInfo.setSavePath(CommonUtils.buildPublicPath("OEM_fba_game/fc" + File.separator + "apk", CommonUtils.trimOrEmpty(appInfo.getName()) + ".apk"));

		return appInfo;
	}

	public static boolean isGameBoxInstalled() {
		return ApkInstaller.isAppInstalled(App.getContext(), BoxConfig.boxPackageName);
	}

	/**
	 * Returns early when the box is not configured or is already installed.
	 */
	public static void downloadGameBoxIfNeeded() {
		if (!BoxConfig.isBoxConfigured() || isGameBoxInstalled()) {
			return;
		}
		AppInfo appInfo = new AppInfo();
		appInfo.setSourceurl(BoxConfig.boxPackageName);
		appInfo.setSavePath(
				CommonUtils.buildPublicPath("OEM_fba_game/fc"+ File.separator + "apk",
						"街机游戏盒子.apk"));
		final String downFile = BoxConfig.boxDownloadUrl;
		appInfo.setDownfile(downFile);
		final String savePath = appInfo.getSavePath();
		// The download starts only if DownloadUtil reports the same save path and URL as neither
		// downloaded nor in progress, so repeated calls don't start duplicate downloads.
		if (DownloadUtil.isDownloaded(savePath, downFile)) {
			//do nothing...
		}else if (DownloadUtil.isDownloading(savePath, downFile)) {
			//do nothing...
		} else {
			DownloadUtil.download(appInfo.getDownfile(), appInfo.getSavePath(), appInfo);
		}
	}

	public static void openUrlInBrowser(Context ctx, String url) {
		// Only URLs beginning with "http", which covers https, are opened; anything else is
		// ignored without feedback. NEW_TASK allows a context that is not an Activity.
		if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(it);
		}
	}
	public static String buildApkPath(String downloadUrl, String level){
		String apkName = downloadUrl != null? (downloadUrl.lastIndexOf("/") != -1?downloadUrl.substring(
				downloadUrl.lastIndexOf("/") + 1).replace(".apk", ""):getAppName(App.getContext())):getAppName(App.getContext());
		return buildPublicPath("OEM_fba_game/fc" + File.separator + "apk", trimOrEmpty(apkName + level) + ".apk");
	}


	/**
	 * 删除文件或者压缩包数据
	 * @param path 文件路径或者压缩包文件
	 * @return 是否成功删除
     */
	public static boolean deleteFileOrZip(String path){
		Logger.info("deleteFile path="+path);
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file=null;
		try {
			file=new File(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (file != null && file.exists() && !path.endsWith(".zip")) {
			// An existing path that is not a zip is deleted as one file; a non-empty directory fails
			// here.
			return file.delete();
		}else if(path.endsWith(".zip")){
			Logger.info("deleteFile path1="+path);
			if (!TextUtils.isEmpty(path)) {
				try {
					file=new File(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (file != null && file.exists()) {
					CommonUtils.deleteRecursively(file);
				}
			}
			// replace removes every ".zip" in the path, not only the suffix.
			String pathUp = path.replace(".zip", "");
			Logger.info("deleteFile path2="+pathUp);
			if (TextUtils.isEmpty(pathUp)) {
				return false;
			}
			try {
				file=new File(pathUp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (file != null && file.exists()) {
				return CommonUtils.deleteRecursively(file);
			}
		}
		return false;
	}

	public static String readFileAsString(File file){
		// Decodes with the platform default charset; a read failure returns null.
		byte[] bytes = readFileBytes(file);
		return bytes == null ? null : new String(bytes);
	}
	/**
	 * Reads in 1024-byte chunks into memory. A missing file or a read error returns null.
	 */
	public static byte[] readFileBytes(File file){
		byte[] bytes = null;
		FileInputStream in;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = in.read(buffer)) != -1) {
				byteArrayOutputStream.write(buffer, 0, len);
			}
			in.close();
			byteArrayOutputStream.close();
			bytes = byteArrayOutputStream.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}
}
