/*
 * Shows a bottom date-and-time picker for a light timing's one-off execute time, counted in
 * seconds since the epoch. It works on the object returned by timing.clone(). On confirm it stores
 * the picked time in that object and passes it to the listener, but a pick more than a day in the
 * past is refused with a toast.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.common.L;
import com.dalvevio.common.ScreenUtils;
import com.dalvevio.data.model.OgeLightTiming;
import com.dalvevio.superapp.ControlModule.light.LightTimingSetActivity;
import com.dalvevio.superapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimingDatePickerPopWindow extends AbstractPickerPopWindow implements
        View.OnClickListener {

    MyDatePicker dp_date_picker;
    SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    OgeLightTiming timing;

    public TimingDatePickerPopWindow(Context context, OgeLightTiming timing) {
        super(context);

        this.timing = timing.clone();

        initViews();
    }

    public static final String TAG = "TimingDatePickerPopWindow";

    @Override
    public void initViews() {
        L.i(TAG,"timing="+timing);
        contentView = LayoutInflater.from(mContext).inflate(
                R.layout.pop_timing_select_date, null);
        dp_date_picker = (MyDatePicker) contentView
                .findViewById(R.id.dp_date_picker);
        // An execute time below 1000 seconds is treated as unset, so the picker opens at the
        // current moment instead.
        if (timing.getNewExecuteTime() < 1000) {
            dp_date_picker.refreshWithDate(new Date());
        } else {
            dp_date_picker.refreshWithDate(timing.getNewExecuteTimeDate());
        }
        cancelBtn = (TextView) contentView.findViewById(R.id.tv_cancel);
        confirmBtn = (TextView) contentView.findViewById(R.id.tv_confirm);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        setContentView(contentView);
        setWidth(mScreenWidth);
        setHeight(ScreenUtils.dip2px(mContext, 230));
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
            // The cutoff is now minus 86400 seconds, which is one day. With now at 1,000,000 s, a
            // pick of 913,599 s is refused and 913,600 s is accepted.
            if (getPickedDateLong() < (new Date().getTime() / 1000 - 86400)) {
                L.i(TAG, "TIMING---" + getPickedDateLong() + ";" + new Date().getTime() / 1000);
                Toast.makeText(mContext, R.string.ElectView_SelectMax_Tip, Toast.LENGTH_SHORT).show();
                // Returning here keeps the popup open so another date can be picked.
                return;
            }
            timing.setNewExecuteTime(getPickedDateLong());
            if (confirmClickedListener != null) {
                confirmClickedListener.confirm(LightTimingSetActivity.POP_TYPE_EVENT_DATE, timing);
            }
            dismiss();
        }
    }

    @Override
    public Date getPickedDate() {
        return dp_date_picker.getDate();
    }

    @Override
    public long getPickedDateLong() {
        // Divides milliseconds by 1000 and truncates. setNewExecuteTime receives this seconds
        // value, and the cutoff check compares against it.
        return getPickedDate().getTime() / 1000;
    }

    @Override
    public String getPickedDateString() {
        return sdf5.format(getPickedDate());
    }
}
