package com.dalvevio.superapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the label that follows a SeekBar's thumb. The owner places the label itself with
 * {@code child.layout(l, t, r, b)} as the bar moves, so this layout measures its children but
 * never moves them.
 */
public class TextMoveLayout extends ViewGroup {

    public TextMoveLayout(Context context) {
        super(context);
    }

    public TextMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextMoveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This layout's own size comes from the parent's specs alone; its children do not affect
        // it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Gone children are skipped and keep their last measured size.
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Only a positive width or height counts as fixed; wrap_content and match_parent are
            // both measured unbounded.
            LayoutParams params = child.getLayoutParams();
            // A label is measured at its text's own size unless it asks for a fixed one.
            int widthSpec = params != null && params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = params != null && params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // The owner reads the measured size from here when it places the label.
            child.measure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The children keep the frames their owner gave them.
    }
}
