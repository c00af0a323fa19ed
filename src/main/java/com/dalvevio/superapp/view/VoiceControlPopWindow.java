/*
 * An hour-and-minute picker popup whose starting time comes from a timestamp in seconds given at
 * construction. initViews limits the pickers to 0–23 and 0–59, formats the timestamp as HH:mm and
 * parses the two halves back into picker values. Confirm passes the chosen hour and minute to the
 * OnButtonClickedListerner and dismisses; cancel only dismisses. The title can be set afterwards
 * from a resource id or a string.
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

import java.text.SimpleDateFormat;
import java.util.Date;

public class VoiceControlPopWindow extends AbstractPickerPopWindow implements View.OnClickListener {

    private NumberPickerView hourPicker, minutePicker;
    private OnButtonClickedListerner buttonClickedListerner;

    /**
     * Seconds since the epoch, not milliseconds; getDataFormatString multiplies it by 1000.
     */
    private long initialTime;
    private TextView titleTextView;

    public VoiceControlPopWindow(Context context, long initialTime) {
        super(context);
        this.initialTime = initialTime;
        initViews();
    }

    public VoiceControlPopWindow(Context context, int screenWidth, int screenHeight, long initialTime) {
        super(context, screenWidth, screenHeight);
        this.initialTime = initialTime;
        initViews();
    }

    @Override
    public void initViews() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_voice_control, null);
        cancelBtn = (TextView) contentView.findViewById(R.id.tv_cancel);
        confirmBtn = (TextView) contentView.findViewById(R.id.tv_confirm);
        titleTextView = (TextView) contentView.findViewById(R.id.tv_title);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        hourPicker = (NumberPickerView) contentView.findViewById(R.id.picker_hour);
        minutePicker = (NumberPickerView) contentView.findViewById(R.id.picker_minute);
        // The ranges are set before setValue, so the parsed hour and minute always fall inside
        // them.
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        // With a UTC default zone, initialTime 5400 formats to "01:30". The split then gives "01"
        // and "30", which parse to 1 and 30.
        String data = getDataFormatString(initialTime);
        String[] strs = data.split(":");
        hourPicker.setValue(Integer.parseInt(strs[0]));
        minutePicker.setValue(Integer.parseInt(strs[1]));

        setContentView(contentView);
        setWidth(mScreenWidth);

        setHeight(ScreenUtils.dip2px(mContext, 230));
        setAnimationStyle(R.style.datepopwindow_anim_style);

        setOnDismissListener(new PopupDismissListener());

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setTitle(int resId){
        // Call only after construction, because titleTextView is bound in initViews.
        titleTextView.setText(mContext.getString(resId));
    }
    public void setTitle(String title){
        titleTextView.setText(title);

    }
    public OnButtonClickedListerner getButtonClickedListerner() {
        return buttonClickedListerner;
    }

    public void setButtonClickedListerner(OnButtonClickedListerner buttonClickedListerner) {
        this.buttonClickedListerner = buttonClickedListerner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;

            case R.id.tv_confirm:
                if (buttonClickedListerner != null)
                    buttonClickedListerner.onClicked(hourPicker.getValue(), minutePicker.getValue());
                dismiss();
                break;
        }
    }

    private String getDataFormatString(long timestamp) {
        // timestamp is a long, so the multiplication by 1000 is done in long arithmetic and large
        // second counts do not overflow int.
        Date date = new Date(timestamp * 1000); // 秒级别
        // HH is the 24-hour field, which matches the 0–23 hour picker. SimpleDateFormat formats in
        // the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String time = format.format(date);
        return time;
    }

    @Override
    public int getPickedValue() {
        return 0;
    }

    public interface OnButtonClickedListerner {
        void onClicked(int hour, int minute);
    }
}
