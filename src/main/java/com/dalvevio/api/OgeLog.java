/*
 * Declares static logging hooks, keyed by a module or a command, plus an application field and a
 * debug flag. Each method body here is empty, so calling these hooks has no effect.
 */
package com.dalvevio.api;

import android.app.Application;

import java.io.File;

public class OgeLog {
    public static Application sApplication;
    public static boolean DEBUG;

    public static void init(Application application) {}

    public static void open(OgeModule module){}

    public static void open(OgeCMD cmd){}

    public static void close(OgeModule module){}

    public static void close(OgeCMD cmd){}

    public static void viewLog(OgeModule module){}

    public static void viewLog(OgeCMD cmd){}

    public static void uploadLogFile(File file){}


    /**
     * Areas of the app that the open, close and viewLog overloads can name.
     */
    public enum OgeModule {
        USER_CENTER, // 用户中心模块
        USER_MESSAGE, // 消息模块
        DEVICE_CONFIG, // 设备配置模块
        DEVICE_CONTROL, // 设备控制模块
        H5_NATIVE, // H5
        OSS,
    }
}
