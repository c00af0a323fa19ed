package com.dalvevio.uilib.quickadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Holds one list row of a QuickAdapter: its views are looked up once and kept, and the row is
 * reused through the convert view's tag. getPosition is the row's current adapter position.
 */
public class BaseAdapterHelper {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final Context mContext;
    private final View mConvertView;
    private int mPosition;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
        mContext = context;
        mPosition = position;
        // Inflated with the parent's layout params but not attached; the adapter returns it as the
        // row.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get() finds this helper again when the row is recycled.
        mConvertView.setTag(this);
    }

    /**
     * The helper of a recycled row, or a new row inflated from layoutId.
     */
    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A convert view whose tag is not a helper is not reused; a fresh row is inflated instead.
        if (convertView == null || !(convertView.getTag() instanceof BaseAdapterHelper)) {
            return new BaseAdapterHelper(context, parent, layoutId, position);
        }
        BaseAdapterHelper helper = (BaseAdapterHelper) convertView.getTag();
        // Only the position changes. The cached child views stay valid because the row's view tree
        // is the same.
        helper.mPosition = position;
        return helper;
    }

    View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Views are cached by id. A missing id caches null and is looked up again next time. The
        // cast is unchecked, so a wrong view type fails with ClassCastException where the result
        // is assigned.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public BaseAdapterHelper setText(int viewId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseAdapterHelper setText(int viewId, int stringRes) {
        TextView view = getView(viewId);
        view.setText(stringRes);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /**
     * Sets the image from a drawable resource of this context.
     */
    public BaseAdapterHelper setImageDrawableRes(int viewId, int drawableRes) {
        ImageView view = getView(viewId);
        view.setImageDrawable(mContext.getResources().getDrawable(drawableRes));
        return this;
    }

    public BaseAdapterHelper setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    /**
     * Loads the image at url into the view.
     */
    public BaseAdapterHelper setImageUrl(int viewId, String imageUrl) {
        ImageView view = getView(viewId);
        // Glide ties the request to mContext. Loading into a recycled view replaces that view's
        // earlier request, so a late image never lands on the wrong row.
        Glide.with(mContext).load(imageUrl).into(view);
        return this;
    }

    /**
     * Loads the image at url into the view, showing errorRes when it cannot be loaded.
     */
    public BaseAdapterHelper setImageUrl(int viewId, String imageUrl, int errorRes) {
        ImageView view = getView(viewId);
        Glide.with(mContext).load(imageUrl).error(errorRes).into(view);
        return this;
    }

    /**
     * Colours the view's background with rgb = {red, green, blue}; a shape background keeps its
     * shape and only takes the colour.
     */
    public BaseAdapterHelper setBackgroundColorRGB(int viewId, int[] rgb) {
        View view = getView(viewId);
        // rgb must hold at least three entries, each in 0..255.
        int color = Color.rgb(rgb[0], rgb[1], rgb[2]);
        Drawable background = view.getBackground();
        // mutate() keeps the new colour from reaching other views that share this drawable's
        // state.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else {
            view.setBackgroundColor(color);
        }
        return this;
    }

    /**
     * true shows the view, false makes it INVISIBLE (it keeps its space).
     */
    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /**
     * true shows the view, false makes it GONE (its space is given up).
     */
    public BaseAdapterHelper setVisibleOrGone(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
