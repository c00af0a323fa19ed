// Stand-in for hongyang base-rvadapter (com.zhy.adapter.recyclerview), which no registry serves.
// Written from this app's callers: a single-layout adapter bound by convert(holder, item, position).
package com.zhy.adapter.recyclerview;

import android.content.Context;

import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/** Every row inflates layoutId and is bound by the subclass's convert. */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    /**
     * Private here, unlike the library, where mLayoutId, mDatas and mInflater are protected.
     */
    private final int mLayoutId;

    public CommonAdapter(final Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return mLayoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
