/*
 * A popup with a number picker for choosing a temperature. Confirm reports the picker's current
 * value to the listener, and cancel only closes it. The constructor stores the starting
 * temperature before calling initViews. initViews inflates the layout, gives the picker its labels
 * from getData, sets its range and starting value, and sizes the window to the screen width and
 * 230 dp high.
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

/**
 * Description:温度选择
 *
 */
public class ConditionTemperatureSelectPopWindow extends AbstractPickerPopWindow implements View.OnClickListener {
    NumberPickerView remindsPicker;
    /**
     * Starting value handed to the picker in initViews, so it has to be assigned before initViews
     * runs.
     */
    int temperature;
    OnConfirmClickedListener mClickedListener;

    public interface OnConfirmClickedListener {
        void confirm(int temperature);
    }

    public OnConfirmClickedListener getClickedListener() {
        return mClickedListener;
    }

    public void setClickedListener(OnConfirmClickedListener clickedListener) {
        mClickedListener = clickedListener;
    }

    public ConditionTemperatureSelectPopWindow(Context context, int temperaturecode) {
        super(context);
        // A code of 1000 is replaced with 16, so in that case the picker opens at 16.
        if (temperaturecode == 1000) {
            temperaturecode = 16;
        }
        temperature = temperaturecode;
        initViews();
    }

    @Override
    public int getPickedValue() {
        return 0;
    }

    /**
     * This constructor does not assign temperature, so the picker starts from the field's default
     * of 0.
     */
    public ConditionTemperatureSelectPopWindow(Context context, int w, int h) {
        super(context, w, h);
        initViews();
    }

    @Override
    public void initViews() {
        contentView = LayoutInflater.from(mContext).inflate(
                R.layout.pop_temperature_select, null);
        remindsPicker = (NumberPickerView) contentView.findViewById(R.id.picker_remind);
        remindsPicker.setDisplayedValues(getData());
        remindsPicker.setMaxValue(105);
        remindsPicker.setMinValue(-45);
        remindsPicker.setValue(temperature);
        cancelBtn = (TextView) contentView.findViewById(R.id.tv_cancel);
        confirmBtn = (TextView) contentView.findViewById(R.id.tv_confirm);

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        setContentView(contentView);
        setWidth(mScreenWidth);
        // The height is given in dp and converted to pixels for the current screen.
        setHeight(ScreenUtils.dip2px(mContext, 230.0F));
        setAnimationStyle(R.style.datepopwindow_anim_style);
        setOnDismissListener(new PopupDismissListener());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public String[] getData() {
        // One label per whole degree from -45 through 60. Index i + 45 holds the text of i, so -45
        // lands at index 0 and 60 at index 105, filling all 106 slots.
        String[] mformalData = new String[106];
        for (int i = -45; i < 61; i++) {
            mformalData[i + 45] = String.valueOf(i);
        }
        return mformalData;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                this.dismiss();
                break;
            //确定选择的温度
            case R.id.tv_confirm:
                if (mClickedListener != null) {
                    // Reports the picker's value. When no listener is registered nothing is sent,
                    // but the popup still closes.
                    mClickedListener.confirm(remindsPicker.getValue());
                }
                this.dismiss();
                break;
        }
    }
}
