package com.dalvevio.superapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu that drops down from a title bar button: a column of actions, each an icon and a title,
 * right-aligned under the anchor. A tap on an action closes the menu and reports it.
 */
public class TitlePopup extends PopupWindow {

    private final Context mContext;
    private final LinearLayout mContainer;
    private final List<ActionItem> mActionItems = new ArrayList<>();
    private OnItemOnClickListener mItemOnClickListener;

    /**
     * @param width  the menu's width in pixels
     * @param height the menu's height in pixels, shared equally by the actions
     */
    public TitlePopup(Context context, int width, int height) {
        super(context);
        mContext = context;
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(6));
        // The 1-pixel border is in raw pixels, not dp.
        background.setStroke(1, Color.LTGRAY);
        mContainer.setBackground(background);
        setContentView(mContainer);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable makes a touch outside the menu close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Adds an action at the bottom of the menu.
     */
    public void addAction(ActionItem action) {
        // A null action is skipped, so it takes neither a row nor a position.
        if (action == null) {
            return;
        }
        // A row's position is its index in mActionItems, fixed when it is added; the list only
        // grows.
        final int position = mActionItems.size();
        mActionItems.add(action);

        TextView row = new TextView(mContext);
        row.setText(action.mTitle);
        row.setTextColor(Color.DKGRAY);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) dp(12);
        row.setPadding(padding, 0, padding, 0);
        if (action.mDrawable != null) {
            row.setCompoundDrawablesWithIntrinsicBounds(action.mDrawable, null, null, null);
            row.setCompoundDrawablePadding(padding);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the listener runs.
                dismiss();
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                }
            }
        });
        // A fixed height is shared by weight: 300 pixels and 3 actions give each row a third.
        // WRAP_CONTENT or MATCH_PARENT gives each row 48dp.
        boolean fixedHeight = getHeight() > 0;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                fixedHeight ? 0 : (int) dp(48), fixedHeight ? 1f : 0f);
        mContainer.addView(row, params);
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        mItemOnClickListener = listener;
    }

    /**
     * Shows the menu under the anchor, its right edge on the anchor's right edge.
     */
    public void show(View anchor) {
        // Example: a 100-pixel anchor and a 300-pixel menu give xoff -200, so the right edges line
        // up; without a fixed width xoff is 0.
        int width = getWidth() > 0 ? getWidth() : anchor.getWidth();
        showAsDropDown(anchor, anchor.getWidth() - width, 0);
    }

    /**
     * Converts dp to pixels with the screen density.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    /**
     * One entry of the menu.
     */
    public static class ActionItem {
        public Drawable mDrawable;
        public CharSequence mTitle;

        public ActionItem(Context context, String title, int drawableId) {
            this.mTitle = title;
            // A drawableId of 0 means the action has no icon.
            this.mDrawable = drawableId == 0 ? null : ContextCompat.getDrawable(context, drawableId);
        }
    }

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
