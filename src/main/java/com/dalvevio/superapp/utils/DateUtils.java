/*
 * Static helpers that turn millisecond or second timestamps into text: fixed patterns, single time
 * fields read in GMT+8, hour and minute splits of a duration, and relative labels such as "minutes
 * ago" built from string resources.
 */
package com.dalvevio.superapp.utils;

import android.content.Context;

import com.dalvevio.superapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 处理时间的帮助类
 *
 */
public class DateUtils {

    public final static String FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Formatting and parsing use the device's default time zone, unlike getHour, getTime and
     * getSec, which fix GMT+8.
     */
    public final static SimpleDateFormat format = new SimpleDateFormat(FORMAT);
    private static final int TIME_HOURSES = 24;
    private static final int TIME_MILLISECONDS = 1000;
    private static final int TIME_NUMBERS = 60;

    /**
     * 根据所给的毫秒值返回按照指定格式转换的字符串.
     *
     * @return 返回显示时间的字符串
     */
    public static String getDateFormateString(long time) {
        return format.format(new Date(time));
    }

    public static String getDateFormateString(Date date) {
        return format.format(date);
    }

    public static int getStartTime() {
        Date date = null;
        try {
            date = format.parse("2000-01-01 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The result depends on the default time zone, because format sets none. If parsing fails,
        // date stays null and the fixed constant is returned.
        int time = date == null ? 946656000 : (int) (date.getTime() / 1000);
        return time;
    }

    /**
     * 获取小时
     */
    public static String getHour(long time) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT);
        // The zone is pinned to GMT+8 so that the field returned is the same whatever the device's
        // zone is.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String str = format.format(time);
        // The pattern's output is fixed-width, so indexes 11 to 12 hold HH. getTime takes 14 to 15
        // (mm) and getSec takes 17 to 18 (ss).
        return str.substring(11, 13);
    }

    /**
     * 获取分钟
     */
    public static String getTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String str = format.format(time);
        return str.substring(14, 16);
    }

    /**
     * 获取秒
     */
    public static String getSec(long time) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String str = format.format(time);
        return str.substring(17, 19);
    }

    /**
     * Splits a duration in seconds into [hours, minutes] and drops the leftover seconds. For 3725,
     * hs is 1 and fz is 3725 − 3600 = 125, so minutes is 125/60 = 2. A negative remainder gives 0
     * minutes.
     */
    public static long[] formatTime(long time) {
        long[] l = new long[2];
        long hs = time / 60 / 60;
        long fz = time - time / 60 / 60 * 60 * 60;
        fz = (fz > 0) ? fz / 60 : 0;
        l[0] = hs;
        l[1] = fz;
        return l;
    }

    /**
     * Pads a one-character string with a leading zero, so "7" becomes "07". Longer strings come
     * back unchanged.
     */
    public String concat(String msg) {
        if (msg.length() == 1) {
            return "0" + msg;
        } else {
            return msg;
        }
    }

    /**
     * Takes seconds elapsed since date; a future date is clamped to 0. Under 30 s it shows the
     * count plus the just-now text, under 60 s just the just-now text, under an hour the minutes,
     * up to 3 hours the hours. After that it shows today or yesterday with HH:mm, then yesterday
     * up to 48 h, then days up to a week, then MM-dd HH:mm up to a year, and then the full date.
     * For 5400 s, 5400/3600 = 1 gives "1" plus the hours-ago text.
     */
    public static String getInterval(Date date, Context context) {
        long nowTime = (new Date()).getTime();
        long historyTime = date.getTime();
        long myTime = (nowTime - historyTime);
        String todayStr = getFormatTime(new Date(), "yyyy-MM-dd");
        String historyStr = getFormatTime(date, "yyyy-MM-dd");
        // Only compares calendar days in the default zone, to choose between the today and
        // yesterday labels after 3 hours.
        boolean isToday = todayStr.equals(historyStr);
        String result = "0";
        myTime = myTime / 1000;
        if (myTime <= 0)
            myTime = 0;
        if (myTime < 30) {
            result = myTime + context.getString(R.string.Time_Just_Now);
        } else if (myTime >= 30 && myTime < 60) {
            result = context.getString(R.string.Time_Just_Now);
        } else if (myTime >= 60 && myTime < 60 * 60) {
            result = myTime / 60 + context.getString(R.string.Time_Mins_Ago);
        } else if (myTime >= 60 * 60 && myTime < 60 * 60 * 24) {
            // Hours are truncated, so 3 h 59 min still counts as 3 and shows as hours ago.
            if (Integer.parseInt(myTime / 60 / 60 + "") <= 3) {
                result = myTime / 60 / 60 + context.getString(R.string.Time_Hours_Ago);
            } else {
                if (isToday) {
                    result = context.getString(R.string.Time_today) + getFormatTime(date, "HH:mm");
                } else {
                    result = context.getString(R.string.Time_Yesterday) + getFormatTime(date, "HH:mm");
                }
            }
        } else if (myTime >= 60 * 60 * 24 && myTime <= 60 * 60 * 48) {
            // At exactly 48 h this branch wins over the days branch, because it is tested first
            // with <=.
            result = context.getString(R.string.Time_Yesterday) + getFormatTime(date, "HH:mm");
        } else if (myTime >= 60 * 60 * 48 && myTime <= 60 * 60 * 24 * 7) {
            result = myTime / 60 / 60 / 24 + context.getString(R.string.Time_Days_Ago);
        } else if (myTime <= 60 * 60 * 24 * 365 && myTime >= 60 * 60 * 24 * 7) {
            result = getFormatTime(date, "MM-dd HH:mm");
        } else if (myTime >= 60 * 60 * 24 * 365) {
            result = getFormatTime(date, "yyyy-MM-dd HH:mm");
        }
        return result;
    }


    public static String getFormatTime(Date date, String format) {
        SimpleDateFormat myfmt;
        // A new formatter is built on each call, in the default time zone.
        myfmt = new SimpleDateFormat(format);
        return myfmt.format(date);
    }

    public static String timeStamp2Date(long l, String format) {
        // The input is in seconds. Multiplying by 1000L keeps the product in long arithmetic.
        Date date = new Date(l * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }
}
