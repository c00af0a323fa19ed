package com.dalvevio.data.utils;

import android.content.Context;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 手机语言与时区。
 */
public class LanguageUtils {

    /**
     * The locale the app's resources are configured with.
     */
    private static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /**
     * The phone's language, e.g. "zh".
     */
    public static String getLanguageCode(Context context) {
        return getLocale(context).getLanguage();
    }

    /**
     * The phone's language and country as "lang-COUNTRY", e.g. "zh-CN" or "en-US"; just the language
     * when the locale has no country.
     */
    public static String getLanguageCountryCode(Context context) {
        Locale locale = getLocale(context);
        // An empty country gives the bare language, not a trailing dash such as "en-".
        if (locale.getCountry().length() == 0) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * The phone's time zone offset from UTC now as 2 bytes, hours then minutes, both carrying the
     * sign: UTC+8 gives {8, 0}, UTC-3:30 gives {-3, -30}.
     */
    public static byte[] getTimeZone() {
        // getOffset at the current instant includes any daylight saving time in effect now.
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        // Java's / and % keep the dividend's sign, so both bytes share it: -210 minutes gives -3
        // and -30.
        return new byte[]{(byte) (offsetMinutes / 60), (byte) (offsetMinutes % 60)};
    }
}
