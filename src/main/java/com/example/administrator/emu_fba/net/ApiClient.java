package com.example.administrator.emu_fba.net;

import android.content.Context;
import android.net.Uri;

import com.example.administrator.emu_fba.App;
import com.example.administrator.emu_fba.common.Constants;
import com.example.administrator.emu_fba.common.JsonParser;
import com.example.administrator.emu_fba.common.thread.ThreadPoolHolder;
import com.example.administrator.emu_fba.model.DataInfo;
import com.example.administrator.emu_fba.model.HomeInfo;
import com.example.administrator.emu_fba.model.InstallInfo;
import com.example.administrator.emu_fba.model.UpdateInfo;
import com.example.administrator.emu_fba.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The back end's requests. Each runs off the main thread; its answer is parsed from JSON and handed
 * to the callback on the main thread.
 */
public class ApiClient {
    private static ApiClient instance;
    private final Context context;
    /**
     * Copied once at construction. Later changes to Constants.baseUrl apply only through
     * resetBaseUrl.
     */
    private String baseUrl = Constants.baseUrl;

    private ApiClient(Context context) {
        this.context = context;
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so a passed Activity is not held by the static
            // instance.
            instance = new ApiClient(context.getApplicationContext());
        }
        return instance;
    }

    /** Later requests go to the current Constants.baseUrl. */
    public static synchronized void resetBaseUrl() {
        // Before the first getInstance there is nothing to reset; the new instance reads
        // Constants.baseUrl itself.
        if (instance != null) {
            instance.baseUrl = Constants.baseUrl;
        }
    }

    public void requestHome(ResponseCallback<HomeInfo> callback, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        request("home", params, HomeInfo.class, callback);
    }

    public void requestUpdate(ResponseCallback<UpdateInfo> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("versioncode", String.valueOf(CommonUtils.getVersionCode(context)));
        request("update", params, UpdateInfo.class, callback);
    }

    public void requestInstall(ResponseCallback<InstallInfo> callback, String installId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("installid", installId);
        request("install", params, InstallInfo.class, callback);
    }

    /** Reports one earlier launch's record. */
    public void requestDelete(ResponseCallback<InstallInfo> callback, DataInfo dataInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("starttime", String.valueOf(dataInfo.getStartTime()));
        params.put("game_id", CommonUtils.trimOrEmpty(dataInfo.getGame_id()));
        params.put("ip", CommonUtils.trimOrEmpty(dataInfo.getIp()));
        params.put("onlinetime", String.valueOf(dataInfo.getOnlineTime()));
        params.put("phonesign", CommonUtils.trimOrEmpty(dataInfo.getPhoneSign()));
        params.put("status", String.valueOf(dataInfo.getStatus()));
        request("delete", params, InstallInfo.class, callback);
    }

    private <T> void request(String path, HashMap<String, String> params, final Class<T> type,
                             final ResponseCallback<T> callback) {
        // One timestamp goes into both the "s" parameter and the signature, so both describe the
        // same moment.
        String time = String.valueOf(System.currentTimeMillis());
        // baseUrl's own path is kept, and path is added after it without being re-encoded.
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon().appendEncodedPath(path);
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Values are percent-encoded. Iterating a HashMap leaves the parameter order
            // unspecified.
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        builder.appendQueryParameter("s", time);
        // The signature covers only the request's own parameters plus the time. "s" and "sign" are
        // added to the builder, not to params.
        builder.appendQueryParameter("sign", CommonUtils.buildSignedQuery(params, time));
        final String url = builder.build().toString();
        ThreadPoolHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                T response = null;
                String error;
                try {
                    response = JsonParser.fromJson(get(url), type);
                    // An answer that does not parse is reported like a network error, through
                    // onFailure.
                    error = response == null ? "unreadable answer from " + url : null;
                } catch (IOException e) {
                    error = e.toString();
                }
                final T result = response;
                final String failure = error;
                // Callbacks are posted to the main thread, so they may touch views.
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(failure);
                        }
                    }
                });
            }
        });
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Allows 10 s to connect and 10 s between reads.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 fails the request.
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is always decoded as UTF-8, whatever the response headers say.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
