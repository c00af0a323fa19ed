/*
 * Holds fixed LAN broadcast and multicast endpoints, the text encoding name, a request timeout and
 * the application id. The id must be stored with setAPPID before getAPPID or getShortAppID is
 * called, because both throw IllegalArgumentException while it is null or empty.
 */
package com.dalvevio.common.constant;

import android.text.TextUtils;

public class AppConstant {


    /**
     * 局域网广播地址
     */
    public final static String LOCALBROADCASTIP = "255.255.255.255";
    /**
     * 局域网广播端口
     */
    public final static int LOCALBROADCASTPORT = 20003;

    /**
     * 局域网组播地址
     */
    public final static String LOCALMULTICASTIP = "239.145.145.145";
    /**
     * 局域网组播端口
     */
    public final static int LOCALMULTICASTPORT = 10003;


    public static final String QUERY_CONFIG_ALL = "QUERY_CONFIG_ALL";

    /**
     * 默认字符类型
     */
    public static String DEFAULT_CODE_TYPE = "utf-8";

    /**
     * 远程请求超时时间
     */
    public static final long REMOTE_TIMEOUT = 6000;

    /**
     * Mutable shared state; it stays empty until setAPPID runs.
     */
    public static String APPID = "";

    public static String getAPPID() {
        if (TextUtils.isEmpty(APPID)) {
            throw new IllegalArgumentException("Please invoke SeeTimeSmartSDK.initWithAppId('you_appId') in you Application onCreate() method,请调用SDK的初始化方法");
        }
        return APPID;
    }

    /**
     * No check is made here, so storing null or "" leaves both getters throwing.
     */
    public static void setAPPID(String APPID) {
        AppConstant.APPID = APPID;
    }

    /**
     * 获取app id的前8位
     */
    public static String getShortAppID() {
        if (TextUtils.isEmpty(APPID)) {
            throw new IllegalArgumentException("Please invoke SeeTimeSmartSDK.initWithAppId('you_appId') in you Application onCreate() method,请调用SDK的初始化方法");
        }
        // Besides the empty check, an id shorter than 8 characters makes substring throw
        // StringIndexOutOfBoundsException.
        return APPID.substring(0, 8);
    }

}
