/*
 * A year/month/day picker built from three NumberPickerView wheels inflated from a layout,
 * converting between the wheels and a java.util.Date through one "yyyy-MM-dd" SimpleDateFormat.
 * init fixes the ranges (years 2016–2027, months 1–12, days 1–31) and hooks year and month changes
 * to resetPickers. resetPickers trims the day wheel's maximum to the length of the selected month.
 * refreshWithDate pushes a Date into the wheels, getDate reads them back, and the years resource
 * array is only searched by getYearIndexByContent.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dalvevio.common.L;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NumberPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class MyDatePicker extends LinearLayout {

    public static final String TAG = MyDatePicker.class.getSimpleName();

    private NumberPickerView yearPicker, monthPicker, dayPicker;
    /**
     * Loaded from R.array.year_display in init; the wheels themselves take their range from
     * setMinValue/setMaxValue, not from this array.
     */
    public String[] years;
    private Context mContext;
    /**
     * One pattern shared by refreshWithDate (format) and getDate (parse), so both directions agree
     * on the "yyyy-MM-dd" layout.
     */
    private SimpleDateFormat format;

    public MyDatePicker(Context context) {
        super(context);
        init(context);
    }

    public MyDatePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public MyDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MyDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Called by each of the four constructors; it inflates custom_view_date_pick into this layout,
     * so that layout must contain picker_year, picker_month and picker_day.
     */
    private void init(Context context) {
        format = new SimpleDateFormat("yyyy-MM-dd");
        years = context.getResources().getStringArray(R.array.year_display);
        this.mContext = context;
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.custom_view_date_pick, this);
        yearPicker = (NumberPickerView) findViewById(R.id.picker_year);
        monthPicker = (NumberPickerView) findViewById(R.id.picker_month);
        dayPicker = (NumberPickerView) findViewById(R.id.picker_day);

        yearPicker.setMinValue(2016);
        yearPicker.setMaxValue(2027);

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);

        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);

        // A change on either wheel recomputes the day limit from the current pair: moving month to
        // 4 sets the maximum to 30, and moving year from 2020 to 2021 while on February drops it
        // from 29 to 28.
        yearPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                resetPickers(newVal, monthPicker.getValue());
            }
        });
        monthPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                resetPickers(yearPicker.getValue(), newVal);
            }
        });


    }

    /**
     * A null date is logged and ignored. Otherwise the date is formatted, split on "-" and parsed
     * to ints, so 2020-02-15 gives {2020, 2, 15}.
     */
    public void refreshWithDate(Date date) {
        if (date == null) {
            L.e(TAG, "refreshWithDate width null date");
            return;
        }
        String sDate = format.format(date);
        String[] realTime = sDate.split("-");
        int[] times = new int[3];
        L.e(TAG, "date----" + Arrays.toString(times));
        for (int i = 0; i < realTime.length; i++) {
            times[i] = Integer.parseInt(realTime[i]);
            L.i("date pick ", "i=" + realTime[i]);
        }
        // The day limit is set before the wheels get their values, so the day wheel already allows
        // the target day; for 2020-02 the maximum becomes 29 first.
        resetPickers(times[0], times[1]);
        yearPicker.setValue(times[0]);
        monthPicker.setValue(times[1]);
        dayPicker.setValue(times[2]);
    }

    /**
     * Only the month picks the case, and the year matters only for February. Months 4, 6, 9, 11
     * and any value outside 1–12 fall to the default of 30.
     */
    private void resetPickers(int year, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                dayPicker.setMaxValue(31);
                break;
            case 2:
                if (isLeapYear(year)) {
                    dayPicker.setMaxValue(29);
                } else {
                    dayPicker.setMaxValue(28);
                }
                break;
            default:
                dayPicker.setMaxValue(30);
                break;
        }
    }

    /**
     * Gregorian rule: 2024 and 2000 are leap years, 2100 is not.
     */
    private boolean isLeapYear(int year) {
        return (year % 4 == 0 && (year % 100) != 0) || (year % 400) == 0;
    }

    /**
     * Returns the index of the first entry equal to year; null, empty or unmatched input all
     * return 0, the same as a match on the first entry.
     */
    public int getYearIndexByContent(String year) {
        if (TextUtils.isEmpty(year)) return 0;
        for (int i = 0; i < years.length; i++) {
            String curr = years[i];
            if (curr.equals(year)) return i;
        }
        return 0;
    }

    /**
     * Builds "year-MM-dd" text from each wheel's content for its current value, padding month and
     * day to two characters, and parses it; a ParseException is printed and null is returned.
     */
    public Date getDate() {
        String year = yearPicker.getContentByCurrValue();
        String month = monthPicker.getContentByCurrValue();
        String day = dayPicker.getContentByCurrValue();

        try {
            return format.parse(year + "-" + concat(month) + "-" + concat(day));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    private String concat(int num){
        if (num < 10) {
            return "0"+num;
        } else {
            return ""+num;
        }
    }
    /**
     * Prefixes a zero only to a one-character string: "7" becomes "07", while "12" and "" are
     * returned as they are.
     */
    private String concat(String num) {
        if (num.length()==1) {
            return "0"+num;
        } else {
            return ""+num;
        }
    }
}
