/*
 * Models a response whose data lists lamp types with their icon strings, together with a
 * LampTypeVersion string. The wrapper holds errorCode, msg and a ResultBean. The ResultBean holds
 * the version and a list of LampTypeListBean entries, each pairing an int LampType with LampIco
 * and LampSelectIco strings. Each level overrides toString and includes the next level's value, so
 * printing the response shows the nested values through their own toString methods.
 */
package com.dalvevio.data.bean;

import java.util.List;

public class DownloadLampIcoResponse {

    private int errorCode;
    private String msg;
    private ResultBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultBean getData() {
        return data;
    }

    public void setData(ResultBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // A null data field prints as the text "null" through string concatenation rather than
        // throwing.
        return "DownloadLampIcoResponse{" +
                "errorCode=" + errorCode +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Nothing in this class compares this LampTypeVersion with the one sent in a
     * DownloadLampIcoReq; both are plain stored strings.
     */
    public static class ResultBean {

        private String LampTypeVersion;
        private List<LampTypeListBean> LampTypeList;

        public String getLampTypeVersion() {
            return LampTypeVersion;
        }

        public void setLampTypeVersion(String LampTypeVersion) {
            this.LampTypeVersion = LampTypeVersion;
        }

        public List<LampTypeListBean> getLampTypeList() {
            return LampTypeList;
        }

        public void setLampTypeList(List<LampTypeListBean> LampTypeList) {
            this.LampTypeList = LampTypeList;
        }

        @Override
        public String toString() {
            return "ResultBean{" +
                    "LampTypeVersion='" + LampTypeVersion + '\'' +
                    ", LampTypeList=" + LampTypeList +
                    '}';
        }

        public static class LampTypeListBean {

            private int LampType;
            /**
             * Both icon fields are stored as plain strings exactly as set; no decoding or loading
             * happens in this class.
             */
            private String LampIco;
            private String LampSelectIco;

            public int getLampType() {
                return LampType;
            }

            public void setLampType(int LampType) {
                this.LampType = LampType;
            }

            public String getLampIco() {
                return LampIco;
            }

            public void setLampIco(String LampIco) {
                this.LampIco = LampIco;
            }

            public String getLampSelectIco() {
                return LampSelectIco;
            }

            public void setLampSelectIco(String LampSelectIco) {
                this.LampSelectIco = LampSelectIco;
            }

            @Override
            public String toString() {
                // LampType is an int but is wrapped in single quotes like the string fields, e.g.
                // LampType='3', so the printed text looks the same for numbers and strings.
                return "LampTypeListBean{" +
                        "LampType='" + LampType + '\'' +
                        ", LampIco='" + LampIco + '\'' +
                        ", LampSelectIco='" + LampSelectIco + '\'' +
                        '}';
            }
        }
    }
}
