/*
 * Backs a list of lamps in a layout, with one row per layout entry. Each entry is matched to the
 * lamp list by lamp number and line number to show its name, number, line and an icon chosen by
 * lamp type and switch state. Each row has a select toggle that flips the entry's flag and reports
 * to the listener whether every entry is now selected. exchange swaps two entries for reordering
 * and refreshes the list. setData refills the list in place, and getData returns that same list.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevio.MyApplication;
import com.dalvevio.common.Base64;
import com.dalvevio.data.bean.DownloadLampIcoResponse;
import com.dalvevio.data.bean.LayoutContent;
import com.dalvevio.data.bean.LayoutItemsBean;
import com.dalvevio.superapp.R;

import java.util.Collections;
import java.util.List;

public class DragListAdapter extends BaseAdapter {
    /**
     * Icon table fetched from the application once, at construction. Each entry pairs a lamp type
     * with a normal icon string and a selected icon string.
     */
    private final List<DownloadLampIcoResponse.ResultBean.LampTypeListBean> mLampTypeList;
    /**
     * getItemViewType always returns 1, which equals this constant, so getView always inflates the
     * lamp row layout.
     */
    public static final int TYPE_TAG_OTHER = 0x00000001;
    /**
     * The caller's list, held by reference. setData clears and refills it rather than replacing
     * it.
     */
    private List<LayoutItemsBean.LayoutDetailsBean> mLayoutDetailsBeans;
    private List<LayoutContent.LampListBean> mLampList;
    private Context mContext;
    private onSelectHaschangeClickListener mClickListener;

    public DragListAdapter(Context context, List<LayoutItemsBean.LayoutDetailsBean> list,
                           List<LayoutContent.LampListBean> lampList) {
        mContext = context;
        mLayoutDetailsBeans = list;
        this.mLampList = lampList;
        mLampTypeList = MyApplication.getInstance().getLampTypeList();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    private LayoutItemsBean.LayoutDetailsBean getPlugin(int index) {
        return mLayoutDetailsBeans.get(index);
    }

    public boolean exchange(int startIndex, int endIndex) {
        boolean flag = false;
        Object startObject = getPlugin(startIndex);
        Object endObject = getPlugin(endIndex);
        // Positions are looked up again with indexOf, which returns the first equal element in the
        // list.
        int indexStart = mLayoutDetailsBeans.indexOf(startObject);
        int indexEnd = mLayoutDetailsBeans.indexOf(endObject);
        if (indexStart != -1 && indexEnd != -1) {
            // A plain swap. For positions 1 and 3 of [A,B,C,D], the list becomes [A,D,C,B].
            Collections.swap(mLayoutDetailsBeans, indexStart, indexEnd);
            flag = true;
        }
        // 支持拖动空Item
        if (!flag) {
            // Runs only when the start item was not found but the end item was. It searches for
            // the start item again and, if it is found, writes each item into the other's slot by
            // removing and then adding.
            if (indexStart == -1 && indexEnd != -1) {
                indexStart = mLayoutDetailsBeans.indexOf(startObject);
                if (indexStart != -1 && indexEnd != -1) {
                    mLayoutDetailsBeans.remove(indexStart);
                    mLayoutDetailsBeans.add(indexStart, (LayoutItemsBean.LayoutDetailsBean) endObject);

                    mLayoutDetailsBeans.remove(indexEnd);
                    mLayoutDetailsBeans.add(indexEnd, (LayoutItemsBean.LayoutDetailsBean) startObject);
                    flag = true;
                }
            }
        }
        if (flag) {
            // The list refreshes only when something moved, and the return value tells the caller
            // whether the swap happened.
            notifyDataSetChanged();
        }
        return flag;
    }

    @Override
    public int getCount() {
        return mLayoutDetailsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (getItemViewType(position)) {
                case TYPE_TAG_OTHER:
                    convertView = View.inflate(mContext, R.layout.list_item_splc_lamp_list, null);
                    break;
            }
            viewHolder.mSelectIcon = (ImageView) convertView
                    .findViewById(R.id.iv_select_item);
            viewHolder.mLight = (ImageView) convertView
                    .findViewById(R.id.iv_light);
            viewHolder.mName = (TextView) convertView
                    .findViewById(R.id.tv_name);
            viewHolder.mNumber = (TextView) convertView
                    .findViewById(R.id.tv_number);
            viewHolder.mLine = (TextView) convertView.findViewById(R.id.tv_line);
            // The holder is cached on the row, so recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final LayoutItemsBean.LayoutDetailsBean bean = getPlugin(position);

        // Finds the lamp whose lamp number and line number both match this entry. If none matches,
        // the recycled row keeps whatever it showed before.
        for (int i = 0; i < mLampList.size(); i++) {
            if (mLampList.get(i).getLampNo() == bean.getLampNo() && mLampList.get(i).getLineNo() == bean.getLineNo()) {
                for (int j = 0; j < mLampTypeList.size(); j++) {
                    if (mLampList.get(i).getLampType() == mLampTypeList.get(j).getLampType()) {
                        // Icons are stored as comma-separated text, and the second part is
                        // Base64-decoded. The selected icon is used when the entry is switched on,
                        // otherwise the normal icon.
                        byte[] buffer = Base64.decode(bean.isSwitchStatus() ? mLampTypeList.get(j).getLampSelectIco().split(",")[1]
                                : mLampTypeList.get(j).getLampIco().split(",")[1], 0);
                        viewHolder.mLight.setImageBitmap(BitmapFactory.decodeByteArray(buffer, 0, buffer.length));
                    }
                }
                viewHolder.mLight.setSelected(bean.isSwitchStatus());
                viewHolder.mSelectIcon.setImageResource(bean.isSelect() ? R.drawable.icon_xuanzhong_select : R.drawable.icon_xuanzhong_normal);
                viewHolder.mName.setText(mLampList.get(i).getLampName());
                viewHolder.mNumber.setText(bean.getLampNo() + "");
                viewHolder.mLine.setText(bean.getLineNo() + "路");
                final ViewHolder finalViewHolder = viewHolder;
                // The listener is rebound on every getView, so it toggles the entry at the row's
                // current position.
                viewHolder.mSelectIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flips the entry in the backing list and updates only this row's icon,
                        // without refreshing the whole list.
                        mLayoutDetailsBeans.get(position).setSelect(!mLayoutDetailsBeans.get(position).isSelect());
                        finalViewHolder.mSelectIcon.setImageResource(mLayoutDetailsBeans.get(position).isSelect() ? R.drawable.icon_xuanzhong_select : R.drawable.icon_xuanzhong_normal);
                        // mClickListener is called without a null check, so it has to be
                        // registered before any row is tapped.
                        mClickListener.onClick(isAllSelect());
                    }
                });
            }
        }

        ((ViewGroup) convertView)
                .setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return convertView;
    }

    public void setData(List<LayoutItemsBean.LayoutDetailsBean> lampList) {
        // Copies into the existing list instead of swapping references, so getData and the
        // caller's list object stay on the current rows.
        mLayoutDetailsBeans.clear();
        mLayoutDetailsBeans.addAll(lampList);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        public ImageView mSelectIcon;
        public TextView mName;
        public TextView mNumber;
        public TextView mLine;
        public ImageView mLight;
    }

    /**
     * Returns true when every entry is selected, and also for an empty list. The first entry sets
     * the expected flag, and any later mismatch returns false. For example, [true,true] gives
     * true, [false,false] gives false and [true,false] gives false.
     */
    private boolean isAllSelect() {
        try {
            boolean isAall = true;
            for (int i = 0; i < mLayoutDetailsBeans.size(); i++) {
                if (i == 0) {
                    isAall = mLayoutDetailsBeans.get(i).isSelect();
                }
                if (isAall != mLayoutDetailsBeans.get(i).isSelect()) {
                    return false;
                }
            }
            return isAall;
        } catch (Exception e) {
            // Any exception during the scan counts as not all selected.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the backing list itself, not a copy, so edits through it change what the adapter
     * shows after the next refresh.
     */
    public List<LayoutItemsBean.LayoutDetailsBean> getData() {
        return mLayoutDetailsBeans;
    }

    public void setOnSelectHaschangeClickListener(onSelectHaschangeClickListener listener) {
        this.mClickListener = listener;
    }


    public interface onSelectHaschangeClickListener {
        void onClick(boolean isAllSelect);
    }
}
