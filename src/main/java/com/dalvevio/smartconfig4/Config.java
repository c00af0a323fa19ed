package com.dalvevio.smartconfig4;

/**
 * Settings of the smartconfig sender.
 */
public class Config {
    /**
     * Charset of the SSID and of other text sent to devices.
     */
    public static final String DEFAULT_CHAR_SET = "UTF-8";
}
