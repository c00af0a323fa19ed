/*
 * Base class for bottom pop-up pickers. It makes the pop-up focusable and dismissable by an
 * outside touch, records the screen size, and dims the host activity while showing. Subclasses
 * override initViews, the getPicked methods and refreshUI. Confirm and cancel listeners are only
 * stored here for subclasses to call.
 */
package com.dalvevio.superapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvevio.common.ScreenUtils;
import com.dalvevio.data.model.OgeLightTiming;

import java.util.Date;

public abstract class AbstractPickerPopWindow extends PopupWindow {
    protected Context mContext;
    protected Activity mActivity;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected View contentView;
    protected TextView confirmBtn;
    protected TextView cancelBtn;
    protected OnConfirmClickedListener confirmClickedListener;
    protected OnCancelClickedListener cancelClickedListener;

    public AbstractPickerPopWindow(Context mContext) {
        this.mContext = mContext;
        // The context must be an Activity, or this cast throws.
        mActivity = (Activity) mContext;

        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        mScreenWidth = ScreenUtils.getScreenWidth(this.mContext);
        mScreenHeight = ScreenUtils.getScreenHeight(this.mContext);

        this.setBackgroundDrawable(new BitmapDrawable());

    }

    /**
     * Same setup as the other constructor, but it also fixes the pop-up's width and height. The
     * first constructor leaves them at their defaults.
     */
    public AbstractPickerPopWindow(Context mContext, int width, int height) {
        this.mContext = mContext;
        mActivity = (Activity) mContext;

        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        mScreenWidth = ScreenUtils.getScreenWidth(this.mContext);
        mScreenHeight = ScreenUtils.getScreenHeight(this.mContext);

        // 设置SelectPicPopupWindow弹出窗体的宽高
        this.setWidth(width);
        this.setHeight(height);

        this.setBackgroundDrawable(new BitmapDrawable());

    }

    /**
     * 显示
     */
    public void show(View rootView) {
        // Gravity.BOTTOM with zero offsets places the pop-up at the bottom of the window that
        // holds rootView.
        this.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
        // Dims the whole activity to 0.6 alpha. Only PopupDismissListener, once set as the dismiss
        // listener, puts it back to 1.
        backgroundAlpha(0.6f);
    }


    public void initViews() {

    }


    /**
     * These defaults are meant to be overridden: the current time, 0, an empty string and 0.
     */
    public Date getPickedDate() {
        return new Date();
    }

    public long getPickedDateLong() {
        return 0;
    }

    public String getPickedDateString() {
        return "";
    }

    public int getPickedValue() {
        return 0;
    }

    public OnCancelClickedListener getCancelClickedListener() {
        return cancelClickedListener;
    }

    public void setCancelClickedListener(OnCancelClickedListener cancelClickedListener) {
        this.cancelClickedListener = cancelClickedListener;
    }

    public OnConfirmClickedListener getConfirmClickedListener() {
        return confirmClickedListener;
    }

    public void setConfirmClickedListener(OnConfirmClickedListener confirmClickedListener) {
        this.confirmClickedListener = confirmClickedListener;
    }

    /**
     * Changes the alpha of the activity window itself, from 0 (invisible) to 1 (opaque), not the
     * alpha of the pop-up.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * An empty hook through which subclasses redraw with new data of any type.
     */
    public <T> void refreshUI(T data) {

    }

    public class PopupDismissListener implements OnDismissListener {
        @Override
        public void onDismiss() {
            // Puts the activity back to full opacity after the dimming done in show.
            backgroundAlpha(1f);

        }

    }

    public interface OnConfirmClickedListener {
        /**
         * Called with the chosen position and the timing object it refers to.
         */
        void confirm(int position, OgeLightTiming timing);
    }

    public interface OnCancelClickedListener {
        void cancel();
    }
}
