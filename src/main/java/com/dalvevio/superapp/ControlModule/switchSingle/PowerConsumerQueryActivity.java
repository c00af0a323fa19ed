/*
 * Lets the user pick a start day and an end day on a calendar, then shows how long a plug device
 * was on and how much energy it used over that span. onCreate builds the views, and initViews
 * seeds a range of today plus the six days before it, formats the labels and fires the first
 * query. The two date labels work as a toggle: tapping one sets currentSetType, and each later
 * calendar tap rewrites that side's Date, label text and request string before calling queryData
 * again. queryData orders the two request strings, asks the SDK for statistics and writes minutes
 * and a scaled power figure into the two result views, or "--" on error.
 */
package com.dalvevio.superapp.ControlModule.switchSingle;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvevio.HttpResponse.PowerConsumeResultBean;
import com.dalvevio.MyApplication;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.CustomCalendarWeekDayFormatter;
import com.dalvevio.uilib.NavigationBar;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.simple.eventbus.EventBus;

public class PowerConsumerQueryActivity extends BaseCompatActivity {

    /**
     * Label format: the newline puts the weekday name on a second line under the date in the start
     * and end views.
     */
    String format = "yyyy/MM/dd \nEEEE";
    /**
     * Request format. Strings in it are fixed-width and zero-padded, so they sort in the same
     * order as the days they name, and queryData relies on that.
     */
    String format1 = "yyyy-MM-dd";
    /**
     * Calendar title pattern, read from a string resource in initViews before sdf2 is built from
     * it.
     */
    String format2;

    NavigationBar mNavBar;
    TextView mTvStart;
    TextView mTvEnd;
    MaterialCalendarView mCalendarView;
    TextView mTvTime;
    TextView mTvPowerConsumer;
    private static final String TAG = "PowerConsumerQueryActivity";

    SimpleDateFormat sdf;
    SimpleDateFormat sdf1;
    SimpleDateFormat sdf2;
    /**
     * 1 means the next calendar tap edits the start day and 2 the end day. It starts at 2 to match
     * the end label being highlighted in initViews.
     */
    int currentSetType = 2;
    private Date mStartDate;
    private Date mEndDate;
    /**
     * Kept in step with mStartDate in format1 and sent to the server; mEndDateStr below does the
     * same for the end.
     */
    private String mBeginDateStr = "";
    private String mEndDateStr = "";
    private OgeSwitchModel mPlugDevice;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvStart = (TextView) findViewById(R.id.tv_start);
        mTvEnd = (TextView) findViewById(R.id.tv_end);
        mCalendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvPowerConsumer = (TextView) findViewById(R.id.tv_power_consumer);
    }


    private void Oge_InitOnClick() {
        mTvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PowerConsumerQueryActivity.this.onClick(v);
            }
        });
        mTvEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PowerConsumerQueryActivity.this.onClick(v);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_power_consume);
        Oge_InitBind();
        Oge_InitOnClick();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initViews();

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initViews() {
        format2 = getString(R.string.format_month);
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {

                finish();
            }
        });
        // queryData reads the device ID from this object, so the activity expects this extra to be
        // present.
        mPlugDevice = (OgeSwitchModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        try {
            // The current language is split on "-" into language and country. A value with no
            // hyphen makes index 1 throw, and the catch then builds the same three formatters with
            // the default locale.
            Locale locale = new Locale(MyApplication.getInstance().getCurrentLang().split("-")[0], MyApplication.getInstance().getCurrentLang().split("-")[1]);
            sdf = new SimpleDateFormat(format, locale);
            sdf1 = new SimpleDateFormat(format1, locale);
            sdf2 = new SimpleDateFormat(format2, locale);
        } catch (Exception e) {
            e.printStackTrace();
            sdf = new SimpleDateFormat(format);
            sdf1 = new SimpleDateFormat(format1);
            sdf2 = new SimpleDateFormat(format2);
        }


        mTvPowerConsumer.setText("0");
        mTvTime.setText("0");
        // Six days in milliseconds is 518,400,000, which fits in an int. The range therefore
        // starts at this time six days ago and spans seven calendar days counting today.
        mStartDate = new Date(System.currentTimeMillis() - 60 * 60 * 1000 * 24 * 6);
        mEndDate = new Date();
        mTvStart.setText(sdf.format(mStartDate));
        mTvEnd.setText(sdf.format(mEndDate));
        mBeginDateStr = sdf1.format(mStartDate);
        mEndDateStr = sdf1.format(mEndDate);
        // Highlights the end label so that, with currentSetType at 2, the first calendar tap edits
        // the end day.
        mTvEnd.setSelected(true);
        mCalendarView.setDateSelected(new Date(), true);
        queryData();


        mCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            // Each branch updates the label, the request string and the Date together, because
            // onClick later re-centres the calendar on the Date and queryData reads the string.
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                if (currentSetType == 1) {
                    mTvStart.setText(sdf.format(date.getDate()));
                    mBeginDateStr = sdf1.format(date.getDate());
                    mStartDate = date.getDate();
                    queryData();
                } else {
                    mTvEnd.setText(sdf.format(date.getDate()));
                    mEndDateStr = sdf1.format(date.getDate());
                    mEndDate = date.getDate();
                    queryData();
                }

            }
        });

        mCalendarView.setTitleFormatter(new TitleFormatter() {
            @Override
            public CharSequence format(CalendarDay day) {
                return sdf2.format(day.getDate());
            }
        });

        mCalendarView.setWeekDayFormatter(new CustomCalendarWeekDayFormatter());
    }

    private void queryData() {

        // the earlier of the two selected dates is sent as the start
        String start;
        String end;
        // Comparing the format1 strings works as a date comparison. If the user picks a start
        // after the end, the two are swapped; if they are equal, both bounds are the same day.
        if (mBeginDateStr.compareTo(mEndDateStr) < 0) {
            start = mBeginDateStr;
        } else {
            start = mEndDateStr;
        }
        if (mBeginDateStr.compareTo(mEndDateStr) < 0) {
            end = mEndDateStr;
        } else {
            end = mBeginDateStr;
        }

        SeeTimeHttpSmartSDK.getPowerStatis(mPlugDevice.getDeviceID(),
                start,
                end,
                new IDataCallBack<PowerConsumeResultBean>() {
                    @Override
                    public void onSuccess(PowerConsumeResultBean data) {
                        long power = data.getPower();
                        // Integer division shows whole minutes, e.g. 3599 seconds gives 59.
                        long openingSecond = data.getOpeningSecond() / 60L;
                        mTvTime.setText("" + openingSecond);
                        // Example: a power of 7,200,000,000 divided by 3.6E09 gives 2.0, shown as
                        // "2.00".
                        double result = power / 3.6E09;
                        // String.format uses the default locale, which may write a decimal comma;
                        // replaceAll turns it into a dot, e.g. "2,00" becomes "2.00".
                        mTvPowerConsumer.setText("" + String.format("%.2f", result).replaceAll(",", "."));
                    }

                    @Override
                    public void onError(int code, String error) {
                        // On failure both views show "--" instead of keeping the previous range's
                        // figures.
                        mTvTime.setText("--");
                        mTvPowerConsumer.setText("--");
                    }
                });
    }


    /**
     * Pads values below 10 to two characters, e.g. 7 gives "07" and 12 gives "12".
     */
    private String addZero(long data) {
        if (data < 10) return "0" + data;
        else return "" + data;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Called by both label listeners set in Oge_InitOnClick. It switches which side the calendar
     * edits, clears the selection so only one day is marked, moves the calendar to that side's
     * stored day and selects it.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_start:
                mTvStart.setSelected(true);
                mTvEnd.setSelected(false);
                currentSetType = 1;
                mCalendarView.clearSelection();
                mCalendarView.setCurrentDate(CalendarDay.from(mStartDate), true);
                mCalendarView.setSelectedDate(CalendarDay.from(mStartDate));
                break;

            case R.id.tv_end:
                mTvStart.setSelected(false);
                mTvEnd.setSelected(true);
                currentSetType = 2;
                mCalendarView.clearSelection();
                mCalendarView.setCurrentDate(CalendarDay.from(mEndDate), true);
                mCalendarView.setSelectedDate(CalendarDay.from(mEndDate));
                break;

        }
    }

}
