package com.dalvevio.data.bean;

/**
 * Reply of SPLC/DownLoadLayoutBgImage: errorCode (0 is success) and the background image as a
 * base64 string.
 */
public class DownloadLayoutBgImageResponse {

    private int errorCode;
    /**
     * This is a base64 string, so it must be decoded before use as an image.
     */
    private String data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getData() {
        return data;
    }
}
