/*
 * Places temperature marks on an arc inside a ViewGroup and keeps track of which ones are
 * selected. init builds one MenuItem per value from 16 to 30, and addMenuItems inflates one child
 * per item and routes its click to OnMenuItemClickListener. onMeasure stores the smaller view side
 * in mRadius and sizes the children from it, and onLayout places them on the arc using the same
 * value. The update methods only set isSelected on items, then notifyDataSetChanged re-runs
 * refreshUI on child i with list entry i, so children and list must stay in the same order.
 */
package com.dalvevio.uilib.accontrol;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevio.common.L;
import com.dalvevio.data.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ACCircleMenuLayout extends ViewGroup {
    private static final String TAG = "ACCircleMenuLayout";

    private float RADIO_DEFAULT_CENTERITEM_DIMENSION = 1 / 3.0f;
    /**
     * Child side as a fraction of mRadius. Both onMeasure and onLayout use it, so measured and
     * laid-out sizes agree, e.g. 1080 / 10 = 108 px.
     */
    private static final float RADIO_DEFAULT_CHILD_DIMENSION = 1 / 10f;
    /**
     * 该容器的内边距,无视padding属性，如需边距请用该变量
     */
    private float mPadding;
    /**
     * 该容器内child item的resId
     */
    private int mMenuItemLayoutId = R.layout.circle_menu_item;
    /**
     * 菜单的个数
     */
    private int mMenuItemCount;
    /**
     * 布局的半径
     */
    private int mRadius;
    /**
     * Child i shows entry i. updateViewByACState selects entry temperature - 16, which matches
     * only the 16..30 order built by init.
     */
    private List<MenuItem> mMenuItems = new ArrayList<>();
    /**
     * Holds color resource ids, not color values. refreshUI resolves them with
     * ContextCompat.getColor, so the setters take resource ids, and a change shows at the next
     * refresh.
     */
    private int textColorNormal = R.color.circle_menu_textColorNormal;
    private int textColorSelected = R.color.circle_menu_textColorSelected;
    private Map<Integer, MenuItem> mKeyValues = new HashMap<>();
    public static SparseIntArray mNormalMap = new SparseIntArray();
    public static SparseIntArray mSelectedMap = new SparseIntArray();

    static {
        mNormalMap.put(17, R.drawable.icon_kedu_17);
        mNormalMap.put(19, R.drawable.icon_kedu_19);
        mNormalMap.put(21, R.drawable.icon_kedu_21);
        mNormalMap.put(23, R.drawable.icon_kedu_23);
        mNormalMap.put(25, R.drawable.icon_kedu_25);
        mNormalMap.put(27, R.drawable.icon_kedu_27);
        mNormalMap.put(29, R.drawable.icon_kedu_29);
        mSelectedMap.put(17, R.drawable.icon_kedu_blue_17);
        mSelectedMap.put(19, R.drawable.icon_kedu_blue_19);
        mSelectedMap.put(21, R.drawable.icon_kedu_blue_21);
        mSelectedMap.put(23, R.drawable.icon_kedu_blue_23);
        mSelectedMap.put(25, R.drawable.icon_kedu_blue_25);
        mSelectedMap.put(27, R.drawable.icon_kedu_blue_27);
        mSelectedMap.put(29, R.drawable.icon_kedu_blue_29);
    }


    public ACCircleMenuLayout(Context context) {
        super(context);
        init();
    }

    public ACCircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ACCircleMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Each constructor calls this, so the view has its children before any setter runs. 16..30
     * gives 15 items: the seven odd ones have tick drawables and the eight even ones have text
     * only.
     */
    private void init() {

        for (int i = 16; i < 31; i++) {
            if (i % 2 != 0) {
                MenuItem menuItem = new MenuItem(mNormalMap.get(i), mSelectedMap.get(i), i);
                mKeyValues.put(i, menuItem);
                mMenuItems.add(menuItem);
            } else {
                MenuItem menuItem = new MenuItem(i);
                mKeyValues.put(i, menuItem);
                mMenuItems.add(menuItem);
            }
        }

        mMenuItemCount = mMenuItems.size();
        addMenuItems();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //取布局宽高尺寸模式和尺寸
        int resWidth = 0;
        int resHeight = 0;

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        resWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        resHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(resWidth, resHeight);
        // Uses the smaller measured side as the layout "radius", so the arc stays inside the view.
        mRadius = Math.min(getMeasuredWidth(), getMeasuredHeight());
        int count = getChildCount();
        int size = (int) (mRadius * RADIO_DEFAULT_CHILD_DIMENSION);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int makeMeasureSpec = -1;
            if (child.getId() == R.id.id_circle_menu_item_center) {
                makeMeasureSpec = MeasureSpec.makeMeasureSpec((int) (mRadius * RADIO_DEFAULT_CENTERITEM_DIMENSION), MeasureSpec.EXACTLY);
            } else {
                makeMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            }
            child.measure(makeMeasureSpec, makeMeasureSpec);
        }
        // Recomputed on every measure pass, so a value passed to setPadding(float) lasts only
        // until the next measure, e.g. 1080 / 19 ≈ 56.8 px.
        mPadding = RADIO_PADDING_LAYOUT * mRadius;
    }
    private static final float RADIO_PADDING_LAYOUT = 1 / 19f;

    private int getDefaultWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int layoutRadius = mRadius;
        // Laying out the child views
        final int childCount = getChildCount();

        // menu item的尺寸
        int cWidth = (int) (layoutRadius * RADIO_DEFAULT_CHILD_DIMENSION);
        // Angles run clockwise on screen because y grows downward. So 165 degrees lies just below
        // the left end of the horizontal line through the centre, and the arc sweeps over the top.
        double mStartAngle = 80+85;
        L.e(TAG, "mStartAngle = " + mStartAngle);
        // Integer division, and the divisor counts every child, including skipped ones. With 15
        // children 210 / 14 = 15 degrees, so marks run from 165 to 375, which the modulo below
        // turns into 15; with 16 children it is 210 / 15 = 14.
        float angleDelay = 210 / (getChildCount() - 1);
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getId() == R.id.id_circle_menu_item_center) {
                continue;
            }
            if (child.getVisibility() == GONE) {
                continue;
            }
            // 计算角度
            mStartAngle = mStartAngle % 360.0;
            // mRadius is the full smaller side, so the centre sits at mRadius / 2. v is the
            // distance from there to a child's centre, which keeps the child and mPadding inside
            // that circle.
            float v = layoutRadius / 2f - cWidth / 2 - mPadding;// r
            // Subtracting half of cWidth turns the child's centre into its top-left corner. With
            // mRadius 1900: cWidth 190, mPadding 100, v = 950 - 95 - 100 = 755; at 165 degrees
            // left = 950 + round(-729.3 - 95) = 126 and top = 950 + round(195.4 - 95) = 1050.
            int left = layoutRadius / 2 + (int) Math.round(v * Math.cos(Math.toRadians(mStartAngle)) - 0.5f * cWidth);
            int top = layoutRadius / 2 + (int) Math.round(v * Math.sin(Math.toRadians(mStartAngle)) - 0.5f * cWidth);
            child.layout(left, top, left + cWidth, top + cWidth);
            mStartAngle += angleDelay;
        }
    }


    public int getTextColorNormal() {
        return textColorNormal;
    }

    public void setTextColorNormal(int textColorNormal) {
        this.textColorNormal = textColorNormal;
    }

    public int getTextColorSelected() {
        return textColorSelected;
    }

    public void setTextColorSelected(int textColorSelected) {
        this.textColorSelected = textColorSelected;
    }

    /**
     * 菜单项的点击事件
     *
     */
    public interface OnMenuItemClickListener {
        void itemClicked(View view, MenuItem item, int position);
    }

    private OnMenuItemClickListener mOnMenuItemClickListener;

    public void setOnMenuItemClickListener(OnMenuItemClickListener mOnMenuItemClickListener) {
        this.mOnMenuItemClickListener = mOnMenuItemClickListener;
    }

    public void setPadding(float padding) {
        this.mPadding = padding;
    }

    /**
     * 计算某个x,y的点的角度
     *
     * @param x
     * @param y
     * @return
     */
    private float getAngle(float x, float y) {
        // asin gives only -90 to 90 degrees, positive below the centre, so a point and its mirror
        // image across the vertical centre line get the same angle. getQuadrant returns different
        // values for them.
        double hypotenuse = Math.hypot(x - mRadius / 2.0d, y - mRadius / 2.0d);
        return (float) (Math.asin((y - mRadius / 2.0d) / hypotenuse) * 180 / Math.PI);
    }

    private int getQuadrant(float x, float y) {
        // Quadrants run counter-clockwise on screen: 1 top-right, 2 top-left, 3 bottom-left, 4
        // bottom-right. Points on a centre line count as right or bottom.
        int tmpX = (int) (x - mRadius / 2);
        int tmpY = (int) (y - mRadius / 2);
        if (tmpX >= 0) {
            return tmpY >= 0 ? 4 : 1;
        } else {
            return tmpY >= 0 ? 3 : 2;
        }
    }

    /**
     * Keeps the given list itself, not a copy, and rebuilds every child from it. mKeyValues is not
     * updated. Each text must parse as an integer once "°" is removed, or refreshUI throws
     * NumberFormatException.
     */
    public void setMenuItems(List<MenuItem> menuItems) {
        this.mMenuItems = menuItems;
        mMenuItemCount = mMenuItems.size();
        addMenuItems();
    }

    /**
     * Read only while children are inflated, so it must be called before setMenuItems to change
     * the views.
     */
    public void setMenuItemLayoutId(int mMenuItemLayoutId) {
        this.mMenuItemLayoutId = mMenuItemLayoutId;
    }

    private void addMenuItems() {
        /**
         * 根据用户设置的参数，初始化view
         */
        removeAllViews();

        LayoutInflater mInflater = LayoutInflater.from(getContext());
        /**
         * 添加menu item
         */
        for (int i = 0; i < mMenuItemCount; i++) {
            final int j = i;
            // With attachToRoot false the view gets this ViewGroup's LayoutParams without being
            // added, so addView below adds it once. The layout must contain a RelativeLayout with
            // id rl_item.
            View itemView = mInflater.inflate(mMenuItemLayoutId, this, false);
            final RelativeLayout rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            final MenuItem item = mMenuItems.get(i);
            refreshUI(rl_item, item, i);
            rl_item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.itemClicked(rl_item, item, j);
                    }
                }
            });
            addView(itemView);
        }
    }

    /**
     * @param itemView item的view
     * @param item     item的数据
     * @param position item的索引
     */
    private void refreshUI(View itemView, MenuItem item, int position) {
        ImageView ivItem = (ImageView) itemView.findViewById(R.id.id_circle_menu_item_image);
        TextView tvItem = (TextView) itemView.findViewById(R.id.id_circle_menu_item_text);

        // The value's parity picks the display: 23 shows its resId or resSelected drawable and
        // hides the text, while 24 hides the image and shows "24°" in the normal or selected
        // color.
        int temp = Integer.valueOf(Integer.parseInt(mMenuItems.get(position).text.replace("°", "")));
        if (temp % 2 != 0) {
            ivItem.setVisibility(VISIBLE);
            tvItem.setVisibility(GONE);
            if (item.isSelected) {
                ivItem.setImageResource(item.resSelected);
            } else {
                ivItem.setImageResource(item.resId);
            }
        } else {
            ivItem.setVisibility(GONE);
            tvItem.setVisibility(VISIBLE);
            tvItem.setText(mMenuItems.get(position).text);
            if (item.isSelected) {
                tvItem.setTextColor(ContextCompat.getColor(getContext(), textColorSelected));
            } else {
                tvItem.setTextColor(ContextCompat.getColor(getContext(), textColorNormal));
            }
        }
    }

    /**
     * 根据数据对ui进行一些较新
     * @param acState
     */
    public void updateViewByACState(ACState acState) {
        // Power off clears every selection and refreshes the views.
        if (acState.getPower() == 0) {
            for (int i = 0; i < mMenuItems.size(); i++) {
                mMenuItems.get(i).isSelected = false;
            }
            notifyDataSetChanged();
        } else {
            // An out-of-range temperature only logs and returns, leaving the current selection
            // unchanged.
            if (acState.getTemperature() < 16 || acState.getTemperature() > 30) {
                Log.e(TAG, "温度不在区间[16,30]");
                return;
            }
            // E.g. 24 - 16 = 8, the index of the 24 item as long as the list keeps init's order.
            int temp = acState.getTemperature() - 16;
            for (int i = 0; i < mMenuItems.size(); i++) {
                mMenuItems.get(i).isSelected = false;
            }
            mMenuItems.get(temp).isSelected = true;
            notifyDataSetChanged();
        }
    }

    /**
     * 根据集合中的值对温标进行相应的变化
     * @param tempList
     */
    public void updateViewByTempList(List<Integer> tempList) {
        // Several marks can be selected at once. Values with no item in mKeyValues, which only
        // init fills, are logged and skipped, and an empty list clears every selection.
        for (int i = 0; i < mMenuItems.size(); i++) {
            mMenuItems.get(i).isSelected = false;
        }
        for (int i = 0; i < tempList.size(); i++) {
            MenuItem menuItem = mKeyValues.get(tempList.get(i));
            if (menuItem != null) {
                menuItem.isSelected = true;
            } else {
                Log.e(TAG, "温度不存在" + tempList.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Changes the data only; call notifyDataSetChanged to redraw. A position outside the list
     * clears every selection.
     */
    public void setItemSelectedByPostion(int position) {
        for (int i = 0; i < mMenuItems.size(); i++) {
            if (i == position) {
                mMenuItems.get(i).isSelected = true;
            } else {
                mMenuItems.get(i).isSelected = false;
            }
        }
    }

    public void notifyDataSetChanged() {
        for (int i = 0; i < getChildCount(); i++) {
            refreshUI(getChildAt(i), mMenuItems.get(i), i);
        }
    }

    /**
     * text is always the value plus "°", and refreshUI parses it back. The one-argument
     * constructor leaves resId and resSelected at 0.
     */
    public static class MenuItem {
        public MenuItem(int value) {
            this.value = value;
            this.text = value + "°";
        }

        public MenuItem(int resId, int resSelected, int value) {
            this.resId = resId;
            this.resSelected = resSelected;
            this.value = value;
            this.text = value + "°";
        }

        public int resId;
        public int resSelected;
        public String text;
        public int value;
        public boolean isSelected;

        {
            isSelected = false;
        }
    }

}
