/*
 * Keeps one process-wide connection flag in static state, written only by the receiver and read by
 * any caller or observer. Observers hear only real changes, on the thread that runs onReceive, and
 * stay attached until they are detached.
 */
package com.dalvevio.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalvevio.common.L;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 手机网络状态：ConnectionReceiver (registered for the Wi-Fi and connectivity broadcasts) reads the
 * state from ConnectivityManager and tells the observers when it changes. Until a broadcast says
 * otherwise the network is taken as connected.
 */
public class PhoneNetworkStatusManager {
    private static final String TAG = "PhoneNetworkStatusManager";

    /**
     * 网络状态变化的观察者
     */
    public interface NetworkChangeObserver {
        void networkChange(boolean isConnected);
    }

    /**
     * Copy-on-write, so an observer may attach or detach itself inside networkChange without
     * breaking the loop that is notifying it.
     */
    private static final List<NetworkChangeObserver> observers = new CopyOnWriteArrayList<NetworkChangeObserver>();

    private static volatile boolean networkConnected = true;

    public static void attach(NetworkChangeObserver observer) {
        // The contains check keeps an observer from being added twice, so it is told once per
        // change; null is dropped.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void detach(NetworkChangeObserver observer) {
        observers.remove(observer);
    }

    /**
     * 当前是否有网络连接
     */
    public static boolean getNetworkConnected() {
        return networkConnected;
    }

    private static void setNetworkConnected(boolean connected) {
        // Repeated broadcasts with the same state notify nobody: two broadcasts that both report
        // connected leave the observers untouched.
        if (networkConnected == connected) {
            return;
        }
        networkConnected = connected;
        L.i(TAG, "网络连接状态改变 isConnected=" + connected);
        for (NetworkChangeObserver observer : observers) {
            observer.networkChange(connected);
        }
    }

    /**
     * wifi和网络状态变化的广播
     */
    public static class ConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // No connectivity service or no active network both count as disconnected.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            setNetworkConnected(info != null && info.isConnected());
        }
    }
}
