/*
 * Holds a paged list of open/close records using plain getter/setter beans. The layout matches
 * ControlRecordResponse, except that the list is called Rows and each record adds a SpeedLevel
 * int. The wrapper carries errorCode, msg and a ResultBean. The ResultBean carries TotalCount,
 * CurrentCount and Rows. Each RecordBean stores an open side and a close side plus OpeningSecond
 * and Power, and values are kept exactly as set, with no checks or links between them.
 */
package com.dalvevio.data.bean;

import java.util.List;

public class FanControlRecordResponse {

    /**
     * Null until set; check it before calling getRows or the count getters.
     */
    private ResultBean data;
    /**
     * Reads 0 when never set, since it is a primitive int.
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
     * Static nested, so it can be built on its own, while RecordBean below needs an enclosing
     * instance.
     */
    public static class ResultBean {

        /**
         * Neither count is tied to Rows; each is stored separately, so both can differ from
         * Rows.size().
         */
        private int TotalCount;
        private int CurrentCount;
        /**
         * Null until set; getRows hands back the stored list itself, so edits through it change
         * this ResultBean.
         */
        private List<RecordBean> Rows;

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

        public List<RecordBean> getRows() {
            return Rows;
        }

        public void setRows(List<RecordBean> Rows) {
            this.Rows = Rows;
        }

        /**
         * Inner (non-static) class: code must write resultBean.new RecordBean() to create one, and
         * each record keeps a hidden reference to that ResultBean.
         */
        public class RecordBean {

            private int DID;
            private int RecordType;
            /**
             * Plain int with no range check; it reads 0 when unset, which cannot be told apart
             * from a stored 0.
             */
            private int SpeedLevel;
            private int OpenNumber;
            /**
             * Boxed Long, so a missing value stays null; assigning getOpenTime() to a long unboxes
             * it and throws NullPointerException when it is null.
             */
            private Long OpenTime;
            private int OpenType;
            private int OpenUID;
            private String OpenAccount;
            private String OpenNick;
            private String OpenHeadImgUrl;
            /**
             * The close-side fields repeat the open-side ones, field for field, with matching
             * types.
             */
            private int CloseNumber;
            /**
             * Can be null, with the same unboxing rule as OpenTime.
             */
            private Long CloseTime;
            private int CloseType;
            private int CloseUID;
            private String CloseAccount;
            private String CloseNick;
            private String CloseHeadImgUrl;
            /**
             * Defaults to 0, while the Long fields OpenTime, CloseTime and Power default to null.
             */
            private int OpeningSecond;
            /**
             * May be null; null-check it before arithmetic.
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

            public int getSpeedLevel() {
                return SpeedLevel;
            }

            public void setSpeedLevel(int SpeedLevel) {
                this.SpeedLevel = SpeedLevel;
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
