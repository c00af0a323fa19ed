/*
 * Binds group models to rows whose layout depends on the type given at construction: 1 for the
 * group list screen, 2 for the add screen, any other value a third layout. A row tap goes to the
 * item listener and a long press to the optional long-press listener. An icon tap goes to the
 * optional delete-icon listener. Each listener receives the model bound at that position. The
 * given list is kept as is, not copied, so callers change rows by editing that list and notifying.
 */
package com.dalvevio.superapp.DeviceModule.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.superapp.R;

import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ViewHolder> {
    private Context mContext;
    private List<OgeUserGroupModel> mScenes;
    private ItemClickedListener mListener;
    private boolean isEditMode = false;
    private ItemLongClickedListener mItemLongClickedListener;
    private DelIconClickedListener mDelIconClickedListener;
    private int type = 1;//1群组列表 2群组添加

    public GroupListAdapter(Context context, List<OgeUserGroupModel> scenes, ItemClickedListener listener, int type) {
        this.mContext = context;
        this.mScenes = scenes;
        this.mListener = listener;
        this.type = type;
    }

    /**
     * The view type is the layout resource id itself, so it is inflated directly.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final OgeUserGroupModel model = mScenes.get(position);

        holder.mIvIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        holder.mTvName.setText(model.getGroupName());

        holder.mRlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onGroupItemClick(model, position);
                }
            }
        });

        holder.mRlContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemLongClickedListener != null) {
                    mItemLongClickedListener.onItemLongClick(model, position);
                }
                // The long press is consumed even without a listener, and the listener's boolean
                // result is ignored.
                return true;
            }
        });
        // An icon tap reports the model only when a delete-icon listener is set.
        holder.mIvIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelIconClickedListener != null) {
                    mDelIconClickedListener.onDelIconClicked(model);
                }
            }
        });
    }

    public ItemLongClickedListener getItemLongClickedListener() {
        return mItemLongClickedListener;
    }

    public void setItemLongClickedListener(ItemLongClickedListener itemLongClickedListener) {
        this.mItemLongClickedListener = itemLongClickedListener;
    }

    @Override
    public int getItemCount() {
        return mScenes.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (type == 1) {
            return R.layout.list_item_group_56dp;
        } else if (type == 2) {
            return R.layout.list_item_group_62dp;
        }
        return R.layout.list_item_group_50dp;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvIcon;
        TextView mTvName;
        RelativeLayout mRlContainer;

        ViewHolder(View itemView) {
            super(itemView);
            mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mRlContainer = (RelativeLayout) itemView.findViewById(R.id.rl_container);
        }
    }

    /**
     * Called on a row tap with the model and the adapter position captured at bind time.
     */
    public interface ItemClickedListener {
        void onGroupItemClick(OgeUserGroupModel model, int position);
    }

    public interface ItemLongClickedListener {
        boolean onItemLongClick(OgeUserGroupModel model, int position);
    }

    /**
     * Called on an icon tap; the adapter does not remove the item itself.
     */
    public interface DelIconClickedListener {
        void onDelIconClicked(OgeUserGroupModel model);
    }

    public void setDelIconClickedListener(DelIconClickedListener listener) {
        this.mDelIconClickedListener = listener;
    }

    public void changeMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        notifyDataSetChanged();
    }

}
