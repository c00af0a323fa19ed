/*
 * Lets the user pick a start day and an end day on a calendar, then shows a plug device's on-time
 * and energy use for that span, fetched by a direct HTTP POST. initViews seeds a range of today
 * plus the six days before it and sends the first request; after that, each calendar tap updates
 * whichever side currentSetType names and queries again. queryData orders the two date strings and
 * posts them with the SDK token, user ID and device ID. The string reply goes to parseResponse,
 * which checks the Code field before reading the Result object into the two views. The formatters
 * here use the default locale.
 */
package com.dalvevio.superapp.ControlModule.switchSingle;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.server.ServerConfig;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class PowerConsumerQueryActivityBak extends BaseCompatActivity {

    String format = "yyyy/MM/dd \nEEEE";
    /**
     * The trailing space is part of the pattern, so every StartTime and EndTime sent ends with a
     * space. Both strings carry it, so their comparison in queryData still orders them by day.
     */
    String format1 = "yyyy-MM-dd ";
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
     * 1 means the next calendar tap edits the start and 2 the end; the value 2 matches the end
     * label highlighted at startup.
     */
    int currentSetType = 2;
    private Date mStartDate;
    private Date mEndDate;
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
                PowerConsumerQueryActivityBak.this.onClick(v);
            }
        });
        mTvEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PowerConsumerQueryActivityBak.this.onClick(v);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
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

    private void initViews() {
        format2 = getString(R.string.format_month);
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {

                finish();
            }
        });
        // Supplies the DID parameter in queryData, so the activity expects this extra to be
        // present.
        mPlugDevice = (OgeSwitchModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        // All three formatters use the default locale. format2 must already hold the resource
        // pattern, which is why it is read first.
        sdf = new SimpleDateFormat(format);
        sdf1 = new SimpleDateFormat(format1);
        sdf2 = new SimpleDateFormat(format2);


        mTvPowerConsumer.setText("0");
        mTvTime.setText("0");
        // 518,400,000 ms fits in an int, so the start is six days before now and the range spans
        // seven days including today.
        mStartDate = new Date(System.currentTimeMillis() - 60 * 60 * 1000 * 24 * 6);
        mEndDate = new Date();
        mTvStart.setText(sdf.format(mStartDate));
        mTvEnd.setText(sdf.format(mEndDate));
        mBeginDateStr = sdf1.format(mStartDate);
        mEndDateStr = sdf1.format(mEndDate);
        mTvEnd.setSelected(true);
        mCalendarView.setDateSelected(new Date(), true);
        queryData();
        mCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            // The label, request string and Date change together, because onClick re-centres on
            // the Date while queryData sends the string.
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
    }

    private void queryData() {

        // the earlier of the two selected dates is sent as the start
        String start;
        String end;
        // Zero-padded fixed-width strings sort like the days they name. A start picked after the
        // end is therefore swapped, and equal days give the same bound twice.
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

        L.e(TAG, "START=" + start + "end=" + end + "url=" + ServerConfig.CAPI_PLUG_URL_POWER_STATIS_BY_DATE);
        // Form parameters: Token and UID come from the SDK singleton and DID from the intent's
        // device. Concatenating with "" turns a null value into the text "null".
        OkHttpUtils.post().url(ServerConfig.CAPI_PLUG_URL_POWER_STATIS_BY_DATE)
                .addParams("Token", "" + SeeTimeSmartSDK.getInstance().getAccessToken())
                .addParams("UID", "" + SeeTimeSmartSDK.getInstance().getUid())
                .addParams("DID", "" + mPlugDevice.getDeviceID())
                .addParams("StartTime", start)
                .addParams("EndTime", end)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        L.e(TAG, "query error=" + e);
                        // Shows the exception message, or its toString when the message is null;
                        // the result views keep their previous values.
                        Toast.makeText(activity, e.getMessage() != null ? e.getMessage() : e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response);
                    }
                });

    }

    /**
     * Only a Code of 200 leads on to the Result object; any other code shows Msg as a toast and
     * leaves the views unchanged. A missing field or malformed reply throws JSONException, which
     * is only printed, so the views again keep their old values.
     */
    private void parseResponse(String response) {
        try {
            L.i(TAG, "response=" + response);
            JSONObject data = new JSONObject(response);
            int code = data.getInt("Code");
            String msg = data.getString("Msg");
            if (code != 200) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                return;
            }

            JSONObject result = data.getJSONObject("Result");
            long power = result.getLong("Power");
            int openingSecond = result.getInt("OpeningSecond");
            // Integer division gives whole minutes, e.g. 125 seconds shows "2".
            mTvTime.setText("" + openingSecond / 60);
            // For example, a Power of 1,800,000,000 gives 0.5, shown as "0.50"; replaceAll swaps a
            // locale decimal comma for a dot.
            double y = power / 3.6E09;
            mTvPowerConsumer.setText("" + String.format("%.2f", y).replaceAll(",", "."));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Shared handler for both labels. It records which side the calendar now edits, clears the
     * selection, scrolls to that side's stored day and selects it.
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
