package com.dalvevio.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 类描述：WiFi 连接状态。
 */
public class Network {

    /**
     * 手机是否连着 WiFi：true while the phone's Wi-Fi link is connected, even when the system uses
     * another network for data (e.g. a device's access point without internet).
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Asks about the Wi-Fi link itself, not the active network, so a link without internet
        // still counts.
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // null on a device without Wi-Fi.
        return info != null && info.isConnected();
    }
}
