package com.dalvevio.superapp.AppConfigModule;

/**
 * App-wide settings of the screens.
 */
public class AppConfig {

    /**
     * 默认字符类型: the charset in which names, passwords and labels are measured against the
     * devices' 32-byte fields, the same one the SDK writes them with (AppConstant.DEFAULT_CODE_TYPE).
     */
    public static final String DEFAULT_CODE_TYPE = "utf-8";
}
