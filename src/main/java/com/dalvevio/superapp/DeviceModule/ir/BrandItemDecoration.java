/*
 * Draws letter headers over the brand list. datas mirrors the adapter's brands, and startsGroup
 * uses it to decide which positions begin a new index tag. getItemOffsets leaves a band of space
 * above those rows, and onDraw paints the grey band and the tag into that space. setDatas must be
 * given the brands in the adapter's order, or headers land on the wrong rows.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvevio.data.model.OgeBrandModel;
import com.dalvevio.superapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter headers of the brand list: above the first brand of each index tag (the side bar's
 * letters, "#" for the hot brands) a grey band with that letter.
 */
public class BrandItemDecoration extends RecyclerView.ItemDecoration {
    private final List<OgeBrandModel> datas = new ArrayList<>();
    private final Paint band = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Header height is 28 dp in pixels; for example, density 2 gives 56.
     */
    private final int height;

    public BrandItemDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        height = (int) (28 * density);
        band.setColor(context.getResources().getColor(R.color.common_background_grey));
        text.setColor(context.getResources().getColor(R.color.common_text_secondary));
        text.setTextSize(14 * density);
    }

    /** The brands in list order; indexStr is the side bar's letters, which the tags are taken from. */
    public void setDatas(List<OgeBrandModel> list, String indexStr) {
        datas.clear();
        // The brands are copied into datas, so later changes to the caller's list show only after
        // another setDatas.
        datas.addAll(list);
    }

    private boolean startsGroup(int position) {
        // Positions outside datas, such as RecyclerView.NO_POSITION (-1) for a row being removed,
        // get no header.
        if (position < 0 || position >= datas.size()) {
            return false;
        }
        String tag = datas.get(position).getIndexTag();
        // Row 0 always starts a group. A later row starts one when its tag is non-null and differs
        // from the row above, so tags A, A, B give headers at 0 and 2.
        return position == 0 || tag != null && !tag.equals(datas.get(position - 1).getIndexTag());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, startsGroup(parent.getChildAdapterPosition(view)) ? height : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsGroup(position)) {
                int bottom = child.getTop();
                // The band fills the offset reserved in getItemOffsets, just above the row's top
                // and between the parent's paddings. The text sits half a band in from the left
                // and a third of a band above the row, so a 56 px band gives 28 px and 18 px.
                c.drawRect(parent.getPaddingLeft(), bottom - height, parent.getWidth() - parent.getPaddingRight(), bottom, band);
                c.drawText(String.valueOf(datas.get(position).getIndexTag()), parent.getPaddingLeft() + height / 2,
                        bottom - height / 3, text);
            }
        }
    }
}
