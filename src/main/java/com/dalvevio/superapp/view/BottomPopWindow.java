/*
 * Bottom pop-up menu with three buttons. The layout loaded depends on the type chosen at
 * construction. A button tap reports its index (0, 1 or 2) to an optional listener and then always
 * dismisses the pop-up. A tap on the container outside the buttons just dismisses it. The window
 * is focusable, dismisses on outside touches, and can dim the host activity through
 * backgroundAlpha.
 */
package com.dalvevio.superapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dalvevio.common.ScreenUtils;
import com.dalvevio.superapp.R;

public class BottomPopWindow extends PopupWindow implements View.OnClickListener {
    /**
     * The type chooses the layout only. Both layouts must contain btn_pop_1 to btn_pop_3 and
     * pop_container, because initViews uses all of them.
     */
    public static final int POP_BTN_TYPE_THREE = 0; //三按钮
    public static final int POP_BTN_TYPE_TWO = 1; //二按钮
    protected Context mContext;
    protected Activity mActivity;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected View contentView;
    Button btnPop1, btnPop2, btnPop3;
    RelativeLayout popContainer;
    View spLine;
    private OnActionClickedListener onActionClickedListener;
    int mType = POP_BTN_TYPE_THREE;
    /**
     * Array order matches the positions reported to the listener and the indexes used by
     * setBtnText and setBtnTextColor.
     */
    Button[] btnPops = new Button[3];
    private String[] btnText = new String[3];

    private int[] btnTextColor;

    public OnActionClickedListener getOnActionClickedListener() {
        return onActionClickedListener;
    }

    public void setOnActionClickedListener(OnActionClickedListener onActionClickedListener) {
        this.onActionClickedListener = onActionClickedListener;
    }


    /**
     * This constructor leaves mActivity null and keeps the three-button type with no explicit
     * size. backgroundAlpha needs one of the other constructors.
     */
    public BottomPopWindow(Context context) {
        super(context);
        this.mContext = context;
        initViews();
    }

    public BottomPopWindow(Context context, int w, int h) {
        this(context, w, h, POP_BTN_TYPE_THREE);
    }

    public BottomPopWindow(Context mContext, int w, int h, int type) {
        this.mContext = mContext;
        // The context must be an Activity. The cast comes before the type check, so a wrong
        // context fails first.
        mActivity = (Activity) mContext;
        // Only POP_BTN_TYPE_THREE (0) and POP_BTN_TYPE_TWO (1) are accepted. Any other value
        // throws before the window is set up.
        if (type != POP_BTN_TYPE_THREE && type != POP_BTN_TYPE_TWO) {
            throw new IllegalArgumentException("弹窗类型只能为0或1");
        }
        mType = type;

        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);

        // 设置SelectPicPopupWindow弹出窗体的宽高
        mScreenWidth = ScreenUtils.getScreenWidth(this.mContext);
        mScreenHeight = ScreenUtils.getScreenHeight(this.mContext);
        this.setWidth(w);
        this.setHeight(h);

        // An ARGB colour: black with alpha 0xB0 out of 0xFF, so the area behind the menu shows
        // partly darkened.
        this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        // ADJUST_RESIZE lets the window resize when a soft keyboard appears, rather than being
        // covered by it.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initViews();
    }

    /**
     * Inflates, sets the content view, binds the views, then wires the clicks. Binding must come
     * before the listeners, and the btnPops array is filled only after binding.
     */
    public void initViews() {
        //加载布局
        if (mType == POP_BTN_TYPE_THREE) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_bottom_layout, null);
        } else {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_bottom_layout_1, null);
        }
        this.setContentView(contentView);
        //初始化界面控件
        Oge_InitBind(contentView);
        btnPop1.setOnClickListener(this);
        btnPop2.setOnClickListener(this);
        btnPop3.setOnClickListener(this);
        btnPops[0] = btnPop1;
        btnPops[1] = btnPop2;
        btnPops[2] = btnPop3;
        // A tap on the container outside the buttons dismisses without calling the listener.
        popContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Takes ARGB colour ints. Only an array of exactly three entries is applied; null or any other
     * length is ignored.
     */
    public void setBtnTextColor(int[] btnTextColor) {
        if (btnTextColor == null || btnTextColor.length != 3) {
            return;
        }
        for (int i = 0; i < btnTextColor.length; i++) {
            btnPops[i].setTextColor(btnTextColor[i]);
        }
    }

    /**
     * Entries are string resource ids, which setText(int) resolves. As with the colours, only an
     * array of exactly three is applied.
     */
    public void setBtnText(int[] btnText) {
        if (btnText == null || btnText.length != 3) {
            return;
        }
        for (int i = 0; i < btnText.length; i++) {
            btnPops[i].setText(btnText[i]);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is optional, but the pop-up dismisses after every button tap either way.
        switch (v.getId()) {
            case R.id.btn_pop_1:
                if (onActionClickedListener != null) {
                    onActionClickedListener.onActionClicked(0);
                }
                dismiss();
                break;
            case R.id.btn_pop_2:
                if (onActionClickedListener != null) {
                    onActionClickedListener.onActionClicked(1);
                }
                dismiss();
                break;
            case R.id.btn_pop_3:
                if (onActionClickedListener != null) {
                    onActionClickedListener.onActionClicked(2);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Finds the three buttons, the separator and the container in the inflated layout.
     */
    private void Oge_InitBind(View mMenuView) {

        btnPop3 = (Button) mMenuView.findViewById(R.id.btn_pop_3);
        btnPop2 = (Button) mMenuView.findViewById(R.id.btn_pop_2);
        btnPop1 = (Button) mMenuView.findViewById(R.id.btn_pop_1);
        spLine = mMenuView.findViewById(R.id.tv_sp_line);
        popContainer = (RelativeLayout) mMenuView.findViewById(R.id.pop_container);
    }

    /**
     * 设置屏幕透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Needs mActivity, which only the constructors that take a width and height set.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Restores full opacity once it is set with setOnDismissListener. Nothing here registers it.
     */
    public class PopupDismissListener implements OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);

        }

    }

    public interface OnActionClickedListener {
        /**
         * position is 0, 1 or 2, matching btn_pop_1 to btn_pop_3.
         */
        void onActionClicked(int position);
    }


}
