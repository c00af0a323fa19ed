/*
 * A popup listing scanned Wi-Fi networks by SSID, built like the name popup but with rows drawn
 * from MyScanResult. The adapter reads the outer mList, hides the separator on the last row, and
 * shows a question icon on rows whose rightVisiable flag is set. Tapping that icon calls
 * showNoWifiDialog, which keeps its one-button CustomDialog in mCustomDialog until the dialog's
 * button clears the field. A Back press on the list or a touch on the content view dismisses the
 * popup, and setListener routes row taps to the caller.
 */
package com.dalvevio.superapp.view;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvevio.superapp.DeviceConfigModule.STA.MyScanResult;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.CustomDialog;

import java.util.List;

import org.simple.eventbus.Subscriber;

public class WifiSSIDPopupWindow extends PopupWindow {
    private View popView;
    /**
     * Needed later to build the help dialog and to look up its button string.
     */
    private Activity activity;
    public ListView listView;
    /**
     * Every element must be a MyScanResult, because getView casts each item it renders.
     */
    private List<? extends Object> mList;
    private AutoTextAdapter adapter;
    private CustomDialog mCustomDialog;
    private final String TAG = "FeedbackPopupWindow";

    public WifiSSIDPopupWindow(Activity activity, View anchorView, List<? extends Object> mList, int width, int height) {
        super(anchorView);
        popView = anchorView;
        this.activity = activity;
        LayoutInflater mLayoutInflater = activity.getLayoutInflater();
        popView = mLayoutInflater.inflate(R.layout.auto_popwindow, null);
        listView = (ListView) popView.findViewById(R.id.login_username_listview);
        this.mList = mList;
        adapter = new AutoTextAdapter(activity);
        listView.setAdapter(adapter);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        setContentView(popView);// 添加contentView
        setWidth(width);
        setHeight(height);

        // 添加键盘按键监听
        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the first Back key-down and closes the popup if it is showing.
                // Other keys, repeats and key-ups return false.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (WifiSSIDPopupWindow.this.isShowing()) {
                        WifiSSIDPopupWindow.this.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        // 添加触摸监听事件
        popView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch handed to the content view closes the popup and is consumed.
                if (WifiSSIDPopupWindow.this.isShowing()) {
                    WifiSSIDPopupWindow.this.dismiss();
                }
                return true;
            }
        });
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    /**
     * Swaps the list and redraws. Use this rather than setList while the popup is visible, because
     * setList does not notify the adapter.
     */
    public void changeData(List<? extends Object> listMoreItems) {
        mList = listMoreItems;
        adapter.notifyDataSetChanged();
    }

    public void setListener(AdapterView.OnItemClickListener listener) {
        if (listView != null) {
            listView.setOnItemClickListener(listener);
        }
    }

    public List<? extends Object> getList() {
        return mList;
    }

    /**
     * Only replaces the reference; the adapter picks it up the next time it queries the list.
     */
    public void setList(List<? extends Object> mList) {
        this.mList = mList;
    }


    class AutoTextAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;

        public AutoTextAdapter(Context context) {
            this.mContext = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            ViewHolder holder;
            // 不要每次getview都去初始化
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.list_item_wifi_ssid, null);
                holder.textView = (TextView) view
                        .findViewById(R.id.login_tv_member);
                holder.spLine = view.findViewById(R.id.sp_line);
                holder.ivQuestion = (ImageView) view.findViewById(R.id.iv_question);
                view.setTag(holder); // 绑定ViewHolder对象
            } else {
                holder = (ViewHolder) view.getTag(); // 取出ViewHolder对象
            }

            // Every row except the last shows a separator. With three networks, positions 0 and 1
            // show it and position 2 hides it.
            if (position != mList.size() - 1) {
                holder.spLine.setVisibility(View.VISIBLE);
            } else {
                holder.spLine.setVisibility(View.GONE);
            }
            // 设置见面中每个文本显示的内容
            MyScanResult scanResult = (MyScanResult) mList.get(position);
            // Visibility and the click listener are both set on every bind, because a recycled row
            // keeps whatever state the previous item left.
            if (scanResult.rightVisiable) {
                holder.ivQuestion.setVisibility(View.VISIBLE);
                holder.ivQuestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 显示告诉用户连接WiFi的帮助界面
                        showNoWifiDialog();
                    }
                });
            } else {
                holder.ivQuestion.setVisibility(View.GONE);
            }
            // The row text is the raw SSID field, which comes straight from the scan result.
            holder.textView.setText(scanResult.SSID);
            return view;
        }

        // 存放控件
        class ViewHolder {
            TextView textView;
            View spLine;
            ImageView ivQuestion;
        }

    }

    /**
     * Also runs for event-bus events posted with this tag, provided this object is registered with
     * the bus.
     */
    @Subscriber(tag = "TAG_SHOW_AP_CONFIG_DIALOG")
    public void showNoWifiDialog() {
        // Creates and configures the dialog only when none is held; while one is held, this method
        // changes nothing.
        if (mCustomDialog == null) {
            mCustomDialog = new CustomDialog(activity);
            mCustomDialog.getMessageTextView().setTextColor(0xFF333333);
            mCustomDialog.getMessageTextView().setText(
                    R.string.WiFiChooseView_OtherWay_Tip_NoWifi_connect);
            mCustomDialog.setHintMessageVisible(false);
            mCustomDialog.setPositiveButtonString(activity.getString(R.string.Sure_Btn));
            // Hiding the negative button leaves the positive button as the dialog's only action.
            mCustomDialog.setNegativeButtonVisibility(View.GONE);
            mCustomDialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the field after dismissing lets the next call build a fresh dialog.
                    mCustomDialog.dismisss();
                    mCustomDialog = null;
                }
            });
        }
    }
}
