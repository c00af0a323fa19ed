/*
 * Shows a list of strings in a focusable, wrap-content popup, with the window and row layouts
 * chosen by type. init builds and measures the content once, so callers can read its natural size
 * through the two getters. It also hands the caller's OnItemClickListener straight to the
 * ListView. MyAdapter binds each string to a row and hides the divider on the last row.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevio.superapp.R;

public class SplcCommonClickPopWindow<T> extends SupportPopupWindow {
    private String[] list;
    private LayoutInflater inflater;
    private ListView mListView;
    private MyAdapter mAdapter;
    private View mView;
    private Context mContext;
    private int mMeasuredWidth;
    private int mMeasuredHeight;
    /**
     * Selects the layouts: 1 or 3 for the window, and 1 versus any other value for the rows.
     */
    private int type;

    public SplcCommonClickPopWindow(Context context, String[] list, int type,
            AdapterView.OnItemClickListener listener) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.mContext = context;
        this.type = type;
        init(listener);
    }

    private void init(AdapterView.OnItemClickListener listener) {
        LinearLayout ll = new LinearLayout(mContext);
        // Only types 1 and 3 assign mView, which every later step here uses.
        if (type == 1) {
            // With a non-null root, inflate attaches the layout to ll and returns ll, so mView is
            // the wrapping LinearLayout.
            mView = inflater.inflate(R.layout.spiner_window_layout, ll);
        } else if (type == 3) {
            mView = inflater.inflate(R.layout.spiner_window_save_scen, ll);
        }
        setContentView(mView);

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // 以 UNSPECIFIED 方式测量，得到内容的自然宽高
        mView.measure(0, 0);
        // Measured once here; the list array is never reassigned, so these values are what the
        // getters return.
        mMeasuredWidth = mView.getMeasuredWidth();
        mMeasuredHeight = mView.getMeasuredHeight();
        // A transparent background, so only the inflated layout's own drawing shows.
        setBackgroundDrawable(new ColorDrawable(0));
        mListView = mView.findViewById(R.id.listview);
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        // The caller's listener receives the clicked row position, which indexes the list array.
        mListView.setOnItemClickListener(listener);
    }

    public int getMeasureWidth() {
        return mMeasuredWidth;
    }

    public int getMeasuredHeight() {
        return mMeasuredHeight;
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.length;
        }

        @Override
        public Object getItem(int position) {
            return list[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and reused; the holder kept in the tag caches their two
            // views.
            if (convertView == null) {
                holder = new ViewHolder();
                if (type == 1) {
                    convertView = inflater.inflate(R.layout.spiner_item_layout, null);
                } else {
                    convertView = inflater.inflate(R.layout.spiner_item_save_scen, null);
                }
                holder.tvName = convertView.findViewById(R.id.tv_name);
                holder.mView = convertView.findViewById(R.id.view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(getItem(position).toString());
            // 最后一项不显示分隔线
            if (position == list.length - 1) {
                holder.mView.setVisibility(View.GONE);
            } else {
                // Visibility is reset explicitly because a recycled row may have been the last one
                // and still have its divider hidden.
                holder.mView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    private class ViewHolder {
        private View mView;
        private TextView tvName;
    }
}
