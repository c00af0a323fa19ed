/*
 * Holds one time zone entry: index, GMT offset string, first letter, city name and checked flag,
 * plus a stored offset in minutes and an hour/minute time. Three helpers parse GMTTimeZone on
 * every call instead of caching the result. getTimeZoneToMinute returns the signed total minutes,
 * getTimeZoneH the signed hour and getTimeZoneM the unsigned minute part. The stored
 * TimeZoneMinute field is separate, and those helpers neither fill nor read it.
 */
package com.dalvevio.data.bean;

import java.io.Serializable;

public class OgeTimeZoneBean implements Serializable {

    private int index;
    private String GMTTimeZone;//具体的时区

    private String firstLetter;
    private String cityName;
    private boolean checked;
    private int TimeZoneMinute;
    private int timeHour;//时间，时
    private int timeMinute;//时间，分

    /**
     * Expects a form like "GMT+05:30". After "GMT" is removed and the rest is split on ":", "+05"
     * gives 5 and "30" gives 30, so the result is 330; for "GMT-03:30", "-03" gives -3 and the
     * leading minus makes it -3*60-30 = -210. A null string returns 0, a value without ":" throws
     * ArrayIndexOutOfBoundsException, and non-digit parts throw NumberFormatException.
     */
    public int getTimeZoneToMinute() {
        if (GMTTimeZone == null)
            return 0;
        String GMT_str = GMTTimeZone.replace("GMT", "");//去除GMT
        String[] GMT_strs = GMT_str.split(":");
        // hour keeps its minus sign. The sign check below reads the string rather than hour, so
        // "GMT-00:30" gives 0*60-30 = -30 even though hour parses to 0.
        int hour = Integer.parseInt(GMT_strs[0].replace("+", ""));
        int minute = Integer.parseInt(GMT_strs[1].replace("+", ""));
        // minutes carry the sign of the hour part
        return GMT_strs[0].trim().startsWith("-") ? hour * 60 - minute : hour * 60 + minute;
    }

    /**
     * Returns only the signed hour, e.g. -3 for "GMT-03:30"; the minutes are dropped, and
     * "GMT-00:30" yields 0.
     */
    public int getTimeZoneH() {
        if (GMTTimeZone == null)
            return 0;
        String GMT_str = GMTTimeZone.replace("GMT", "");//去除GMT
        String[] GMT_strs = GMT_str.split(":");
        return Integer.parseInt(GMT_strs[0].replace("+", ""));
    }

    /**
     * Returns the minute part without a sign, e.g. 30 for both "GMT+05:30" and "GMT-03:30"; use
     * getTimeZoneToMinute when a signed total is needed.
     */
    public int getTimeZoneM() {
        if (GMTTimeZone == null)
            return 0;
        String GMT_str = GMTTimeZone.replace("GMT", "");//去除GMT
        String[] GMT_strs = GMT_str.split(":");
        return Integer.parseInt(GMT_strs[1].replace("+", ""));
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getGMTTimeZone() {
        return GMTTimeZone;
    }

    public void setGMTTimeZone(String GMTTimeZone) {
        this.GMTTimeZone = GMTTimeZone;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }


    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Returns the value stored by setTimeZoneMinute, not one parsed from GMTTimeZone, so the two
     * can differ.
     */
    public int getTimeZoneMinute() {
        return TimeZoneMinute;
    }

    public void setTimeZoneMinute(int timeZoneMinute) {
        TimeZoneMinute = timeZoneMinute;
    }

    public int getTimeHour() {
        return timeHour;
    }

    public void setTimeHour(int timeHour) {
        this.timeHour = timeHour;
    }

    public int getTimeMinute() {
        return timeMinute;
    }

    public void setTimeMinute(int timeMinute) {
        this.timeMinute = timeMinute;
    }

    @Override
    public String toString() {
        return "TimeZoneBean{" +
                "index=" + index +
                ", GMTTimeZone='" + GMTTimeZone + '\'' +
                ", firstLetter='" + firstLetter + '\'' +
                ", cityName='" + cityName + '\'' +
                ", checked=" + checked +
                ", TimeZoneMinute=" + TimeZoneMinute +
                ", timeHour=" + timeHour +
                ", timeMinute=" + timeMinute +
                '}';
    }
}
