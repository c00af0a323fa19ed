package com.dalvevio.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 类描述：当前网络状态。Both checks look at the network the system is using now (the active one).
 */
public class NetworkUtil {

    private static NetworkInfo activeInfo(Context context) {
        // The application context is used, so any Context may be passed in.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // null while no network is up, which both checks then read as false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 是否有可用网络：true while some network (Wi-Fi, mobile data, ...) is connected.
     */
    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前是否在用 WiFi：true only while the connected active network is Wi-Fi, so false on mobile
     * data and with no network at all.
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        // A Wi-Fi network that is still connecting is not counted.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
