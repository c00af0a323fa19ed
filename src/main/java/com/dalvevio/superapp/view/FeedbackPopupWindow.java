/*
 * Shows a list of device names in a popup window. The constructor inflates the popup layout,
 * connects the list to an inner adapter, and sets the popup's size and dismissal handlers. The
 * adapter reads the outer `mList` field on every call. Because of that, `changeData` only has to
 * swap the field and notify the adapter. Every element of the list must be an
 * `OgeCommonDeviceModel`, because each row casts its item to that type to get the name.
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

import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.R;

import java.util.List;

public class FeedbackPopupWindow extends PopupWindow {
    private final String TAG="FeedbackPopupWindow";
    private View popView;
    public ListView listView;
    private List<?> mList;
    private AutoTextAdapter adapter;
    /**
     * `mList` must not be null, because `getCount` calls `size()` on it. `width` and `height`
     * become the popup's fixed size.
     */
    public FeedbackPopupWindow(Activity mContext, View parent, List<?> mList, int width, int height) {
        super(parent);
        this.popView = parent;
        this.popView=mContext.getLayoutInflater().inflate(R.layout.auto_popwindow, null);
        listView = (ListView) popView.findViewById(R.id.login_username_listview);
        this.mList = mList;
        adapter = new AutoTextAdapter(mContext);
        listView.setAdapter(adapter);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // With `INPUT_METHOD_NOT_NEEDED` the popup does not interact with the soft keyboard and
        // may be placed over it.
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        setContentView(popView);
        setWidth(width);
        setHeight(height);

// Only the first key-down of the back key dismisses the popup and consumes the event. Repeats,
// key-ups and other keys return false and pass on. The listener sits on the `ListView`, so it only
// fires while the list holds focus.
listView.setOnKeyListener(new View.OnKeyListener() {
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction()==KeyEvent.ACTION_DOWN) {
            if (FeedbackPopupWindow.this != null
                    && FeedbackPopupWindow.this.isShowing()) {
                FeedbackPopupWindow.this.dismiss();
            }
            return true;
        }
        return false;
    }
});
        // A touch that reaches the root content view, rather than being consumed by the list,
        // dismisses the popup. It returns true, so the touch goes no further.
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (FeedbackPopupWindow.this != null
                        && FeedbackPopupWindow.this.isShowing()) {
                    FeedbackPopupWindow.this.dismiss();
                }
                return true;
            }
        });
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * The list is kept, not copied. Later changes to the same list object appear on the next
     * refresh.
     */
    public void changeData(List<?> mlist) {
        this.mList = mlist;
        adapter.notifyDataSetChanged();
    }
    /**
     * Replaces any earlier item click listener on the list.
     */
    public void setListener(AdapterView.OnItemClickListener itemListener) {
        if (listView != null) {
            listView.setOnItemClickListener(itemListener);
        }
    }



    /**
     * Inner (non-static) class so that it can read the outer `mList`. That way every count, item
     * and row reflects the current list.
     */
    class AutoTextAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;

        public AutoTextAdapter(Context mContext) {
            this.mContext = mContext;
            inflater = LayoutInflater.from(mContext);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View-holder pattern: a row is inflated only when there is no recycled view, and the
            // found child views are cached in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.feedback_list_item, null);
                holder.textView = (TextView) convertView
                        .findViewById(R.id.login_tv_member);
                holder.spLine=convertView.findViewById(R.id.sp_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Shows the separator under every row except the last. For example, with 3 items, rows
            // 0 and 1 show it and row 2 hides it. Both branches are needed because recycled rows
            // keep their old visibility.
            if(position!=mList.size()-1){
                holder.spLine.setVisibility(View.VISIBLE);
            }else {
                holder.spLine.setVisibility(View.GONE);
            }
            Object info = mList.get(position);
            // Throws `ClassCastException` if the list holds any other type.
            OgeCommonDeviceModel model= (OgeCommonDeviceModel) info;
            holder.textView.setText(model.getDeviceName());
            return convertView;
        }
        class ViewHolder {
            TextView textView;
            View spLine;
        }
    }
}
