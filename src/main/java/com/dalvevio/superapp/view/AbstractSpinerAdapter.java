/*
 * Adapts a list of Wi-Fi scan results for a dropdown list. Each row shows the network's SSID and
 * one of four signal icons, picked by the absolute value of its signal level. Rows reuse recycled
 * views through a ViewHolder stored as the view's tag.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevio.superapp.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    public static interface IOnItemSelectListener {
        public void onItemClick(int pos);
    }

    private Context mContext;
    private List<ScanResult> mObjects = new ArrayList<ScanResult>();
    private int mSelectItem = 0;
    private LayoutInflater mInflater;

    public AbstractSpinerAdapter(Context context) {
        init(context);
    }

    /**
     * Swaps in the caller's list by reference and clamps selIndex into range, so 7 with 5 items
     * becomes 4. An empty list leaves -1. Callers must call notifyDataSetChanged themselves.
     */
    public void refreshData(List<ScanResult> objects, int selIndex) {
        mObjects = objects;
        if (selIndex < 0) {
            selIndex = 0;
        }
        if (selIndex >= mObjects.size()) {
            selIndex = mObjects.size() - 1;
        }
        mSelectItem = selIndex;
    }


    private void init(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the scan result's toString text, not the ScanResult itself.
        return mObjects.get(pos).toString();
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view. Otherwise the holder cached
        // in the tag skips the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spiner_item, null);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.spinner_text);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.spinner_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTextView.setText(mObjects.get(pos).SSID);

        // ScanResult.level is a dBm value, and weaker signals have a larger absolute value. For
        // -70, abs is 70, which falls in the 60 to 80 band and picks icon_wifi_2. Anything at 60
        // or below uses icon_wifi_1.
        if (Math.abs(mObjects.get(pos).level) > 100) {
            holder.mImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_wifi_4));
        } else if (Math.abs(mObjects.get(pos).level) > 80 && Math.abs(mObjects.get(pos).level) <= 100) {
            holder.mImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_wifi_3));
        } else if (Math.abs(mObjects.get(pos).level) > 60 && Math.abs(mObjects.get(pos).level) <= 80) {
            holder.mImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_wifi_2));
        } else {
            holder.mImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_wifi_1));
        }

        return convertView;
    }

    /**
     * Caches a row's text and icon views so recycled rows skip lookups.
     */
    public static class ViewHolder {
        public TextView mTextView;
        public ImageView mImageView;
    }
}
