/*
 * Shows a popup with a number picker for choosing an auto shut-down time in whole hours, from 0 to
 * 24. Each constructor stores the current time in seconds and then calls initViews, which inflates
 * the layout, presets the picker and routes both buttons to onClick. Confirm hands the picked hour
 * count to the registered listener and closes the popup; cancel only closes it.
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

public class SmartProtectionPopWindow extends AbstractPickerPopWindow implements View.OnClickListener {

    private NumberPickerView numberPicker;

    private OnButtonClickedListerner buttonClickedListerner;
    /**
     * Current shut-down time in seconds; it is only read by initViews, to preset the picker.
     */
    private int autoShutDownTime = 0;

    public SmartProtectionPopWindow(Context context, int autoShutDownTime) {
        super(context);
        // Assigned before initViews because initViews reads it.
        this.autoShutDownTime = autoShutDownTime;
        initViews();
    }


    public SmartProtectionPopWindow(Context context, int screenWidth, int screenHeight, int autoShutDownTime) {
        super(context, screenWidth, screenHeight);
        this.autoShutDownTime = autoShutDownTime;
        initViews();
    }

    /**
     * Receives the picker value in hours, so 2 means 7200 seconds in the unit the constructor
     * takes.
     */
    public interface OnButtonClickedListerner {
        void onClicked(int data);
    }

    public OnButtonClickedListerner getButtonClickedListerner() {
        return buttonClickedListerner;
    }

    public void setButtonClickedListerner(
            OnButtonClickedListerner buttonClickedListerner) {
        this.buttonClickedListerner = buttonClickedListerner;
    }

    @Override
    public void initViews() {
        contentView = LayoutInflater.from(mContext).inflate(
                R.layout.pop_smart_protection_num, null);

        numberPicker = (NumberPickerView) contentView.findViewById(R.id.number_picker);

        // 选择的值以小时为单位，autoShutDownTime 以秒为单位
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(24);
        // Integer division drops partial hours: 5400 seconds presets the picker to 1.
        numberPicker.setValue(autoShutDownTime / 3600);
        cancelBtn = (TextView) contentView.findViewById(R.id.tv_cancel);
        confirmBtn = (TextView) contentView.findViewById(R.id.tv_confirm);

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(mScreenWidth);
        // 设置弹出窗体的高
        this.setHeight(ScreenUtils.dip2px(mContext, 230));

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.datepopwindow_anim_style);

        this.setOnDismissListener(new PopupDismissListener());
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id decides which action runs.
        int id = v.getId();
        switch (id) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // With no listener set, the callback is skipped but the popup still closes below.
                if (buttonClickedListerner != null) {
                    buttonClickedListerner.onClicked(numberPicker.getValue());
                }
                dismiss();
                break;
            default:
                break;
        }

    }
}
