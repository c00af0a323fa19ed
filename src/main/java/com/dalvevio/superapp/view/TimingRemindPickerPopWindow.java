/*
 * A picker popup, built on AbstractPickerPopWindow, that edits the remind-days value of an
 * OgeLightTiming. initViews inflates the layout, seeds the picker from the timing, and sizes the
 * window to the screen width by 230dp. Confirm writes the picked count back into the same timing
 * object, then passes it to the confirm listener with the event-remind type before dismissing.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvevio.common.ScreenUtils;
import com.dalvevio.data.model.OgeLightTiming;
import com.dalvevio.superapp.ControlModule.light.LightTimingSetActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NumberPickerView;

public class TimingRemindPickerPopWindow extends AbstractPickerPopWindow implements View.OnClickListener {

    OgeLightTiming timing;
    NumberPickerView remindsPicker;

    public TimingRemindPickerPopWindow(Context mContext, OgeLightTiming timing) {
        super(mContext);
        this.timing = timing;
        initViews();
    }

    /**
     * This constructor never sets timing, so initViews() leaves the picker at its default index.
     */
    public TimingRemindPickerPopWindow(Context context, int screenWidth, int screenHeight) {
        super(context, screenWidth, screenHeight);
        initViews();
    }

    @Override
    public void initViews() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_timing_select_remind_num, null);
        remindsPicker = (NumberPickerView) contentView.findViewById(R.id.picker_remind);
        if (timing != null) {
            // Seeds the picker one below the stored count: remindDays 3 selects index 2. A value
            // of 0 or below clamps to index 0.
            remindsPicker.setPickedIndexRelativeToRaw((timing.getRemindDays() - 1) < 0 ? 0 : (timing.getRemindDays() - 1));
        }

        cancelBtn = (TextView) contentView.findViewById(R.id.tv_cancel);
        confirmBtn = (TextView) contentView.findViewById(R.id.tv_confirm);

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        setContentView(contentView);
        setWidth(mScreenWidth);

        // dip2px converts 230dp to pixels for the current screen density.
        setHeight(ScreenUtils.dip2px(mContext, 230));
        setAnimationStyle(R.style.datepopwindow_anim_style);

        setOnDismissListener(new PopupDismissListener());

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;

            case R.id.tv_confirm:
                // The timing is changed in place, so the caller's object already holds the new
                // value when confirm fires and even if no listener is set.
                timing.setRemindDays(getPickedValue());
                if (confirmClickedListener != null) {
                    confirmClickedListener.confirm(LightTimingSetActivity.POP_TYPE_EVENT_REMIND, timing);
                }
                dismiss();
                break;
        }
    }

    @Override
    public int getPickedValue() {
        // Adds one to the picker's value, matching the minus-one offset applied when the picker
        // was seeded.
        return remindsPicker.getValue() + 1;
    }
}
