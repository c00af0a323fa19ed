// Stand-in for hongyang base-rvadapter (com.zhy.adapter.recyclerview), which no registry serves.
// Written from this app's callers: a RecyclerView adapter whose rows are bound by ItemViewDelegates.
package com.zhy.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a caller-owned list: the list is kept, not copied, so callers change it and then
 * call notifyDataSetChanged(). Each position is drawn by the first registered delegate whose
 * isForViewType accepts it; the view type of a row is its delegate's index.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    private final List<T> mDatas;
    private final List<ItemViewDelegate<T>> mDelegates = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private ViewHolder mBindingHolder;
    private int mBindingPosition;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mDelegates.add(delegate);
        return this;
    }

    /** The list the adapter shows (the one given to the constructor). */
    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows here; the library throws on it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate accepts the item at position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = mDelegates.get(viewType).getItemViewLayoutId();
        View itemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // Rows without an adapter position ignore taps here; the library still calls the
                // listener.
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, holder, position);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    return mOnItemClickListener.onItemLongClick(v, holder, position);
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        mBindingHolder = holder;
        mBindingPosition = position;
        try {
            convert(holder, mDatas.get(position));
        } finally {
            mBindingHolder = null;
        }
    }

    /**
     * Binds one row through the delegate that claims it. Subclasses may override this to bind the
     * row themselves.
     */
    public void convert(ViewHolder holder, T t) {
        // While binding, this passes onBindViewHolder's position; the library uses
        // getAdapterPosition().
        int position = holder == mBindingHolder ? mBindingPosition : holder.getAdapterPosition();
        mDelegates.get(holder.getItemViewType()).convert(holder, t, position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /** Clicks and long clicks on a whole row, with the row's adapter position. */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
