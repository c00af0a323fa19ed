/*
 * Lets the user pick a start day and an end day on one calendar, then shows the fan's running time
 * in minutes and its consumption for that range, fetched through the HTTP SDK. The two date labels
 * act as tabs: tapping one sets currentSetType and moves the calendar to that side's stored day.
 * Each later calendar selection overwrites that side's label, yyyy-MM-dd string and Date, then
 * calls queryData again. queryData orders the two strings, turns them into epoch seconds and fills
 * both result views on success. The device comes from the intent extra "OgeCommonDeviceModel" and
 * must be present before the first query reads its ID.
 */
package com.dalvevio.superapp.ControlModule.fan;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvevio.HttpResponse.PowerConsumeResultBean;
import com.dalvevio.MyApplication;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.CustomCalendarWeekDayFormatter;
import com.dalvevio.uilib.NavigationBar;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.simple.eventbus.EventBus;

public class FanPowerConsumerQueryActivity extends BaseCompatActivity {


    /**
     * Calendar title pattern, read from a string resource in initViews; sdf, sdf1 and sdf2 are
     * built from format, format1 and format2 in that order.
     */
    String format2;
    SimpleDateFormat sdf;
    SimpleDateFormat sdf1;
    SimpleDateFormat sdf2;

    NavigationBar mNavBar;
    TextView mTvStart;
    TextView mTvEnd;

    MaterialCalendarView mCalendarView;


    TextView mTvTime;
    TextView mTvPowerConsumer;

    /**
     * Two-line label pattern for the start and end tabs: the date on the first line, the full
     * weekday name on the second.
     */
    String format = "yyyy/MM/dd \nEEEE";
    /**
     * Key format for mBeginDateStr and mEndDateStr. Because it is year-first and zero-padded,
     * compareTo on these strings orders them by date, which queryData relies on.
     */
    String format1 = "yyyy-MM-dd";

    /**
     * Which side the calendar edits: 1 writes the start date, any other value the end date. It
     * starts at 2 to match the end tab being selected in initViews.
     */
    int currentSetType = 2;

    private Date mStartDate;
    private Date mEndDate;

    private String mBeginDateStr = "";
    private String mEndDateStr = "";
    private OgeFanModel mOgeFanModel;

    // region auto generated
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
            public void onClick(View view) { FanPowerConsumerQueryActivity.this.onClick(view); }
        });

        mTvEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { FanPowerConsumerQueryActivity.this.onClick(view); }
        });

    }
    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_fan_power_consumer_query);

        Oge_InitBind();
        Oge_InitOnClick();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        EventBus.getDefault().register(this);
        initViews();
    }

    private void initViews() {
        format2 = getString(R.string.format_month);

        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });

        mOgeFanModel = (OgeFanModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");

        try {
            // A tag such as en-US becomes Locale("en", "US"). A tag without a '-' throws
            // ArrayIndexOutOfBoundsException, and the catch falls back to the default locale.
            Locale mCurrentLocal = new Locale(MyApplication.getInstance().getCurrentLang().split("-")[0], MyApplication.getInstance().getCurrentLang().split("-")[1]);
            sdf = new SimpleDateFormat(format, mCurrentLocal);
            sdf1 = new SimpleDateFormat(format1, mCurrentLocal);
            sdf2 = new SimpleDateFormat(format2, mCurrentLocal);
        } catch (Exception e) {
            e.printStackTrace();
            sdf = new SimpleDateFormat(format);
            sdf1 = new SimpleDateFormat(format1);
            sdf2 = new SimpleDateFormat(format2);
        }

        mTvPowerConsumer.setText("0");
        mTvTime.setText("0");

        // Start defaults to six days before now: 6*24*60*60*1000 = 518,400,000 ms, which still
        // fits in an int. Together with today, the range spans seven calendar days.
        mStartDate = new Date(System.currentTimeMillis() - 6 * 24 * 60 * 60 * 1000);
        mEndDate = new Date();

        mTvStart.setText(sdf.format(mStartDate));
        mTvEnd.setText(sdf.format(mEndDate));

        mBeginDateStr = sdf1.format(mStartDate);
        mEndDateStr = sdf1.format(mEndDate);

        // Marks the end tab active to match currentSetType = 2, so the first calendar tap changes
        // the end date.
        mTvEnd.setSelected(true);

        // Highlights today, which is the same day as mEndDate, then runs the first query for the
        // default range.
        mCalendarView.setDateSelected(new Date(), true);
        queryData();


        mCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {

                // Each branch keeps the label, the query string and the Date for one side in step.
                // The Date is what onClick jumps back to when that tab is reopened.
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
        try {

            // The two dates may be picked in either order, so the smaller string becomes the begin
            // and the larger the end. Equal strings give the same day for both bounds.
            String queryStr1 = mBeginDateStr.compareTo(mEndDateStr) < 0 ? mBeginDateStr : mEndDateStr;
            String queryStr2 = mBeginDateStr.compareTo(mEndDateStr) < 0 ? mEndDateStr : mBeginDateStr;

            // Parses in the default time zone, so each bound is midnight of its day. The
            // milliseconds are divided by 1000 and cast to int, e.g. 86,400,000 ms becomes 86,400
            // s.
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date mBeginDate = mSimpleDateFormat.parse(queryStr1);
            Date mEndDate = mSimpleDateFormat.parse(queryStr2);

            SeeTimeHttpSmartSDK.getFanPowerStatis(mOgeFanModel.getDeviceID(),
                    (int) (mBeginDate.getTime() / 1000),
                    (int) (mEndDate.getTime() / 1000),
                    new IDataCallBack<PowerConsumeResultBean>() {
                        @Override
                        public void onSuccess(PowerConsumeResultBean data) {

                            // Power is divided by 3.6E9 and shown with two decimals, e.g.
                            // 7,200,000,000 gives 2.00. String.format uses the default locale, so
                            // a decimal comma is replaced by a dot.
                            long mPower = data.getPower();
                            long mRunningSecond = data.getOpeningSecond();
                            // Seconds become whole minutes by integer division, e.g. 150 becomes
                            // 2.
                            mRunningSecond /= 60;
                            mTvTime.setText(mRunningSecond + "");
                            // 3600 000 000
                            mTvPowerConsumer.setText("" + String.format("%.2f", ((double) mPower) / 3.6E9).replaceAll(",", "."));
                        }

                        @Override
                        public void onError(int statusCode, String statusMesage) {
                        }
                    });

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private String addZero(long value) {
        // pads values below 10 to two digits
        if (value < 10) {
            return "0" + value;
        } else {
            return value + "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Selects the tapped tab and records 1 for start or 2 for end. It then clears the highlight,
     * scrolls the calendar to that side's stored date and selects it, so the user sees the current
     * value.
     */
    public void onClick(View view) {
        switch (view.getId()) {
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
