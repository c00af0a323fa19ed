/*
 * Looks up the SSID of the current Wi-Fi connection, first asking ConnectivityManager whether
 * Wi-Fi is connected and only then reading WifiInfo from WifiManager.
 */
package com.dalvevio.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 当前连接的 WiFi。
 */
public class EspWifiAdminSimple {

    private final Context mContext;

    public EspWifiAdminSimple(Context context) {
        mContext = context;
    }

    /**
     * SSID of the Wi-Fi network the phone is connected to, without the double quotes, or null when
     * Wi-Fi is not connected.
     */
    public String getWifiConnectedSsid() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager == null ? null
                : connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing service, no Wi-Fi network info or a network that is not connected all give
        // null before WifiManager is asked.
        if (wifiNetworkInfo == null || !wifiNetworkInfo.isConnected()) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getSSID() == null) {
            return null;
        }
        String ssid = wifiInfo.getSSID();
        // Android quotes an SSID it can read as UTF-8, so "\"Home\"" becomes Home; an unquoted
        // name, or a lone quote character, is returned unchanged.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
