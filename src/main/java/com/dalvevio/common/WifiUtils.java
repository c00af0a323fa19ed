package com.dalvevio.common;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：WiFi 信息与连接。The connection info is read when the object is made and again by init();
 * while it cannot be had at all, getSSID, getBSSID and getMacAddress give the text "NULL" and
 * getIPAddress gives 0.
 */
public class WifiUtils {
    private static final String TAG = "WifiUtils";

    /**
     * 加密方式
     */
    public enum WifiCipherType {
        WIFICIPHER_WPA, WIFICIPHER_NOPASS
    }

    private final WifiManager mWifiManager;
    private WifiInfo mWifiInfo;
    private List<ScanResult> mWifiList = new ArrayList<ScanResult>();

    public WifiUtils(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        init();
    }

    /**
     * 重新读取当前连接的信息
     */
    public void init() {
        // A snapshot: getSSID and the others keep giving it until init runs again.
        mWifiInfo = mWifiManager == null ? null : mWifiManager.getConnectionInfo();
    }

    /**
     * init() and then the results of a new scan (the list of the last scan the system has).
     */
    public void initWithScan() {
        init();
        // A new list, so one handed out earlier by getWifiList is not changed.
        mWifiList = new ArrayList<ScanResult>();
        if (mWifiManager != null) {
            // startScan only asks for a scan and returns before it ends, so the results read next
            // are from an earlier scan.
            mWifiManager.startScan();
            List<ScanResult> results = mWifiManager.getScanResults();
            if (results != null) {
                mWifiList.addAll(results);
            }
        }
    }

    /**
     * The scan results read by initWithScan, never null.
     */
    public List<ScanResult> getWifiList() {
        return mWifiList;
    }

    /**
     * SSID as the system gives it, in double quotes for a UTF-8 name.
     */
    public String getSSID() {
        return mWifiInfo == null ? "NULL" : mWifiInfo.getSSID();
    }

    public String getBSSID() {
        return mWifiInfo == null ? "NULL" : mWifiInfo.getBSSID();
    }

    public String getMacAddress() {
        // Since Android 6 the system gives "02:00:00:00:00:00" here to apps.
        return mWifiInfo == null ? "NULL" : mWifiInfo.getMacAddress();
    }

    /**
     * The phone's Wi-Fi IPv4 address, first octet in the low byte, or 0.
     */
    public int getIPAddress() {
        return mWifiInfo == null ? 0 : mWifiInfo.getIpAddress();
    }

    /**
     * getIPAddress's int as "a.b.c.d", the low byte first.
     */
    public String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * Adds the network and asks the system to connect to it; true when the system took the request.
     */
    public boolean connect(String ssid, String password, WifiCipherType type) {
        if (mWifiManager == null) {
            return false;
        }
        if (!mWifiManager.isWifiEnabled()) {
            // Enabling is only requested; Wi-Fi may still be off when the network is added below.
            mWifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        // Quotes mark the SSID and key as text; an unquoted key would be read as 64 hex digits.
        config.SSID = "\"" + ssid + "\"";
        if (type == WifiCipherType.WIFICIPHER_WPA) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            // Any other type, null included, adds an open network.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int netId = mWifiManager.addNetwork(config);
        if (netId == -1) {
            L.e(TAG, "addNetwork 失败 ssid=" + ssid);
            return false;
        }
        // true disables the other saved networks so the system joins this one.
        return mWifiManager.enableNetwork(netId, true);
    }

    /**
     * The MAC address of the wlan0 interface as "aa:bb:cc:dd:ee:ff", else the one the Wi-Fi
     * connection info gives, or null.
     */
    public static String getLocalMacAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            if (wlan != null && wlan.getHardwareAddress() != null) {
                return ByteUtils.getMacString(wlan.getHardwareAddress());
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || wifiManager.getConnectionInfo() == null) {
            return null;
        }
        return wifiManager.getConnectionInfo().getMacAddress();
    }
}
