package com.dalvevio.data.bean;

/**
 * Reply of the SPLC uploads (layout, background image): errorCode (0 is success), the server's
 * message and whatever data it sends back.
 */
public class UploadResponse {

    private int errorCode;
    private String msg;
    /**
     * data is untyped, so callers have to check what the server sent before using it.
     */
    private Object data;

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * msg carries the server's text, which is useful when errorCode is not 0.
     */
    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
