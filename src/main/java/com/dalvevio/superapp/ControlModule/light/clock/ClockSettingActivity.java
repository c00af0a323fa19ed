/*
 * Sets a clock light's time and time zone. When the screen opens, the pickers show the phone's
 * current time. The device is then queried for its own clock and zone, which overwrite the labels
 * and pickers and are written into the model. Changing a picker recomputes the model's current
 * time from today's date plus the picked hour and minute. The time-zone row opens a chooser whose
 * result replaces the model's zone fields. The right-hand nav button sends time and zone to the
 * device and closes the screen on success. Every one of these paths writes into the single
 * lightDevice object.
 */
package com.dalvevio.superapp.ControlModule.light.clock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.bean.OgeTimeZoneBean;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class ClockSettingActivity extends BaseControlActivity {

    /**
     * Request code for the time-zone chooser; onActivityResult handles only this one.
     */
    public static final int RQ_TIMEZONE = 999;
    private static final String TAG = ClockRemindActivity.class.getSimpleName();

    NavigationBar mNavBar;
    NumberPickerView mPickerHour, mPickerMinute;

    TextView mTvTimeZoneCity, mTvClockTime, mTvTimeZoneTime;
    LinearLayout mLlClockShow;
    /**
     * SimpleDateFormat is not thread-safe. setHourAndTimeByDate uses these only on the UI thread.
     */
    SimpleDateFormat sdf1 = new SimpleDateFormat("HH", Locale.getDefault());
    SimpleDateFormat sdf2 = new SimpleDateFormat("mm", Locale.getDefault());
    /**
     * sdf3 supplies today's date and sdf4 parses it joined with the picked hour and minute, so a
     * picked time always falls on the current day in the default time zone.
     */
    SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    Handler mHandler;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mPickerHour = (NumberPickerView) findViewById(R.id.picker_hour);
        mPickerMinute = (NumberPickerView) findViewById(R.id.picker_minute);
        mTvTimeZoneCity = (TextView) findViewById(R.id.tv_time_zone_city);
        mTvClockTime = (TextView) findViewById(R.id.tv_clock_time);
        mLlClockShow = (LinearLayout) findViewById(R.id.ll_clock_show);
        mTvTimeZoneTime = (TextView) findViewById(R.id.tv_time_zone_time);
    }

    OgeLightModel lightDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_clock_setting);
        Oge_InitBind();
        // mCommonDevice comes from the base class; every path on this screen writes into this same
        // cast object.
        lightDevice = (OgeLightModel) mCommonDevice;
        mHandler = new Handler();
        initViews();
        // The pickers first show the phone's current time; the device query replaces them if it
        // answers.
        setQueryDeviceTimeNow();

    }

    private void initViews() {
        setHourAndTimeByDate(new Date());
        setNavBarBackListener(mNavBar);
        mLlClockShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ClockTimezoneSettingActivity.class);
                // Passes the device and the "naolingdeng" flag to the chooser, whose result comes
                // back under RQ_TIMEZONE.
                intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
                intent.putExtra("naolingdeng", true);
                startActivityForResult(intent, RQ_TIMEZONE);
            }
        });

        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTimeAndTimeZoneToDevice();
            }
        });

        mPickerHour.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, final int newVal) {
                // Rebuilds the chosen time as today's date plus the new hour and the minute
                // picker's current value. sdf4 parses it in the default time zone, and the result
                // in epoch seconds becomes the device's current time.
                String date = sdf3.format(new Date());
                String hour = concat(Integer.toString(newVal));
                final String min = concat(Integer.toString(mPickerMinute.getValue()));
                String time = date + " " + hour + ":" + min;
                try {
                    final Date date1 = sdf4.parse(time);
                    lightDevice.setCurrentTime((int) (date1.getTime() / 1000));
                    // The label update is posted to the handler, and setHourAndTimeByDate also
                    // moves both pickers to the parsed hour and minute.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mTvClockTime.setText(setHourAndTimeByDate(date1));
                        }
                    });

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        mPickerMinute.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // Works like the hour listener with the roles swapped: the new minute is joined
                // with the hour picker's current value.
                String date = sdf3.format(new Date());
                String hour = concat(Integer.toString(mPickerHour.getValue()));
                final String min = concat(Integer.toString(newVal));
                String time = date + " " + hour + ":" + min;
                try {
                    final Date date1 = sdf4.parse(time);
                    lightDevice.setCurrentTime((int) (date1.getTime() / 1000));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mTvClockTime.setText(setHourAndTimeByDate(date1));
                        }
                    });

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private String setHourAndTimeByDate(Date date) {
        // Reads the hour (0-23) and minute from date through sdf1 and sdf2, selects them in the
        // pickers, and returns them joined by a colon. For example, 07:05 selects 7 and 5 and
        // returns concat("7") + ":" + concat("5").
        int hour = Integer.parseInt(sdf1.format(date));
        int minute = Integer.parseInt(sdf2.format(date));
        mPickerHour.setPickedIndexRelativeToRaw(hour);
        mPickerMinute.setPickedIndexRelativeToRaw(minute);
        return concat(String.valueOf(hour)) + ":" + concat(String.valueOf(minute));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK leaves lightDevice unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RQ_TIMEZONE:
                    OgeTimeZoneBean timeZoneBean = (OgeTimeZoneBean) intent.getSerializableExtra("TimeZoneBean");
                    lightDevice.setTimeZoneCityId(timeZoneBean.getIndex());
                    lightDevice.setTimeZoneHour((byte) timeZoneBean.getTimeHour());
                    // The minute takes the sign of the hour, so a zone with hour -3 and minute 30
                    // is stored as -3 and -30.
                    if (lightDevice.getTimeZoneHour() < 0) {
                        lightDevice.setTimeZoneMinute((byte) -timeZoneBean.getTimeMinute());
                    } else {
                        lightDevice.setTimeZoneMinute((byte) timeZoneBean.getTimeMinute());
                    }
                    L.i(TAG, "lightDevice=" + lightDevice);
                    getResources().getTextArray(R.array.time_zone_data)[timeZoneBean.getIndex()].toString();
                    mTvTimeZoneCity.setText(timeZoneBean.getCityName());
                    // An hour of 0 or less gets a minus sign before its absolute value. For
                    // example, hour 5 and minute 30 show "GMT+", then concat("5"), ":" and
                    // concat("30").
                    mTvTimeZoneTime.setText("GMT" + (timeZoneBean.getTimeHour() <= 0 ? "-" : "+") + concat(Integer.toString(Math.abs(timeZoneBean.getTimeHour()))) + ":" + concat(Integer.toString(timeZoneBean.getTimeMinute())));
                    break;
            }
        }
    }

    /**
     * Asks the device for its clock and zone. The result map must hold current_time and timeZoneId
     * as Integer, and timezoneH and timezoneM as Byte.
     */
    public void setQueryDeviceTimeNow() {
        SeeTimeSmartSDK.queryClockLightDeviceTime(lightDevice, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                try {
                    Map<String, Object> map = (Map<String, Object>) response.getResult();
                    int time = (Integer) map.get("current_time");
                    byte timezoneH = (Byte) map.get("timezoneH");
                    final byte timezoneM = (Byte) map.get("timezoneM");
                    final int timezoneId = (Integer) map.get("timeZoneId");
                    // Entry timezoneId of time_zone_data is split on underscores, and its fourth
                    // field is shown as the city. A missing key, a wrong type or a short entry
                    // throws, and the empty catch then drops the whole reply.
                    String[] city = getResources().getTextArray(R.array.time_zone_data)[timezoneId].toString().split("_");
                    final String cityName = city[3];
                    // Widening to long before multiplying keeps seconds-to-milliseconds from
                    // overflowing int. The pickers are moved on the UI thread below.
                    final Date clockDate = new Date(time * 1000L);
                    final byte finalTimezoneH = timezoneH;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mTvTimeZoneCity.setText(cityName);
                            // Minutes are shown without a sign because they may be stored negative
                            // to match the hour.
                            mTvTimeZoneTime.setText("GMT" + (finalTimezoneH <= 0 ? "-" : "+") + concat(Integer.toString(Math.abs(finalTimezoneH))) + ":" + concat(Byte.toString(timezoneM)).replace("-", ""));
                            mTvClockTime.setText(setHourAndTimeByDate(clockDate));

                            // The device's values replace the model's zone fields and are
                            // persisted with update, so a later save sends them back unless the
                            // user picks a new zone.
                            lightDevice.setTimeZoneHour(finalTimezoneH);
                            lightDevice.setTimeZoneMinute(timezoneM);
                            lightDevice.setTimeZoneCityId(timezoneId);
                            lightDevice.update(lightDevice.getId());
                        }
                    });

                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Sends the picked time on today's date together with the zone fields already held in
     * lightDevice; the screen closes only from the success callback.
     */
    public void setTimeAndTimeZoneToDevice() {
        String date = sdf3.format(new Date());
        String hour = concat(Integer.toString(mPickerHour.getValue()));
        String min = concat(Integer.toString(mPickerMinute.getValue()));
        String time = date + " " + hour + ":" + min;
        Date date1 = null;
        try {
            date1 = sdf4.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            // If the string cannot be parsed, the phone's current time is used, so currentTime is
            // always set before the request.
            date1 = new Date();
        }
        // The millisecond epoch is divided by 1000 and cast to int seconds.
        lightDevice.setCurrentTime((int) (date1.getTime() / 1000));

        SeeTimeSmartSDK.setClockLightDeviceTimeAndTimezone(lightDevice, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                showToast(R.string.Save_Success);
                finish();

            }
        });
    }
}
