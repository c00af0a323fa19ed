/*
 * Holds a paged list of open/close records as plain getter/setter beans with no logic of their
 * own. The outer class wraps errorCode, msg and a ResultBean. The ResultBean carries TotalCount,
 * CurrentCount and a list of RecordBean entries. Each RecordBean pairs an open side and a close
 * side (number, time, type, UID, account, nick, head-image URL) with OpeningSecond and Power.
 * Nothing validates or links the values: counts, list and record fields are stored exactly as set
 * and read back through the getters.
 */
package com.dalvevio.data.bean;

import java.util.List;

public class ControlRecordResponse {

    /**
     * Null until setData is called, so callers must check it before reading the counts or the
     * record list.
     */
    private ResultBean data;
    /**
     * Primitive int, so an unset value reads as 0; no code here gives meaning to particular
     * values.
     */
    private int errorCode;
    private String msg;

    public ResultBean getData() {
        return data;
    }

    public void setData(ResultBean data) {
        this.data = data;
    }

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

    /**
     * Static nested, so it can be created without an outer response instance, unlike RecordBean
     * inside it.
     */
    public static class ResultBean {

        /**
         * TotalCount and CurrentCount are stored independently of ControlRecordList; nothing here
         * keeps either equal to the list's size.
         */
        private int TotalCount;
        private int CurrentCount;
        /**
         * May be null when never set; the getter returns the stored list object itself, so changes
         * made through it are seen by every holder of this ResultBean.
         */
        private List<RecordBean> ControlRecordList;

        public int getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(int TotalCount) {
            this.TotalCount = TotalCount;
        }

        public int getCurrentCount() {
            return CurrentCount;
        }

        public void setCurrentCount(int CurrentCount) {
            this.CurrentCount = CurrentCount;
        }

        public List<RecordBean> getControlRecordList() {
            return ControlRecordList;
        }

        public void setControlRecordList(List<RecordBean> ControlRecordList) {
            this.ControlRecordList = ControlRecordList;
        }

        /**
         * Declared as an inner (non-static) class, so each instance is tied to an enclosing
         * ResultBean and must be created in code as resultBean.new RecordBean().
         */
        public class RecordBean {

            private int DID;
            private int RecordType;
            private int OpenNumber;
            /**
             * Boxed Long, so an unset time is null; unboxing it, e.g. long t = getOpenTime(),
             * throws NullPointerException in that case.
             */
            private Long OpenTime;
            private int OpenType;
            private int OpenUID;
            private String OpenAccount;
            private String OpenNick;
            private String OpenHeadImgUrl;
            /**
             * The close-side fields mirror the open-side ones above, field for field, with the
             * same types.
             */
            private int CloseNumber;
            private Long CloseTime;
            private int CloseType;
            private int CloseUID;
            private String CloseAccount;
            private String CloseNick;
            private String CloseHeadImgUrl;
            /**
             * Plain int that defaults to 0 when unset, unlike the Long times and Power, which
             * default to null.
             */
            private int OpeningSecond;
            /**
             * Boxed like the times, so it can be null and must be null-checked before arithmetic.
             */
            private Long Power;

            public int getDID() {
                return DID;
            }

            public void setDID(int DID) {
                this.DID = DID;
            }

            public int getRecordType() {
                return RecordType;
            }

            public void setRecordType(int RecordType) {
                this.RecordType = RecordType;
            }

            public int getOpenNumber() {
                return OpenNumber;
            }

            public void setOpenNumber(int OpenNumber) {
                this.OpenNumber = OpenNumber;
            }

            public Long getOpenTime() {
                return OpenTime;
            }

            public void setOpenTime(Long OpenTime) {
                this.OpenTime = OpenTime;
            }

            public int getOpenType() {
                return OpenType;
            }

            public void setOpenType(int OpenType) {
                this.OpenType = OpenType;
            }

            public int getOpenUID() {
                return OpenUID;
            }

            public void setOpenUID(int OpenUID) {
                this.OpenUID = OpenUID;
            }

            public String getOpenAccount() {
                return OpenAccount;
            }

            public void setOpenAccount(String OpenAccount) {
                this.OpenAccount = OpenAccount;
            }

            public String getOpenNick() {
                return OpenNick;
            }

            public void setOpenNick(String OpenNick) {
                this.OpenNick = OpenNick;
            }

            public String getOpenHeadImgUrl() {
                return OpenHeadImgUrl;
            }

            public void setOpenHeadImgUrl(String OpenHeadImgUrl) {
                this.OpenHeadImgUrl = OpenHeadImgUrl;
            }

            public int getCloseNumber() {
                return CloseNumber;
            }

            public void setCloseNumber(int CloseNumber) {
                this.CloseNumber = CloseNumber;
            }

            /**
             * Can return null for the same reason as getOpenTime.
             */
            public Long getCloseTime() {
                return CloseTime;
            }

            public void setCloseTime(Long CloseTime) {
                this.CloseTime = CloseTime;
            }

            public int getCloseType() {
                return CloseType;
            }

            public void setCloseType(int CloseType) {
                this.CloseType = CloseType;
            }

            public int getCloseUID() {
                return CloseUID;
            }

            public void setCloseUID(int CloseUID) {
                this.CloseUID = CloseUID;
            }

            public String getCloseAccount() {
                return CloseAccount;
            }

            public void setCloseAccount(String CloseAccount) {
                this.CloseAccount = CloseAccount;
            }

            public String getCloseNick() {
                return CloseNick;
            }

            public void setCloseNick(String CloseNick) {
                this.CloseNick = CloseNick;
            }

            public String getCloseHeadImgUrl() {
                return CloseHeadImgUrl;
            }

            public void setCloseHeadImgUrl(String CloseHeadImgUrl) {
                this.CloseHeadImgUrl = CloseHeadImgUrl;
            }

            public int getOpeningSecond() {
                return OpeningSecond;
            }

            public void setOpeningSecond(int OpeningSecond) {
                this.OpeningSecond = OpeningSecond;
            }

            public Long getPower() {
                return Power;
            }

            public void setPower(Long Power) {
                this.Power = Power;
            }
        }
    }
}
