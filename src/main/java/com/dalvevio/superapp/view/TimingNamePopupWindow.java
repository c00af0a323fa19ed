/*
 * Shows a caller-supplied list in a popup, one row per element with the text from toString(),
 * inside the inflated auto_popwindow layout. The constructor connects the ListView to an inner
 * adapter that reads the outer mList field directly, so changeData swaps that field and then
 * notifies the adapter to redraw. A Back press on the list, or a touch handed to the content view,
 * dismisses the popup. Row taps go to whatever listener setListener installs.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvevio.superapp.R;

import java.util.List;

public class TimingNamePopupWindow extends PopupWindow {
    private View popView;
    public ListView listView;
    private List<? extends Object> mList;
    private AutoTextAdapter adapter;
    private final String TAG = TimingNamePopupWindow.class.getSimpleName();

    public TimingNamePopupWindow(Activity activity, View anchorView, List<? extends Object> mList, int width, int height) {
        super(anchorView);
        popView = anchorView;
        LayoutInflater mLayoutInflater = activity.getLayoutInflater();
        // popView now holds the inflated layout rather than the anchor; it becomes the content
        // view below and receives the dismiss-on-touch listener.
        popView = mLayoutInflater.inflate(R.layout.auto_popwindow, null);
        listView = (ListView) popView.findViewById(R.id.login_username_listview);
        this.mList = mList;
        adapter = new AutoTextAdapter(activity);
        listView.setAdapter(adapter);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // INPUT_METHOD_NOT_NEEDED tells the popup it does not need to interact with the soft
        // keyboard.
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        setContentView(popView);// 添加contentView
        setWidth(width);
        setHeight(height);

        // 添加键盘按键监听
        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the first, non-repeated ACTION_DOWN of Back is acted on and consumed.
                // Held-key repeats, the key-up event and every other key return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (TimingNamePopupWindow.this != null
                            && TimingNamePopupWindow.this.isShowing()) {
                        TimingNamePopupWindow.this.dismiss();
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
                // A touch that reaches this listener closes the popup and is consumed by returning
                // true, so nothing beneath receives it.
                if (TimingNamePopupWindow.this != null
                        && TimingNamePopupWindow.this.isShowing()) {
                    TimingNamePopupWindow.this.dismiss();
                }
                return true;
            }
        });
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    /**
     * The adapter keeps no copy of the data, so after the notify, getCount and getView read the
     * new list. It must not be null, or getCount throws when the list redraws.
     */
    public void changeData(List<? extends Object> listMoreItems) {
        mList = listMoreItems;
        adapter.notifyDataSetChanged();
    }

    /**
     * listView is assigned in the constructor, so the null check passes in practice and the
     * listener is applied.
     */
    public void setListener(AdapterView.OnItemClickListener listener) {
        if (listView != null) {
            listView.setOnItemClickListener(listener);
        }
    }

    /**
     * Every call reads the enclosing mList, so the popup's current list is always what gets
     * rendered.
     */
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
            // Row ids are plain positions, so the same element gets a different id after
            // changeData reorders the list.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            ViewHolder holder;
            // 不要每次getview都去初始化
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.timing_name_list_item, null);
                holder.textView = (TextView) view
                        .findViewById(R.id.login_tv_member);
                holder.spLine = view.findViewById(R.id.sp_line);
                view.setTag(holder); // 绑定ViewHolder对象
            } else {
                holder = (ViewHolder) view.getTag(); // 取出ViewHolder对象
            }
            // 设置见面中每个文本显示的内容
            Object str = mList.get(position);
            // Any element type works because only toString() is used; a null element would throw
            // here.
            holder.textView.setText(str.toString());
            return view;
        }

        // 存放控件
        class ViewHolder {
            TextView textView;
            View spLine;
        }

    }

}
