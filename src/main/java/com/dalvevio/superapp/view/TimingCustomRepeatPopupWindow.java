/*
 * Shows a bottom popup listing the seven weekdays, Sunday first, each with a checkbox that toggles
 * that day's bit in the timing's repeat byte. Ticking a box changes the timing object right away,
 * not on confirm. Confirm hands that same object to the listener as a custom-repeat event, and
 * cancel only dismisses the popup.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevio.common.ScreenUtils;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeLightTiming;
import com.dalvevio.superapp.ControlModule.light.LightTimingSetActivity;
import com.dalvevio.superapp.R;

public class TimingCustomRepeatPopupWindow extends AbstractPickerPopWindow implements View.OnClickListener {

    ListView lvWeek;
    TextView tvCancel, tvConfirm;
    ListAdapter listAdapter;
    private int[] weekdayResIds = new int[]{
            R.string.ElectView_Sun_Text,
            R.string.ElectView_Mon_Text,
            R.string.ElectView_Tue_Text,
            R.string.ElectView_Wed_Text,
            R.string.ElectView_Thu_Text,
            R.string.ElectView_Fri_Text,
            R.string.ElectView_Sat_Text
    };

    // Repeat bit for each weekday, Sunday first, and its inverted mask
    private byte[] repeatBytes = {(byte) 0x80, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40};
    /**
     * Each entry is the complement of the matching bit above and is used with AND to clear one day
     * while leaving the others; for example, ~0x02 clears Monday.
     */
    private byte[] againstRepeats = {(byte) ~0x80, (byte) ~0x02, (byte) ~0x04, (byte) ~0x08, (byte) ~0x10, (byte) ~0x20, (byte ) ~0x40};

    /**
     * The constructor stores the reference it is given, so repeat-byte changes made here are
     * visible through the caller's own reference.
     */
    private OgeCommonTiming timing;

    public TimingCustomRepeatPopupWindow(Context context, int width, int height) {
        super(context, width, height);
        initViews();
    }



    public TimingCustomRepeatPopupWindow(Context context, OgeCommonTiming timing) {
        super(context);
        this.timing = timing;
        initViews();
    }

    @Override
    public void initViews() {
        contentView = LayoutInflater.from(mContext).inflate(
                R.layout.pop_timing_select_custom_repeat, null);
        setContentView(contentView);
        lvWeek = (ListView) contentView.findViewById(R.id.lv_week);
        tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tvConfirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        listAdapter = new ListAdapter(mContext);
        lvWeek.setAdapter(listAdapter);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        setWidth(mScreenWidth);
        setHeight(ScreenUtils.dip2px(mContext, 470));
        setAnimationStyle(R.style.datepopwindow_anim_style);
        setOnDismissListener(new PopupDismissListener());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_confirm) {
            if (confirmClickedListener != null) {
                // The timing is cast to OgeLightTiming for the listener, and the event code marks
                // the result as a custom repeat.
                confirmClickedListener.confirm(LightTimingSetActivity.POP_TYPE_EVENT_CUSTOM_REPEAT, (OgeLightTiming) timing);
            }
            dismiss();
        }
    }

    /**
     * Adapter for the seven weekday rows. The same position indexes weekdayResIds, repeatBytes and
     * againstRepeats.
     */
    private class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        ViewHolder holder;

        public ListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return weekdayResIds.length;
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
            // Rows are recycled. A new row is inflated only when none is offered, and the holder
            // kept in its tag avoids repeating findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_selectweek, null);
                holder.tv_selectweek = (TextView) convertView.findViewById(R.id.tv_selectweek);
                holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if ((timing.getRepeatByte() & repeatBytes[position]) == repeatBytes[position]) {
                holder.cb_check.setChecked(true);
            }
            holder.tv_selectweek.setText(weekdayResIds[position]);
            // The checkbox is set both ways from the repeat byte on every bind, so a recycled row
            // never keeps a tick from the day it showed before.
            if ((timing.getRepeatByte() & repeatBytes[position]) == repeatBytes[position]) {
                holder.cb_check.setChecked(true);
            } else {
                holder.cb_check.setChecked(false);
            }
            // A new listener replaces the old one on each bind, so a recycled checkbox toggles the
            // day at its current position.
            holder.cb_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips this day's bit: if it is set, AND with the inverted mask clears it;
                    // otherwise OR sets it. With 0x82 (Sunday and Monday), tapping Monday gives
                    // 0x80 and tapping Tuesday gives 0x86.
                    if ((timing.getRepeatByte() & repeatBytes[position]) == repeatBytes[position]) {
                        timing.setPeriod((byte) (timing.getRepeatByte() & againstRepeats[position]));
                    } else {
                        timing.setPeriod((byte) (timing.getRepeatByte() | repeatBytes[position]));
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView tv_selectweek;
            public CheckBox cb_check;
        }
    }


}
