package com.dalvevio.data.bean;

import java.io.Serializable;

/**
 * Reply of SPLC/DownLoadLayout: errorCode (0 is success) and the device's layout.
 */
public class DownloadLayoutResponse {

    private int errorCode;
    private ResultBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public ResultBean getData() {
        return data;
    }

    /**
     * The layout of one device. Serializable, as it is passed between screens and cached as JSON.
     */
    public static class ResultBean implements Serializable {

        /**
         * The field has the same name as its type. After new, Java reads the name as the type.
         */
        private LayoutContent LayoutContent;

        /**
         * Never returns null: a missing layout is replaced by an empty one, which is stored and
         * returned, as LayoutContent's own getters do for its lists.
         */
        public LayoutContent getLayoutContent() {
            // The empty layout is stored on the first call, so later changes land on the object
            // this bean keeps and serializes.
            if (LayoutContent == null) {
                LayoutContent = new LayoutContent();
            }
            return LayoutContent;
        }
    }
}
