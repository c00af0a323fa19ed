/*
 * Shows a paged, month-by-month history of one switch device's open and close records. Each time
 * the screen resumes it resets to the current month and page 1; the month arrows, pull-down
 * refresh and pull-up loading all lead into getData, which turns the chosen year and month into a
 * range from that month's first day to the next month's first day and asks the HTTP SDK for one
 * page. The shared isGetdate flag keeps a second request from starting until the callback, or the
 * early exit for a missing access token, clears it. Fetched rows are appended to listdata, a list
 * of string-keyed maps that HistoryAdapter draws as a timeline of coloured bubbles.
 */
package com.dalvevio.superapp.ControlModule.switchSingle;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.data.bean.ControlRecordResponse;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.response.PlugControlRecordResponse;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.GlideCircleTransform;
import com.dalvevio.uilib.xlistview.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the XListView listener so the list's pull-down gesture calls onRefresh and its
 * pull-up gesture calls onLoadMore.
 */
public class DeviceControlRecordActivity extends
        BaseControlActivity implements XListView.IXListViewListener {

    private HistoryAdapter historyadapter;
    private TextView record_month, record_year, iv_back;
    private List<ControlRecordResponse.ResultBean.RecordBean> recordBean;
    /**
     * month runs from 1 to 12, PageNumber counts from 1, and Total_number holds the server's
     * record total from the last successful reply.
     */
    private int year, month, PageSize, PageNumber, Total_number;
    private XListView history_list;
    /**
     * Bounds of the requested range, filled in by getData just before each request.
     */
    private Date beforeTime, afterTime;
    private RelativeLayout null_date;
    /**
     * Month labels from resources, indexed by month - 1.
     */
    String[] month_str;
    private ImageView left_choose, right_choose;
    private static final String TAG = "DeviceControlRecordActi";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        clearGreyTop();
        setContentView(R.layout.activity_s_controlrecord);
        initView();
        setView();
    }

    /**
     * Replaced in onResume by a cast of mCommonDevice, so a device of another type throws
     * ClassCastException there.
     */
    private OgeSwitchModel device = new OgeSwitchModel();
    private String[] date_array;

    @Override
    protected void onResume() {
        super.onResume();
        // getData reads the product attribute and device ID from this object for every request.
        device = (OgeSwitchModel) mCommonDevice;

        Date date = new Date();
        // The formatted date is split on dashes, so "2024-03-15-09-30" gives year "2024" and month
        // "03", which parses to 3 and selects month_str[2].
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd-HH-mm");
        String dateString = format.format(date);
        date_array = dateString.split("-");
        record_year.setText(date_array[0]);
        record_month.setText(month_str[Integer.parseInt(date_array[1]) - 1]);
        month = Integer.parseInt(date_array[1]);
        year = Integer.parseInt(date_array[0]);
        // A new list and adapter on every resume mean returning to the screen starts from an empty
        // list at the current month.
        listdata = new ArrayList<HashMap<String, Object>>();
        historyadapter = new HistoryAdapter(this);
        history_list.setAdapter(historyadapter);
        history_list.setXListViewListener(this);
        history_list.setPullLoadEnable(true);// listview上拉加载更多
        history_list.setPullRefreshEnable(true);// listview下拉刷新
        PageSize = 10;
        PageNumber = 1;
        // The empty view stays visible until a successful reply hides it.
        null_date.setVisibility(View.VISIBLE);
        try {
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        iv_back = (TextView) findViewById(R.id.iv_back);
        record_month = (TextView) findViewById(R.id.record_month);
        record_year = (TextView) findViewById(R.id.record_year);
        left_choose = (ImageView) findViewById(R.id.left_choose);
        right_choose = (ImageView) findViewById(R.id.right_choose);
        history_list = (XListView) findViewById(R.id.history_list);
        month_str = getResources().getStringArray(R.array.month);
        null_date = (RelativeLayout) findViewById(R.id.null_date);
    }

    private void setView() {
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        left_choose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Ignores taps while a request is in flight, so month changes cannot overlap with
                // one another or with paging.
                if (!isGetdate) {
                    isGetdate = true;
                    // Stepping back from January wraps to December of the year before, so 1/2024
                    // becomes 12/2023 and the year label is updated too.
                    if (month > 1) {
                        month--;
                        record_month.setText(month_str[month - 1]);
                    } else {
                        month = 12;
                        year--;
                        record_month.setText(month_str[month - 1]);
                        record_year.setText(year+"");
                    }
                    // Restarting at page 1 with a cleared list keeps the new month's rows from
                    // being appended to the old month's.
                    PageNumber = 1;
                    listdata.clear();
                    try {
                        getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        right_choose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isGetdate) {
                    isGetdate = true;
                    // Stepping forward from December wraps to January of the next year; no upper
                    // limit is applied, so months after the current one can be requested.
                    if (month < 12) {
                        month++;
                        record_month.setText(month_str[month - 1]);
                    } else {
                        month = 1;
                        year++;
                        record_month.setText(month_str[month - 1]);
                        record_year.setText(year+"");
                    }
                    PageNumber = 1;
                    listdata.clear();
                    try {
                        getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Reads listdata directly, so whatever getData adds or clears shows after
     * notifyDataSetChanged.
     */
    public class HistoryAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        ViewHolder holder;

        public HistoryAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listdata.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }


        @Override
        public View getView(final int position, View arg1, ViewGroup arg2) {
            // Standard view-holder reuse: a row is inflated and its views looked up only once,
            // then fetched from the row's tag on recycling.
            if (arg1 == null) {
                holder = new ViewHolder();
                arg1 = inflater.inflate(R.layout.record_listview_item, null);
                holder.record_line = (TextView) arg1.findViewById(R.id.record_line);
                holder.record_line1 = (TextView) arg1.findViewById(R.id.record_line1);
                holder.user_name = (TextView) arg1.findViewById(R.id.user_name);
                holder.control_time = (TextView) arg1.findViewById(R.id.control_time);
                holder.user_name_text2 = (TextView) arg1.findViewById(R.id.user_name_text2);
                holder.control_isopen = (TextView) arg1.findViewById(R.id.control_isopen);
                holder.record_item_img = (ImageView) arg1.findViewById(R.id.record_item_img);
                holder.open_img = (ImageView) arg1.findViewById(R.id.open_img);
                holder.record_item_qipao = (RelativeLayout) arg1.findViewById(R.id.record_item_qipao);
                arg1.setTag(holder);
            } else {
                holder = (ViewHolder) arg1.getTag();
            }
            // Both connector lines are reset to visible first, because a recycled row may still
            // have them hidden from its earlier position.
            holder.record_line.setVisibility(View.VISIBLE);
            holder.record_line1.setVisibility(View.VISIBLE);
            // The first row hides record_line1, the last row hides record_line, and a single-row
            // list hides both.
            if (position == 0) {
                if (listdata.size() == 1) {
                    holder.record_line.setVisibility(View.GONE);
                }
                holder.record_line1.setVisibility(View.GONE);
            } else {
                if (listdata.size() - 1 == position) {
                    holder.record_line.setVisibility(View.GONE);
                }
            }
            // An avatar is loaded only for a non-null, non-empty URL, with the default avatar
            // shown if loading fails; both paths apply the circle transform.
            if (listdata.get(position).get("img_url") != null && !TextUtils.isEmpty(listdata.get(position).get("img_url").toString())) {
                Glide.with(DeviceControlRecordActivity.this)
                        .load(listdata.get(position).get("img_url").toString())
                        .error(R.drawable.default_avatar)
                        .bitmapTransform(new GlideCircleTransform(activity))
                        .dontAnimate()
                        .into(holder.record_item_img);
            } else {
                // The default avatar is loaded explicitly so a recycled row never keeps the
                // previous user's image.
                Glide.with(DeviceControlRecordActivity.this)
                        .load(R.drawable.default_avatar)
                        .bitmapTransform(new GlideCircleTransform(activity))
                        .dontAnimate()
                        .into(holder.record_item_img);
            }
            holder.user_name.setText(listdata.get(position).get("user_name").toString());
            holder.control_time.setText(listdata.get(position).get("time").toString());
            // These casts unbox the map values, so a missing "isopen", "recordType", "openNumber"
            // or "closeNumber" entry throws NullPointerException.
            if ((boolean) listdata.get(position).get("isopen")) {
                // Plain "open" text is shown when recordType is 0 or openNumber is 0; otherwise
                // openNumber is formatted into the sub-text string.
                if ((int) listdata.get(position).get("recordType") == 0
                        || (int)listdata.get(position).get("openNumber") == 0) {
                    holder.control_isopen.setText(getResources().getString(
                            R.string.ControlRecordView_Open_Text));
                } else {
                    holder.control_isopen.setText(String.format(getResources()
                            .getString(
                                    R.string.ControlRecordView_OpenSub_Text), (int)listdata
                            .get(position).get("openNumber")));
                }
                // Open records get white text, the open icon and a blue bubble; every colour is
                // set in both branches so recycled rows never mix styles.
                holder.user_name.setTextColor(getResources().getColor(R.color.skin_text_color_white));
                holder.control_time.setTextColor(getResources().getColor(R.color.skin_text_color_white));
                holder.control_isopen.setTextColor(getResources().getColor(R.color.skin_text_color_white));
                holder.user_name_text2.setTextColor(getResources().getColor(R.color.skin_text_color_white));
                holder.open_img.setBackgroundResource(R.drawable.open_img);
                holder.record_item_qipao.setBackgroundResource(R.drawable.qipao_blue);
            } else {
                if ((int) listdata.get(position).get("recordType") == 0
                        || (int)listdata.get(position).get("closeNumber") == 0) {
                    holder.control_isopen.setText(getResources().getString(
                            R.string.ControlRecordView_Close_Text));
                } else {
                    holder.control_isopen.setText(String.format(getResources()
                            .getString(
                                    R.string.ControlRecordView_CloseSub_Text), (int)listdata
                            .get(position).get("closeNumber")));
                }
                // Closed records get black text, the close icon and a white bubble.
                holder.user_name.setTextColor(getResources().getColor(R.color.edit_black_color));
                holder.control_time.setTextColor(getResources().getColor(R.color.edit_black_color));
                holder.control_isopen.setTextColor(getResources().getColor(R.color.edit_black_color));
                holder.user_name_text2.setTextColor(getResources().getColor(R.color.edit_black_color));
                holder.open_img.setBackgroundResource(R.drawable.close_img);
                holder.record_item_qipao.setBackgroundResource(R.drawable.qipao_white);
            }

            return arg1;
        }

        class ViewHolder {
            TextView record_line, record_line1, user_name, control_time,
                    user_name_text2, control_isopen;
            ImageView record_item_img, open_img;
            RelativeLayout record_item_qipao;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is only created once showLoading has run, so it may still be null here.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onRefresh() {
        // Refresh follows the same reset as a month change: page 1, cleared list, then a new
        // request.
        if (!isGetdate){
            isGetdate = true;
            PageNumber = 1;
            listdata.clear();
            try {
                getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (!isGetdate){
            isGetdate = true;
            // Another page is requested only while fetched pages do not cover the total; with
            // PageSize 10 and Total_number 25, page 2 moves on to 3, but at page 3, 30 is not
            // below 25.
            if (PageSize * PageNumber < Total_number) {
                PageNumber++;
                try {
                    getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                 // With nothing left to load, the footer is stopped and the flag released here,
                 // since no callback will do it.
                 history_list.stopLoadMore();
                 isGetdate = false;
            }
        }
    }


    /**
     * Each map holds the keys getView reads: img_url, user_name, time, isopen, recordType,
     * openNumber and closeNumber.
     */
    private ArrayList<HashMap<String, Object>> listdata = new ArrayList<HashMap<String, Object>>();

    /**
     * True while a request is in flight; callers set it before calling getData, and only the
     * callbacks or the missing-token exit clear it.
     */
    private Boolean isGetdate = false;

    public void getData() {
        // Virtual devices fetch without the loading dialog.
        if (!mCommonDevice.isVirtualDevice()) {
            showLoading();
        }
        Date date = new Date();
        Date date1 = new Date();
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd");
        // The end of the range is the first day of the next month, so December 2023 gives
        // 2023-12-01 to 2024-1-01 after the wrap below.
        int addmouth = month + 1;
        int addyear = year;
        try {
            // If parsing fails, both dates remain the current time, because they were set to new
            // Date() above.
            date = format.parse(year + "-" + month + "-01");
            if (addmouth > 12) {
                addmouth -= 12;
                addyear = year+1;
            }
            date1 = format.parse(addyear + "-" + addmouth + "-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        beforeTime = date;
        afterTime = date1;
        isGetdate = true;
        // Without an access token no request is sent; the flag is released and the dialog
        // dismissed so the screen does not stay locked.
        if (SeeTimeSmartSDK.getInstance().getAccessToken() == null) {
            isGetdate = false;
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        // Sends the first product attribute, the device ID, the month range and the page size and
        // number, and handles the reply in the callback below.
        SeeTimeHttpSmartSDK.getSwitchRecord(this, device.getProductAttribute()[0],
                device.getDeviceID(), beforeTime,
                afterTime, PageSize, PageNumber,
                new IDataCallBack<PlugControlRecordResponse>() {

                    @Override
                    public void onSuccess(PlugControlRecordResponse data) {
                        // Both list headers are stopped first so the gesture indicators close
                        // whichever action started the request.
                        history_list.stopLoadMore();
                        history_list.stopRefresh(true);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        null_date.setVisibility(View.GONE);
                        Total_number = data.getTotal();
                        // A total of zero shows the empty view and clears the list, and the
                        // adapter is notified.
                        if (Total_number == 0) {
                            listdata.clear();
                            historyadapter.notifyDataSetChanged();
                            null_date.setVisibility(View.VISIBLE);
                            isGetdate = false;
                        } else {
                            // Pages accumulate, so listdata.size() counts every row fetched so far
                            // for this month.
                            listdata.addAll(data.getItems());
                            historyadapter.notifyDataSetChanged();
                            // Pull-up loading is switched off once rows fall short of one page or
                            // reach the total; with a total of 25, it stays on after 10 and 20
                            // rows and turns off at 25.
                            if (listdata.size() < PageSize) {
                                history_list.setPullLoadEnable(false);
                            } else {
                                if (listdata.size() >= Total_number) {
                                    history_list.setPullLoadEnable(false);
                                } else {
                                    history_list.setPullLoadEnable(true);
                                }

                            }
                            isGetdate = false;
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        history_list.stopLoadMore();
                        history_list.stopRefresh(false);
                        // A refresh or a month switch cleared the list before asking.
                        historyadapter.notifyDataSetChanged();
                        // Stepping back a page lets the next pull-up retry the page that failed
                        // rather than skip it.
                        if (PageNumber > 1) {
                            PageNumber--;
                        }
                        isGetdate = false;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

    }

    public String getDateString(Long time) {
        // time is in seconds, so it is multiplied by 1000 for Date and shown in the default time
        // zone as month, day, hour and minute; a null value throws when unboxed.
        Date date = new Date(time * 1000);
        SimpleDateFormat format = new SimpleDateFormat(
                "MM-dd HH:mm");
        String dateString = format.format(date);
        return dateString;
    }

    private Boolean getMonth(int year, int month) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(System.currentTimeMillis());
        int cur_year = date.get(Calendar.YEAR);
        int cur_month = date.get(Calendar.MONTH) + 1;
        int cur_day = date.get(Calendar.DAY_OF_MONTH);
        if (year > cur_year) {
            return false;
        } else if (year == cur_year) {
            if (month > cur_month) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    protected ProgressDialog dialog;

    @Override
    public void showLoading() {
        // The dialog is created once and reused; it can be cancelled with the back key but not by
        // touching outside it.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getString(R.string.Show_msg_hold_on));
            dialog.show();
        } else {
            dialog.show();
        }
    }

}
