/*
 * Shows a searchable list of time zones built from a string-array resource and either returns the
 * tapped zone to the caller or writes it to the device. When the boolean extra "naolingdeng" is
 * true, the current-zone header is hidden, rows show their checked state and a tap finishes with
 * the chosen bean as the result. Otherwise a tap checks the user's ownership of the device, writes
 * the zone's hour and minute as parameter 1284, and closes on success. readParams reads the same
 * parameter to show the device's current zone. The search box swaps the adapter's contents between
 * the full sorted list and a city-name filter of it.
 */
package com.dalvevio.superapp.ControlModule.light.clock;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.bean.OgeTimeZoneBean;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.quickadapter.BaseAdapterHelper;
import com.dalvevio.uilib.quickadapter.QuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 时区选择
 */

public class ClockTimezoneSettingActivity extends BaseControlActivity {

    /**
     * Intent extra key under which the selected time-zone bean is handed back to the caller.
     */
    public static final String TIME_ZONE_MODEL = "TimeZoneBean";

    private static final String TAG = ClockRemindActivity.class.getSimpleName();

    EditText mTvSearch;
    ListView mLvTimeZones;

    TextView mTvCurrentTimezone;

    NavigationBar mNavBar;
    TextView mLine1;

    QuickAdapter<OgeTimeZoneBean> mQuickAdapter;
    /**
     * Full sorted list, filled once by initTimeZoneModels and used as the source for every search.
     */
    List<OgeTimeZoneBean> mZoneModelList = new ArrayList<>();
    /**
     * Backing list given to the adapter; starts as a copy of the full list.
     */
    List<OgeTimeZoneBean> mZoneModelListSearched = new ArrayList<>();
    /**
     * Set from the intent in onCreate and read by initViews, the row binder and the click handler
     * to pick between the two modes.
     */
    private boolean naolingdeng = false;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvSearch = (EditText) findViewById(R.id.tv_search);
        mLvTimeZones = (ListView) findViewById(R.id.lv_time_zones);
        mTvCurrentTimezone = (TextView) findViewById(R.id.tv_current_timezone);
        mLine1 = (TextView) findViewById(R.id.line1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_clock_time_zone_setting);

        Oge_InitBind();


        // Read before initViews, which uses it for visibility and for the adapter's rendering.
        naolingdeng = getIntent().getBooleanExtra("naolingdeng", false);

        // The models are built before the adapter is created so its backing list already holds
        // every zone.
        initTimeZoneModels();
        initViews();
        // Runs after initViews because its callback writes into mTvCurrentTimezone.
        readParams();
    }


    private void initViews() {

        setNavBarBackListener(mNavBar);
        mLine1.setVisibility(naolingdeng ? View.GONE : View.VISIBLE);
        mTvCurrentTimezone.setVisibility(naolingdeng ? View.GONE : View.VISIBLE);

        mQuickAdapter = new QuickAdapter<OgeTimeZoneBean>(this,
                R.layout.list_item_time_zone, mZoneModelListSearched) {
            @Override
            protected void convert(BaseAdapterHelper helper, OgeTimeZoneBean item) {
                helper.setText(R.id.tv_time_zone_city, item.getCityName());
                helper.setText(R.id.tv_time_zone_time, item.getGMTTimeZone());
                if (naolingdeng) {
                    // Only this mode shows the check mark, from the bean's checked flag.
                    helper.setVisible(R.id.iv_selected, item.isChecked() ? true : false);
                } else {
                    helper.setVisible(R.id.iv_selected, false);
                }
            }
        };
        mLvTimeZones.setAdapter(mQuickAdapter);


        mLvTimeZones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (naolingdeng) {
                    OgeTimeZoneBean timeZoneBean = mQuickAdapter.getItem(position);
                    // The bean is put back into the launching intent, and that intent is returned
                    // as the result data.
                    getIntent().putExtra(TIME_ZONE_MODEL, timeZoneBean);
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                } else {

                    closeInputMethodNoTarget();
                    OgeDeviceOfUser ownership = OgeDeviceOfUser.findByDeviceAndUid(mCommonDevice.getDeviceID(), SeeTimeSmartSDK.getInstance().getUid());
                    // With no ownership record, or a user type of 2, a toast is shown and nothing
                    // is written to the device.
                    if (ownership == null || ownership.getUserType() == 2) {
                        Toast.makeText(activity, R.string.AdvancedView_OtherNoLegal_Tip, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    List<Integer> ids = new ArrayList<>();
                    ids.add(1284);
                    OgeTimeZoneBean item = mQuickAdapter.getItem(position);
                    // Two bytes, hour then minute, each cast to byte, sent as the value for
                    // parameter 1284.
                    byte[] time = new byte[]{(byte) item.getTimeZoneH(), (byte) item.getTimeZoneM()};

                    List<byte[]> dats = new ArrayList<>();
                    dats.add(time);

                    SeeTimeSmartSDK.writeDeviceParams(mCommonDevice, ids, dats, new DefaultResponseCallback() {
                        @Override
                        public void before(IRequest request) {
                            super.before(request);
                            showProgressLayer(R.string.Show_msg_hold_on);
                        }

                        @Override
                        public void success(IRequest request, IResponse response) {
                            super.success(request, response);
                            // The screen closes only on success; after() hides the progress layer
                            // whether or not the write succeeded.
                            finish();
                        }

                        @Override
                        public void after(IRequest request) {
                            super.after(request);
                            closeProgressLayer();
                        }
                    });


                }
            }
        });

        mTvSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query restores the full list; any other text replaces the rows with
                // filterModels' result.
                if (s.length() == 0) {
                    mQuickAdapter.clear();
                    mQuickAdapter.addAll(mZoneModelList);
                } else {
                    mQuickAdapter.clear();
                    mQuickAdapter.addAll(filterModels(s.toString()));
                }
            }
        });
    }

    private void readParams() {
        List<Integer> ids = new ArrayList<>();
        ids.add(1284);
        // Reads parameter 1284 from the device; the result is expected as a map from parameter id
        // to its bytes.
        SeeTimeSmartSDK.readDeviceParams(mCommonDevice, ids, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
                try {
                    Map<Integer, byte[]> map = (Map<Integer, byte[]>) response.getResult();
                    byte[] buff = map.get(1284);
                    // A "+" is added only for a positive hour, so bytes {8, 0} show "GMT+08:00"
                    // after the label text. Any failure here, such as a missing entry or a short
                    // array, is caught and only printed.
                    mTvCurrentTimezone.setText(String.format(getString(R.string.Time_Zone_Current_Time) + "GMT" + (buff[0] > 0 ? "+" : "") + "%02d:%02d", (byte) buff[0], (byte) buff[1]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //初始化数据
    private void initTimeZoneModels() {
        // Each entry is split on "_" as index_GMT[_firstLetter_city]; the first two parts are
        // required, and if there are more than two, parts 2 and 3 must both exist.
        String[] arr = getResources().getStringArray(R.array.time_zone_data);
        for (int i = 0; i < arr.length; i++) {
            OgeTimeZoneBean model = new OgeTimeZoneBean();
            String content = arr[i];
            String[] sgs = content.split("_");
            model.setIndex(Integer.parseInt(sgs[0]));
            model.setGMTTimeZone(sgs[1]);
            if (sgs.length > 2) {
                //如果有设置首字母，表示可以按首字母排序
                model.setFirstLetter(sgs[2]);
                model.setCityName(sgs[3]);
                // The minute offset and hour/minute fields are derived from the bean's own
                // time-zone values and drive the sort below.
                model.setTimeZoneMinute(model.getTimeZoneToMinute());
                model.setTimeHour(model.getTimeZoneH());
                model.setTimeMinute(model.getTimeZoneM());
            } else {
                // Entries with only two parts use the GMT text as their city name and have no
                // first letter.
                model.setCityName(sgs[1]);
            }
            mZoneModelList.add(model);
        }

        Collections.sort(mZoneModelList, new Comparator<OgeTimeZoneBean>() {
            @Override
            public int compare(OgeTimeZoneBean lhs, OgeTimeZoneBean rhs) {
                // Beans with first letters sort by letter ignoring case, then by minute offset
                // within the same letter; if either bean has no letter the comparator returns 1.
                if (lhs.getFirstLetter() != null && rhs.getFirstLetter() != null) {
                    if (lhs.getFirstLetter().compareToIgnoreCase(rhs.getFirstLetter()) < 0) {
                        return -1;
                    } else if (lhs.getFirstLetter().compareToIgnoreCase(rhs.getFirstLetter()) > 0) {
                        return 1;
                    } else {
                        return lhs.getTimeZoneMinute() - rhs.getTimeZoneMinute();
                    }
                } else {
                    return 1;
                }
            }
        });

        mZoneModelListSearched.addAll(mZoneModelList);
    }


    /**
     * Returns a new list of zones whose city name contains the query, case-insensitively, in the
     * full list's sorted order; an empty result leaves the list blank.
     */
    public List<OgeTimeZoneBean> filterModels(String content) {
        List<OgeTimeZoneBean> efficientModels = new ArrayList<>();
        for (int i = 0, l = mZoneModelList.size(); i < l; i++) {
            if (mZoneModelList.get(i).getCityName().toLowerCase().contains(content.toLowerCase())) {
                efficientModels.add(mZoneModelList.get(i));
            }
        }
        return efficientModels;
    }

}
