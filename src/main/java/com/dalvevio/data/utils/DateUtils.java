package com.dalvevio.data.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式化。
 */
public class DateUtils {

    /**
     * date in pattern (SimpleDateFormat), e.g. "yyyy-MM-dd HH:mm:ss".
     */
    public static String getFormatTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * seconds since 1970 in pattern, e.g. "HH:mm".
     */
    public static String timeStamp2Date(long seconds, String pattern) {
        // Multiplied as long, so large second counts do not overflow int: 90 seconds gives 90000
        // ms.
        return getFormatTime(new Date(seconds * 1000L), pattern);
    }

    /**
     * Start of the record queries: 00:00 local time 30 days ago, in seconds since 1970.
     */
    public static int getStartTime() {
        Calendar calendar = Calendar.getInstance();
        // The days are subtracted before the time is zeroed, so the result is midnight of the day
        // 30 days back, even across a month end.
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Milliseconds are zero after the set calls, so the division by 1000 is exact.
        return (int) (calendar.getTimeInMillis() / 1000L);
    }
}
