/*
 * A popup of repeat choices for a light timing: four fixed rows plus a custom row. Construction
 * inflates and binds the layout, then refreshRepeat marks the row that matches the timing's repeat
 * byte, or shows the custom weekday text when none match. Tapping a fixed row stores its period on
 * the shared OgeLightTiming, notifies the repeat listener and dismisses. The custom row dismisses
 * this popup and opens TimingCustomRepeatPopupWindow on the same timing, so the hosting activity
 * must be a LightTimingSetActivity.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevio.common.ScreenUtils;
import com.dalvevio.data.model.OgeLightTiming;
import com.dalvevio.superapp.ControlModule.light.LightTimingSetActivity;
import com.dalvevio.superapp.R;

public class TimingRepeatPopupWindow extends AbstractPickerPopWindow implements View.OnClickListener {

    /**
     * Receives the modified timing after a fixed row is chosen. If it is null, a choice still
     * updates the timing and closes the popup.
     */
    OnRepeatItemClickedListener onRepeatItemClickedListener;

    public OnRepeatItemClickedListener getOnRepeatItemClickedListener() {
        return onRepeatItemClickedListener;
    }

    public void setOnRepeatItemClickedListener(OnRepeatItemClickedListener onRepeatItemClickedListener) {
        this.onRepeatItemClickedListener = onRepeatItemClickedListener;
    }

    public interface OnRepeatItemClickedListener {
        void repeatItemClicked(OgeLightTiming timing);
    }

    OgeLightTiming timing;
    RelativeLayout rlCycle1, rlCycle2, rlCycle3, rlCycle4, rlCycle5;

    TextView tvCycle1, tvCycle2, tvCycle3, tvCycle4, tvCycle5, tvZidingyi;
    ImageView cbCheck, cbCheck2, cbCheck3, cbCheck4;
    View view1, view2, view3, view4, view5;

    public TimingRepeatPopupWindow(Context mContext, OgeLightTiming timing) {
        super(mContext);
        this.timing = timing;
        // refreshRepeat must run after initViews because it writes to the image and text views
        // bound there.
        initViews();
        refreshRepeat(timing);
    }

    public TimingRepeatPopupWindow(Context context, int screenWidth, int screenHeight, OgeLightTiming timing) {
        super(context, screenWidth, screenHeight);
        this.timing = timing;
        initViews();
        refreshRepeat(timing);
    }

    @Override
    public void initViews() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_timing_select_repeat, null);
        setContentView(contentView);

        // Binding has to follow inflation and precede the setOnClickListener calls below, which
        // dereference the rlCycle fields.
        Oge_InitBind(contentView);


        setWidth(mScreenWidth);

        setHeight(ScreenUtils.dip2px(mContext, 300));

        setAnimationStyle(R.style.datepopwindow_anim_style);

        setOnDismissListener(new PopupDismissListener());

        rlCycle1.setOnClickListener(this);
        rlCycle2.setOnClickListener(this);
        rlCycle3.setOnClickListener(this);
        rlCycle4.setOnClickListener(this);
        rlCycle5.setOnClickListener(this);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void Oge_InitBind(View v) { // 创建界面元素的绑定
        view1 = v.findViewById(R.id.view1);
        tvCycle1 = (TextView) v.findViewById(R.id.tv_cycle1);
        cbCheck = (ImageView) v.findViewById(R.id.cb_check);
        rlCycle1 = (RelativeLayout) v.findViewById(R.id.rl_cycle1);

        view2 = v.findViewById(R.id.view2);
        tvCycle2 = (TextView) v.findViewById(R.id.tv_cycle2);
        cbCheck2 = (ImageView) v.findViewById(R.id.cb_check2);
        rlCycle2 = (RelativeLayout) v.findViewById(R.id.rl_cycle2);

        view3 = v.findViewById(R.id.view3);
        tvCycle3 = (TextView) v.findViewById(R.id.tv_cycle3);
        cbCheck3 = (ImageView) v.findViewById(R.id.cb_check3);
        rlCycle3 = (RelativeLayout) v.findViewById(R.id.rl_cycle3);

        view4 = v.findViewById(R.id.view4);
        tvCycle4 = (TextView) v.findViewById(R.id.tv_cycle4);
        cbCheck4 = (ImageView) v.findViewById(R.id.cb_check4);
        rlCycle4 = (RelativeLayout) v.findViewById(R.id.rl_cycle4);

        view5 = v.findViewById(R.id.view5);
        tvCycle5 = (TextView) v.findViewById(R.id.tv_cycle5);
        tvZidingyi = (TextView) v.findViewById(R.id.tv_zidingyi);
        rlCycle5 = (RelativeLayout) v.findViewById(R.id.rl_cycle5);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_cycle1:
                // Each fixed row stores a period equal, as a signed byte, to a constant in
                // refreshRepeat: -2 is (byte) 0xFE, 62 is 0x3E and -64 is (byte) 0xC0.
                timing.setPeriod(0);
                if (onRepeatItemClickedListener != null) {
                    onRepeatItemClickedListener.repeatItemClicked(timing);
                }
                dismiss();

                break;

            case R.id.rl_cycle2:
                timing.setPeriod(-2);
                if (onRepeatItemClickedListener != null) {
                    onRepeatItemClickedListener.repeatItemClicked(timing);
                }
                dismiss();
                break;

            case R.id.rl_cycle3:
                timing.setPeriod(62);
                if (onRepeatItemClickedListener != null) {
                    onRepeatItemClickedListener.repeatItemClicked(timing);
                }
                dismiss();
                break;

            case R.id.rl_cycle4:
                timing.setPeriod(-64);
                if (onRepeatItemClickedListener != null) {
                    onRepeatItemClickedListener.repeatItemClicked(timing);
                }
                dismiss();
                break;

            case R.id.rl_cycle5:
                // Dismisses first so that only the custom popup stays on screen. The new window
                // edits the same timing and reports through the activity's confirm listener, not
                // onRepeatItemClickedListener.
                dismiss();
                TimingCustomRepeatPopupWindow window = new TimingCustomRepeatPopupWindow(mContext, timing);
                // Both casts throw ClassCastException unless mActivity is a
                // LightTimingSetActivity. getRlContainer supplies the view that the custom popup
                // is shown against.
                window.show(((LightTimingSetActivity) mActivity).getRlContainer());
                window.setConfirmClickedListener((LightTimingSetActivity) mActivity);
                break;
        }


    }

    /**
     * Resets all four check icons and the custom text before marking one, so repeated calls leave
     * only the current choice highlighted.
     */
    private void refreshRepeat(OgeLightTiming mTiming) {
        cbCheck.setImageResource(R.drawable.icon_repeat_nomal);
        cbCheck2.setImageResource(R.drawable.icon_repeat_nomal);
        cbCheck3.setImageResource(R.drawable.icon_repeat_nomal);
        cbCheck4.setImageResource(R.drawable.icon_repeat_nomal);
        tvZidingyi.setText("");
        // The constants are cast to byte because 0xFE and 0xC0 exceed Byte.MAX_VALUE. Without the
        // cast, the byte widens to a negative int and could never equal 254.
        byte repeat = mTiming.getRepeatByte();
        View view = new View(mActivity);
        if (repeat == 0x00) { // 一次性
            cbCheck.setImageResource(R.drawable.icon_repeat_selected);
        } else if (repeat == (byte) 0xFE) { // 周日-周六
            cbCheck2.setImageResource(R.drawable.icon_repeat_selected);
        } else if (repeat == (byte) 0x3E) { // 周一-周五
            cbCheck3.setImageResource(R.drawable.icon_repeat_selected);
        } else if (repeat == (byte) 0xC0) { // 周六-周日
            cbCheck4.setImageResource(R.drawable.icon_repeat_selected);
        } else { // 自定义
            // A byte that matches none of the four patterns is shown as text from getRepeatString,
            // with a space separator, and every check icon stays unselected.
            String weekday = mTiming.getRepeatString(view, " ");
            tvZidingyi.setText(weekday);
        }
    }
}
