package com.dalvevio.data.bean;

/**
 * Reply of the infrared code library API: errorCode (0 is success), data, and for the brand list
 * the hot brands, for a one-key match the task status (0 invalid, 1 or 2 running, 3 done, 4
 * failed) and whether it found a code set (beingResult, 0 for none).
 */
public class BaseIRCodeResultBean<T> {
    private int errorCode;
    private T data;
    /**
     * hot shares the type T with data, so a brand-list reply carries both lists in one type.
     */
    private T hot;
    /**
     * Both 1 and 2 mean still running; keep polling until 3 or 4.
     */
    private int taskStatus;
    private int beingResult;

    public int getErrorCode() {
        return errorCode;
    }

    public T getData() {
        return data;
    }

    public T getHot() {
        return hot;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public int getBeingResult() {
        return beingResult;
    }
}
