package com.dalvevio.data.bean;

/**
 * Paged reply of the infrared code library API: errorCode (0 is success), one page of data and
 * the total number of items.
 */
public class BaseIRCodeResultListBean<T> {
    private int errorCode;
    private T data;
    /**
     * total counts all items, not just this page. For example, a total of 45 with a page size of
     * 20 makes 3 pages.
     */
    private int total;

    public int getErrorCode() {
        return errorCode;
    }

    public T getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
