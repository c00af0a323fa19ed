/*
 * Shows a fan device's control records one calendar month at a time, in a paged list that can be
 * refreshed and extended. onResume resets the month and year to the current date, installs a fresh
 * adapter and asks for page 1. The arrow buttons step the month, rolling the year over;
 * pull-to-refresh reloads page 1, and load-more asks for the next page while the server total says
 * more records remain. The isGetdate flag is the in-flight guard shared by all of these triggers:
 * getData sets it and its callbacks clear it. Fetched rows are appended to listdata, which the
 * inner adapter reads directly to draw each record's bubble.
 */
package com.dalvevio.superapp.ControlModule.fan;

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
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.data.response.PlugControlRecordResponse;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.GlideCircleTransform;
import com.dalvevio.uilib.xlistview.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FanControlRecordActivity extends BaseControlActivity implements XListView.IXListViewListener {
    /**
     * Replaced in onResume by the activity's current common device, cast to the fan model; its
     * device ID keys every record request.
     */
    private OgeFanModel device = new OgeFanModel();
    private TextView iv_back;
    /**
     * Localized month names, indexed by month - 1, so month 1 reads element 0.
     */
    String[] month_str;
    private TextView record_month;
    private TextView record_year;
    private ImageView left_choose;
    private ImageView right_choose;
    private XListView history_list;
    private HistoryAdapter historyadapter;
    private ArrayList<HashMap<String, Object>> listdata = new ArrayList<HashMap<String, Object>>();
    /**
     * The current date split into year, month, day, hour and minute strings; only the first two
     * are used.
     */
    private String[] date_array;
    /**
     * Selected month, 1 to 12; the arrow handlers keep it in that range by wrapping and changing
     * the year.
     */
    private int month;
    private int year;
    private Date beforeTime, afterTime;
    private List<ControlRecordResponse.ResultBean.RecordBean> recordBean;
    /**
     * Paging state: PageNumber is 1-based, and Total_number is the server's record count for the
     * selected month, which decides whether load-more may fetch another page.
     */
    private int PageSize, PageNumber, Total_number;
    /**
     * Empty-state view: shown before the first response arrives and whenever the month has zero
     * records.
     */
    private RelativeLayout null_date;
    /**
     * True while a request is pending; every trigger checks it first, so overlapping taps and
     * pulls are ignored until a callback clears it.
     */
    private Boolean isGetdate = false;
    protected ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        clearGreyTop();
        this.setContentView(R.layout.activity_fan_control_record);
        // initView must run before setView, because setView attaches listeners to the views it
        // looks up.
        initView();
        setView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the device field follows whichever device the base class
        // currently holds.
        device = (OgeFanModel) mCommonDevice;
        Date da = new Date();
        // Format "yyyy-MM-dd-HH-mm" splits on "-" into five parts; element 1 is the two-digit
        // month, so "03" parses to 3 and selects month_str[2].
        String data = new SimpleDateFormat("yyyy-MM-dd-HH-mm").format(da);
        date_array = data.split("-");
        record_year.setText(date_array[0]);
        record_month.setText(month_str[Integer.parseInt(date_array[1]) - 1]);
        month = Integer.parseInt(date_array[1]);
        year = Integer.parseInt(date_array[0]);
        // A new list and adapter on each resume drop any rows from an earlier visit; the adapter
        // reads the outer listdata field, so it sees this new list.
        listdata = new ArrayList<HashMap<String, Object>>();
        historyadapter = new HistoryAdapter(this);
        history_list.setAdapter(historyadapter);
        history_list.setXListViewListener(this);
        history_list.setPullLoadEnable(true);
        history_list.setPullRefreshEnable(true);
        // Page size 10 is fixed here; the load-more check and the enable/disable logic in
        // onSuccess both depend on it.
        PageSize = 10;
        PageNumber = 1;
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
            public void onClick(View v) {
                finish();
            }
        });
        left_choose.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Month 1 wraps to month 12 of the previous year; the year label is rewritten only
                // on that wrap.
                if (!isGetdate) {
                    isGetdate = true;
                    if (month > 1) {
                        month--;
                        record_month.setText(month_str[month - 1]);
                    } else {
                        month = 12;
                        year--;
                        record_month.setText(month_str[month - 1]);
                        record_year.setText("" + year);
                    }
                    // Changing the month restarts paging: page 1, an emptied list and a redrawn
                    // adapter, so rows from two months never mix.
                    PageNumber = 1;
                    listdata.clear();
                    historyadapter.notifyDataSetChanged();
                    try {
                        getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        right_choose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isGetdate) {
                    isGetdate = true;
                    // Month 12 wraps to month 1 of the next year; both branches then reset paging
                    // and request the new month the same way.
                    if (month < 12) {
                        month++;
                        record_month.setText(month_str[month - 1]);
                        PageNumber = 1;
                        listdata.clear();
                        historyadapter.notifyDataSetChanged();
                        try {
                            getData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        month = 1;
                        year++;
                        record_month.setText(month_str[month - 1]);
                        record_year.setText("" + year);
                        PageNumber = 1;
                        listdata.clear();
                        historyadapter.notifyDataSetChanged();
                        try {
                            getData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so it does not stay showing after the activity is gone.
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onRefresh() {
        // Refresh keeps the selected month and reloads it from page 1.
        if (!isGetdate) {
            isGetdate = true;
            PageNumber = 1;
            listdata.clear();
            historyadapter.notifyDataSetChanged();
            try {
                getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (!isGetdate) {
            isGetdate = true;
            // More pages exist while the rows covered so far are fewer than the total: with size
            // 10 and total 25, page 2 gives 20 < 25, so page 3 is requested; with total 20 the
            // check fails, loading stops and the flag is cleared here, since no request runs.
            if (PageSize * PageNumber < Total_number) {
                PageNumber = PageNumber + 1;
                try {
                    getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                history_list.stopLoadMore();
                isGetdate = false;
            }
        }
    }

    public void getData() {
        // The progress dialog is skipped for virtual devices, but the request below is still made.
        if (!mCommonDevice.isVirtualDevice()) {
            showLoading();
        }
        // Query range: first day of the selected month up to the first day of the following month
        Date before_time = new Date(), after_time = new Date();
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        // The range is [first of month, first of next month); month 12 of year Y rolls to month 1
        // of Y+1, so the end is (Y+1)-1-01. "yyyy-MM-dd" also parses a one-digit month such as
        // "3".
        int nextmon = month + 1;
        int nextyear = year;
        try {
            before_time = s.parse((year) + "-" + (month) + "-01");
            if (nextmon > 12) {
                nextmon = 1;
                nextyear++;
            }
            after_time = s.parse((nextyear) + "-" + nextmon + "-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        beforeTime = before_time;
        afterTime = after_time;
        // Set again here so that paths calling getData without going through a guarded trigger,
        // such as onResume, still block overlapping requests.
        isGetdate = true;
        // With no access token no request is sent; the flag is cleared and any dialog shown above
        // is dismissed, so the user can try again.
        if (null == SeeTimeSmartSDK.getInstance().getAccessToken()) {
            isGetdate = false;
            if (dialog != null)
                dialog.dismiss();
            return;
        }
        SeeTimeHttpSmartSDK.getFanRecord(this, device.getDeviceID(), beforeTime, afterTime, PageSize, PageNumber, new IDataCallBack<PlugControlRecordResponse>() {
            @Override
            public void onSuccess(PlugControlRecordResponse response) {
                history_list.stopLoadMore();
                history_list.stopRefresh(true);
                if (dialog != null)
                    dialog.dismiss();
                null_date.setVisibility(View.GONE);
                // The total counts the whole month, not just this page, and onLoadMore compares
                // against it.
                Total_number = response.getTotal();
                // A zero total clears the list and shows the empty view.
                if (Total_number == 0) {
                    listdata.clear();
                    historyadapter.notifyDataSetChanged();
                    null_date.setVisibility(View.VISIBLE);
                    isGetdate = false;
                } else {
                    // Pages are appended, so after page 3 of a 25-record month the list holds all
                    // 25 rows.
                    listdata.addAll(response.getItems());
                    historyadapter.notifyDataSetChanged();
                    // Load-more is turned off when fewer than one page's worth of rows is loaded,
                    // or when every row is loaded. With total 25 it stays on at 10 or 20 rows and
                    // goes off at 25.
                    if (listdata.size() < PageSize) {
                        history_list.setPullLoadEnable(false);
                    } else if (listdata.size() >= Total_number) {
                        history_list.setPullLoadEnable(false);
                    } else {
                        history_list.setPullLoadEnable(true);
                    }
                    isGetdate = false;
                }
            }

            // On error the flag, the dialog, the list's refresh and load-more indicators and an
            // advanced page number are reset.
            @Override
            public void onError(int errorCode, String message) {
                history_list.stopLoadMore();
                history_list.stopRefresh(false);
                // Stepping the page back after a failed load-more makes the next load-more ask for
                // the same page again; page 1 is never decremented.
                if (PageNumber > 1)
                    PageNumber--;
                isGetdate = false;
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    @Override
    public void showLoading() {
        // One dialog is created lazily and reused; the back key can cancel it, but touching
        // outside it does not.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getString(R.string.Show_msg_hold_on));
            dialog.show();
        } else
            dialog.show();
    }

    /**
     * Renders listdata rows as record bubbles; each row map must supply "user_name", "time",
     * "isopen", "recordType", "openNumber" or "closeNumber", and "speedLevel", plus an optional
     * "img_url".
     */
    public class HistoryAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public HistoryAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Speed-level labels indexed by speedLevel - 1, so levels 1 to 5 map to elements 0 to 4; a
         * level outside that range has no label.
         */
        private int[] gears = {
                R.string.Fan_speed_level_1, R.string.Fan_speed_level_2, R.string.Fan_speed_level_3, R.string.Fan_speed_level_4, R.string.Fan_speed_level_5
        };

        public int getCount() {
            return listdata.size();
        }

        public Object getItem(int paramInt) {
            return paramInt;
        }

        public long getItemId(int paramInt) {
            return paramInt;
        }

        /**
         * One holder field shared across getView calls; it is always reassigned from the new or
         * recycled view before use.
         */
        ViewHolder holder;

        public View getView(int paramInt, View convertView, ViewGroup paramViewGroup) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.record_listview_item, null);
                holder.record_line = (TextView) convertView.findViewById(R.id.record_line);
                holder.record_line1 = (TextView) convertView.findViewById(R.id.record_line1);
                holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
                holder.control_time = (TextView) convertView.findViewById(R.id.control_time);
                holder.user_name_text2 = (TextView) convertView.findViewById(R.id.user_name_text2);
                holder.control_isopen = (TextView) convertView.findViewById(R.id.control_isopen);
                holder.record_item_img = (ImageView) convertView.findViewById(R.id.record_item_img);
                holder.open_img = (ImageView) convertView.findViewById(R.id.open_img);
                holder.record_item_qipao = (RelativeLayout) convertView.findViewById(R.id.record_item_qipao);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both connector lines are shown first because recycled views may carry hidden lines
            // from an earlier position. The first row then hides record_line1, the last row hides
            // record_line, and a single row hides both.
            holder.record_line.setVisibility(View.VISIBLE);
            holder.record_line1.setVisibility(View.VISIBLE);
            if (paramInt == 0) {
                if (listdata.size() == 1) {
                    holder.record_line.setVisibility(View.GONE);
                }
                holder.record_line1.setVisibility(View.GONE);
            } else if (listdata.size() - 1 == paramInt) {
                holder.record_line.setVisibility(View.GONE);
            }
            // A non-empty "img_url" is loaded as a circular avatar, falling back to the default
            // avatar on error; otherwise the default avatar is drawn circular directly.
            if (listdata.get(paramInt).get("img_url") != null && !TextUtils.isEmpty(listdata.get(paramInt).get("img_url").toString())) {
                Glide.with(FanControlRecordActivity.this)
                        .load((String) (listdata.get(paramInt).get("img_url").toString()))
                        .error(R.drawable.default_avatar)
                        .bitmapTransform(new GlideCircleTransform(activity))
                        .dontAnimate()
                        .into(holder.record_item_img);
            } else {
                Glide.with(FanControlRecordActivity.this)
                        .load(R.drawable.default_avatar)
                        .bitmapTransform(new GlideCircleTransform(activity))
                        .dontAnimate()
                        .into(holder.record_item_img);
            }
            holder.user_name.setText(listdata.get(paramInt).get("user_name").toString());
            holder.control_time.setText(listdata.get(paramInt).get("time").toString());
            if ((Boolean) listdata.get(paramInt).get("isopen")) {
                // The plain open text is used when recordType is 0 or openNumber is 0; otherwise
                // the sub-text is formatted with openNumber. Either way the speed label is
                // appended after two spaces.
                if ((int) listdata.get(paramInt).get("recordType") == 0 || (int) listdata.get(paramInt).get("openNumber") == 0) {
                    holder.control_isopen.setText(getResources().getString(R.string.ControlRecordView_Open_Text) + "  " + getResources().getString(gears[(int) listdata.get(paramInt).get("speedLevel") - 1]));
                } else {
                    holder.control_isopen.setText(String.format(getResources().getString(R.string.ControlRecordView_OpenSub_Text), (int) listdata.get(paramInt).get("openNumber")) + "  " + getResources().getString(gears[(int) listdata.get(paramInt).get("speedLevel") - 1]));
                }
                // Open records use white text, the open icon and the blue bubble; all of these are
                // set on every call so recycled views don't keep the other state's styling.
                holder.user_name.setTextColor(getResources().getColor(R.color.skin_text_color_white));
                holder.control_time.setTextColor(getResources().getColor(R.color.skin_text_color_white));
                holder.control_isopen.setTextColor(getResources().getColor(R.color.skin_text_color_white));
                holder.user_name_text2.setTextColor(getResources().getColor(R.color.skin_text_color_white));
                holder.open_img.setBackgroundResource(R.drawable.open_img);
                holder.record_item_qipao.setBackgroundResource(R.drawable.qipao_blue);
            } else {
                // Closed records pick their text the same way, using closeNumber, and are drawn
                // with black text, the close icon and the white bubble.
                if ((int) listdata.get(paramInt).get("recordType") == 0 || (int) listdata.get(paramInt).get("closeNumber") == 0) {
                    holder.control_isopen.setText(getResources().getString(R.string.ControlRecordView_Close_Text) + "  " + getResources().getString(gears[(int) listdata.get(paramInt).get("speedLevel") - 1]));
                } else {
                    holder.control_isopen.setText(String.format(getResources().getString(R.string.ControlRecordView_CloseSub_Text), (int) listdata.get(paramInt).get("closeNumber")) + "  " + getResources().getString(gears[(int) listdata.get(paramInt).get("speedLevel") - 1]));
                }
                holder.user_name.setTextColor(getResources().getColor(R.color.edit_black_color));
                holder.control_time.setTextColor(getResources().getColor(R.color.edit_black_color));
                holder.control_isopen.setTextColor(getResources().getColor(R.color.edit_black_color));
                holder.user_name_text2.setTextColor(getResources().getColor(R.color.edit_black_color));
                holder.open_img.setBackgroundResource(R.drawable.close_img);
                holder.record_item_qipao.setBackgroundResource(R.drawable.qipao_white);
            }
            return convertView;
        }

        /**
         * Caches the row's child views on the view's tag, so a recycled view skips the
         * findViewById lookups.
         */
        class ViewHolder {
            TextView user_name_text2;
            TextView record_line;
            TextView record_line1;
            TextView control_time;
            TextView control_isopen;
            TextView user_name;
            ImageView record_item_img;
            ImageView open_img;
            RelativeLayout record_item_qipao;
        }
    }
}
