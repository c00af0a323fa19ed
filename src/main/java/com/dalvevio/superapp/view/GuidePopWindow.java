/*
 * Guide overlay popup that inflates one of two layouts, chosen by a type constant. Tapping the
 * layout's container dismisses it. The four-argument constructor checks the type, makes the window
 * focusable and dismissable by outside touches, sets the size and a translucent dark background,
 * and records the screen size. `backgroundAlpha` dims the host activity's window.
 * `PopupDismissListener` sets that alpha back to 1 when the popup closes.
 */
package com.dalvevio.superapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dalvevio.common.ScreenUtils;
import com.dalvevio.superapp.R;

/**
 * 引导页弹窗
 */
public class GuidePopWindow extends PopupWindow implements View.OnClickListener {

    //光盘背面
    public static final int POP_GUIDE_TYPE_BACKGROUND = 0;
    //灯组列表
    public static final int POP_GUIDE_TYPE_LAMP_LIST = 1;

    //弹窗页面类型
    int mType = POP_GUIDE_TYPE_BACKGROUND;

    /**
     * Filled by `initViews` from the layout that `mType` selects.
     */
    protected View contentView;
    RelativeLayout popContainer;
    protected Context mContext;
    protected Activity mActivity;
    //屏幕宽，高
    protected int mScreenWidth, mScreenHeight;


    private OnClickedListener onClickedListener;

    public OnClickedListener getOnClickedListener() {
        return onClickedListener;
    }

    public void setOnActionClickedListener(OnClickedListener onClickedListener) {
        this.onClickedListener = onClickedListener;
    }

    /**
     * Uses the default background-guide type.
     */
    public GuidePopWindow(Context context, int width, int height) {
        this(context, width, height, POP_GUIDE_TYPE_BACKGROUND);
    }

    /**
     * Leaves `mType` at its default, so the background layout is used. `mActivity` stays null, so
     * `backgroundAlpha` needs one of the sized constructors.
     */
    public GuidePopWindow(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    /**
     * @param context
     * @param width
     * @param height
     * @param type    POP_GUIDE_TYPE_BACKGROUND && POP_GUIDE_TYPE_LAMP_LIST
     */
    public GuidePopWindow(Context context, int width, int height, int type) {
        mContext = context;
        // The context must be an `Activity`, otherwise this cast throws `ClassCastException`.
        mActivity = (Activity) mContext;
        // The type is checked before any window setup, so a bad value fails without configuring
        // the popup.
        if (type != POP_GUIDE_TYPE_BACKGROUND && type != POP_GUIDE_TYPE_LAMP_LIST) {
            throw new IllegalArgumentException("弹窗类型只能为0或1");
        }
        mType = type;
        setFocusable(true);
        setTouchable(true);
        // Together with focus and the background drawable set below, this lets a touch outside the
        // popup dismiss it.
        setOutsideTouchable(true);
        mScreenWidth = ScreenUtils.getScreenWidth(mContext);
        mScreenHeight = ScreenUtils.getScreenHeight(mContext);

        setWidth(width);
        setHeight(height);

        // 実例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initViews();
    }

    /**
     * Must run after `mType` is final, which is why the four-argument constructor calls it last. A
     * second call replaces the content view and rebinds the container.
     */
    public void initViews() {
        if (mType == POP_GUIDE_TYPE_BACKGROUND) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_guide_layout, null);
        } else {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_guide_layout1, null);
        }

        setContentView(contentView);
        // Binding must come first, because `popContainer` is null until `Oge_InitBind` finds it.
        Oge_InitBind(contentView);
        popContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    private void Oge_InitBind(View contentView) {
        popContainer = (RelativeLayout) contentView.findViewById(R.id.pop_container);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the whole activity window, where 0 is fully transparent and 1 is opaque. It
        // needs `mActivity`, which only the sized constructors set.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 添加pop窗口关闭事件
     */
    public class PopupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Takes effect only if the caller registers this listener with `setOnDismissListener`.
            backgroundAlpha(1f);
        }
    }

    public interface OnClickedListener {
        void onClicked();
    }
}
