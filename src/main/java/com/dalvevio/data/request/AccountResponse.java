/*
 * Holds an account reply: an integer Code, a Msg text and a nested ResultBean with the user's
 * profile values. Every field is private and reached only through a getter and setter pair that
 * reads or assigns it directly, with no checks, conversion or copying. Field names keep their
 * capitalised spelling as they stand. Until a setter runs, int fields read 0, strings and objects
 * read null, and the boolean reads false.
 */
package com.dalvevio.data.request;

/**
 * Result stays null until setResult is called, so callers that read profile values must check it
 * first.
 */
public class AccountResponse {

    /**
     * The field, its getter and its setter all use the same capitalised name, Result.
     */
    private ResultBean Result;
    private int Code;
    private String Msg;

    public ResultBean getResult() {
        return Result;
    }

    public void setResult(ResultBean Result) {
        this.Result = Result;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    /**
     * Static nested, so a ResultBean can be created and filled without an AccountResponse
     * instance.
     */
    public static class ResultBean {
        /**
         * UserId and UID are separate int fields; setting one never changes the other.
         */
        private int UserId;
        private String NickName;
        private int FID;
        private int AuthorCode;
        private String Email;
        private int CountryCode;
        private String Mobile;
        private int VerificationStatus;
        private int LockFlag;
        private int AccountType;
        private int Grade;
        private int Integral;
        /**
         * TatalIntegral is kept under that exact spelling in the field and in both accessors.
         */
        private int TatalIntegral;
        private int FocusCount;
        private int FansCount;
        private String HeadImgURL;
        private String HeadImgThumbnailURL;
        /**
         * Its getter is named isIsFriendRelationship, which repeats the Is prefix already in the
         * field name.
         */
        private boolean IsFriendRelationship;
        /**
         * Typed as Object, so any value can be stored here and readers must cast it to the
         * expected type themselves.
         */
        private Object Token;
        private int UID;

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int UserId) {
            this.UserId = UserId;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public int getFID() {
            return FID;
        }

        public void setFID(int FID) {
            this.FID = FID;
        }

        public int getAuthorCode() {
            return AuthorCode;
        }

        public void setAuthorCode(int AuthorCode) {
            this.AuthorCode = AuthorCode;
        }

        public String getEmail() {
            return Email;
        }

        public void setEmail(String Email) {
            this.Email = Email;
        }

        public int getCountryCode() {
            return CountryCode;
        }

        public void setCountryCode(int CountryCode) {
            this.CountryCode = CountryCode;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }

        public int getVerificationStatus() {
            return VerificationStatus;
        }

        public void setVerificationStatus(int VerificationStatus) {
            this.VerificationStatus = VerificationStatus;
        }

        public int getLockFlag() {
            return LockFlag;
        }

        public void setLockFlag(int LockFlag) {
            this.LockFlag = LockFlag;
        }

        public int getAccountType() {
            return AccountType;
        }

        public void setAccountType(int AccountType) {
            this.AccountType = AccountType;
        }

        public int getGrade() {
            return Grade;
        }

        public void setGrade(int Grade) {
            this.Grade = Grade;
        }

        public int getIntegral() {
            return Integral;
        }

        public void setIntegral(int Integral) {
            this.Integral = Integral;
        }

        public int getTatalIntegral() {
            return TatalIntegral;
        }

        public void setTatalIntegral(int TatalIntegral) {
            this.TatalIntegral = TatalIntegral;
        }

        public int getFocusCount() {
            return FocusCount;
        }

        public void setFocusCount(int FocusCount) {
            this.FocusCount = FocusCount;
        }

        public int getFansCount() {
            return FansCount;
        }

        public void setFansCount(int FansCount) {
            this.FansCount = FansCount;
        }

        public String getHeadImgURL() {
            return HeadImgURL;
        }

        public void setHeadImgURL(String HeadImgURL) {
            this.HeadImgURL = HeadImgURL;
        }

        public String getHeadImgThumbnailURL() {
            return HeadImgThumbnailURL;
        }

        public void setHeadImgThumbnailURL(String HeadImgThumbnailURL) {
            this.HeadImgThumbnailURL = HeadImgThumbnailURL;
        }

        public boolean isIsFriendRelationship() {
            return IsFriendRelationship;
        }

        public void setIsFriendRelationship(boolean IsFriendRelationship) {
            this.IsFriendRelationship = IsFriendRelationship;
        }

        /**
         * Returns whatever object was last set, or null if none was.
         */
        public Object getToken() {
            return Token;
        }

        public void setToken(Object Token) {
            this.Token = Token;
        }

        public int getUID() {
            return UID;
        }

        public void setUID(int UID) {
            this.UID = UID;
        }
    }
}
