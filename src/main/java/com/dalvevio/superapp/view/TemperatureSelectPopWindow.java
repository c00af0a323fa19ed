/*
 * Shows a bottom popup with a number picker for a temperature from 16 to 30. When confirm is
 * tapped, it reports the chosen value through OnConfirmClickedListener.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvevio.common.ScreenUtils;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NumberPickerView;

public class TemperatureSelectPopWindow extends AbstractPickerPopWindow implements
        View.OnClickListener {

    NumberPickerView remindsPicker;
    int temperature;

    public TemperatureSelectPopWindow(Context context, int width, int height) {
        super(context, width, height);
        initViews();
    }

    public TemperatureSelectPopWindow(Context context, int temperature) {
        super(context);
        // Zero is taken as no value and starts the picker at 16, its minimum. Any other value,
        // such as 24, is shown as it is.
        this.temperature = temperature == 0 ? 16 : temperature;
        initViews();
    }

    OnConfirmClickedListener mClickedListener;

    public OnConfirmClickedListener getClickedListener() {
        return mClickedListener;
    }

    public void setClickedListener(OnConfirmClickedListener mClickedListener) {
        this.mClickedListener = mClickedListener;
    }

    public interface OnConfirmClickedListener {
        void confirm(int temperature);
    }

    /**
     * In the constructor that takes a temperature, this runs after the field is set, so setValue
     * receives that temperature.
     */
    @Override
    public void initViews() {
        contentView = LayoutInflater.from(mContext).inflate(
                R.layout.pop_temperature_select, null);
        remindsPicker = (NumberPickerView) contentView.findViewById(R.id.picker_remind);
        // The range is 16 to 30 inclusive, and the starting value set below is expected to fall
        // inside it.
        remindsPicker.setMinValue(16);
        remindsPicker.setMaxValue(30);
        remindsPicker.setValue(temperature);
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
            // The listener is optional. Without one, confirm just closes the popup the way cancel
            // does.
            if (mClickedListener != null) {
                mClickedListener.confirm(remindsPicker.getValue());
            }
            dismiss();
        }
    }

    @Override
    public int getPickedValue() {
        // This is the same value that confirm reports: a picker value of 22 returns 22 here.
        return remindsPicker.getValue();
    }
}
