package com.dalvevio.uilib.contacts_recycle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The large letter shown over a list while a finger moves on its SideBar. It starts hidden; the
 * SideBar in the same window shows it with the touched index and hides it on release.
 */
public class IndexBar extends TextView {

    public IndexBar(Context context) {
        this(context, null);
    }

    /**
     * A translucent dark rounded box that grows with its letter but is at least 72dp each way.
     */
    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0x99, 0, 0, 0));
        background.setCornerRadius(8 * density);
        setBackgroundDrawable(background);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        setMinWidth((int) (72 * density));
        setMinHeight((int) (72 * density));
        // Hidden until a SideBar calls show.
        setVisibility(View.GONE);
    }

    /**
     * Package-private, so only SideBar in this package drives it.
     */
    void show(String index) {
        setText(index);
        setVisibility(View.VISIBLE);
    }

    void hide() {
        setVisibility(View.GONE);
    }
}
