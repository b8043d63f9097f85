package com.example.administrator.emu_fba.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.UUID;

/**
 * This device's address and identifier.
 */
public class DeviceUtil {

    /** The first IPv4 address that is not the loopback, or "" when there is none. */
    public static String getLocalIpAddress(Context context) {
        try {
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(network.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            Logger.info("no network address " + e);
        }
        return "";
    }

    /** ANDROID_ID, or an id made on first use and kept. */
    public static String getPhoneIdentifier(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = prefs.getString("phone_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("phone_id", id).apply();
        }
        return id;
    }
}
