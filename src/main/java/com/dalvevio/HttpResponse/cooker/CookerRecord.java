/*
 * Holds one cooker run record with integer times and state codes, and builds two display strings
 * from its three timestamps. Heat time is the span from start to end, shown in whole minutes with
 * a minute suffix when it is over 60 seconds, or else in seconds with a second suffix. Keep-warm
 * time is the span from end to keep-warm end in whole minutes, with no unit. Both return an empty
 * string when the timestamps they need are zero.
 */
package com.dalvevio.HttpResponse.cooker;

public class CookerRecord {
    /**
     * CookerRecipeName : 自定义
     * NickName :
     * DID : 119
     * CookerType : 0
     * CookerSerial : 0
     * Temperature : 0
     * Duration : 0
     * StartTime : 1536041918
     * EndTime : 1536042843
     * KeepWarmEndTime : 0
     * IsKeepWarm : 0
     * CookerRecipeID : 0
     * CreateBy : system
     * CookerState : 0
     * Remark :
     */

    private int CookerRecipeID;
    private String CookerRecipeName;
    private String NickName;
    private int DID;
    private int CookerType;
    private int CookerSerial;
    private int Temperature;
    private int Duration;
    /**
     * Start, end and keep-warm end are compared and subtracted as seconds; a zero value means that
     * time is not set.
     */
    private int StartTime;
    private int EndTime;
    private int KeepWarmEndTime;
    private int IsKeepWarm;
    private String CreateBy;
    private int CookerState;
    private String Remark;

    public String getCookerRecipeName() {
        return CookerRecipeName;
    }

    public void setCookerRecipeName(String cookerRecipeName) {
        CookerRecipeName = cookerRecipeName;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public int getDID() {
        return DID;
    }

    public void setDID(int DID) {
        this.DID = DID;
    }

    public int getCookerType() {
        return CookerType;
    }

    public void setCookerType(int cookerType) {
        CookerType = cookerType;
    }

    public int getCookerSerial() {
        return CookerSerial;
    }

    public void setCookerSerial(int cookerSerial) {
        CookerSerial = cookerSerial;
    }

    public int getTemperature() {
        return Temperature;
    }

    public void setTemperature(int temperature) {
        Temperature = temperature;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public int getStartTime() {
        return StartTime;
    }

    public void setStartTime(int startTime) {
        StartTime = startTime;
    }

    public int getEndTime() {
        return EndTime;
    }

    public void setEndTime(int endTime) {
        EndTime = endTime;
    }

    public int getKeepWarmEndTime() {
        return KeepWarmEndTime;
    }

    public void setKeepWarmEndTime(int keepWarmEndTime) {
        KeepWarmEndTime = keepWarmEndTime;
    }

    public int getIsKeepWarm() {
        return IsKeepWarm;
    }

    public void setIsKeepWarm(int isKeepWarm) {
        IsKeepWarm = isKeepWarm;
    }

    public int getCookerRecipeID() {
        return CookerRecipeID;
    }

    public void setCookerRecipeID(int cookerRecipeID) {
        CookerRecipeID = cookerRecipeID;
    }

    public String getCreateBy() {
        return CreateBy;
    }

    public void setCreateBy(String createBy) {
        CreateBy = createBy;
    }

    public int getCookerState() {
        return CookerState;
    }

    public void setCookerState(int cookerState) {
        CookerState = cookerState;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }


    /**
     * With the sample values, 1536042843 - 1536041918 = 925, which is over 60, so the result is
     * 925 / 60 = 15 plus the minute suffix. A span of exactly 60 takes the seconds branch and
     * gives "60". An end time before the start time gives a negative seconds string.
     */
    public String getHeatTime() {
        if (getStartTime() == 0 || getEndTime() == 0) {
            return "";
        }
        if (getEndTime() - getStartTime() > 60) {
            return (getEndTime() - getStartTime()) / 60 + "分钟";
        } else {
            return (getEndTime() - getStartTime()) + "秒";
        }

    }

    /**
     * A keep-warm end after the end time gives whole minutes with no unit, so a 90-second span
     * gives "1" and a 30-second span gives "0". A keep-warm end of 0, as in the sample, or any
     * value not after the end time, falls through to "".
     */
    public String getKeepTime() {
        if (getEndTime() == 0) {
            return "";
        }
        if (getKeepWarmEndTime() - getEndTime() > 0) {
            return (getKeepWarmEndTime() - getEndTime()) / 60 + "";
        } else if (getKeepWarmEndTime() - getEndTime() < 0) {
            // 未知
        }
        return "";
    }
}
