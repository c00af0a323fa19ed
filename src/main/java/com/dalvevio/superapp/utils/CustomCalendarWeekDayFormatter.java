/*
 * Makes short weekday labels for the calendar widget in the app's current language. If the
 * language string can't be split into language and country, it falls back to a fixed locale.
 */
package com.dalvevio.superapp.utils;

import com.dalvevio.MyApplication;
import com.prolificinteractive.materialcalendarview.CalendarUtils;
import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;

import java.util.Calendar;
import java.util.Locale;

public class CustomCalendarWeekDayFormatter implements WeekDayFormatter {

    private final Calendar calendar;

    /**
     * Create a formatter that uses the specified calendar for all operations
     *
     * @param calendar calendar to use
     */
    public CustomCalendarWeekDayFormatter(Calendar calendar) {
        this.calendar = calendar;
        // Reading a field makes the calendar compute its fields; the value that comes back is not
        // used.
        calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Create a formatter that uses default calendar from {@link
     * CalendarUtils#getInstance()}
     */
    public CustomCalendarWeekDayFormatter() {
        this(CalendarUtils.getInstance());
    }

    @Override
    public CharSequence format(int dayOfWeek) {
        try {
            // This changes the calendar passed to the constructor, so every format call moves that
            // shared instance to the requested weekday.
            calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
            // The current language is split on '-', so "zh-CN" gives Locale("zh", "CN"). A value
            // with no '-' throws and drops into the catch branch.
            CharSequence charSequence = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, new Locale(MyApplication.getInstance().getCurrentLang().split("-")[0], MyApplication.getInstance().getCurrentLang().split("-")[1]));
            return charSequence;
        } catch (Exception e) {
            e.printStackTrace();
            // The one-argument Locale constructor takes the whole string as the language code.
            CharSequence charSequence = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, new Locale("en-US"));
            return charSequence;
        }
    }
}
