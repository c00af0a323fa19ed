// Stand-in for hongyang base-rvadapter (com.zhy.adapter.recyclerview), which no registry serves.
// Written from this app's callers: one row type of a MultiItemTypeAdapter.
package com.zhy.adapter.recyclerview.base;

/**
 * One kind of row: the layout it inflates, which items it claims and how it binds them.
 * The callers keep their delegates exclusive, so each position is claimed by exactly one.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
