/*
 * Binds a list of scene models to RecyclerView rows. Each row shows the scene's name, an icon
 * chosen from its ID and type, and an edit icon. Click and long click on a row's container pass
 * the bound scene to two separate listener interfaces; the click listener comes from the
 * constructor and the long-click listener from a setter. The edit-mode flag is read during
 * binding, so changeMode shows the new mode at once, while setEditMode only takes effect on the
 * next bind. The list is kept by reference, so callers who change it must notify the adapter.
 */
package com.dalvevio.superapp.DeviceModule.scene;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevio.data.model.OgeUserSceneModel;
import com.dalvevio.superapp.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class SceneListAdapter extends RecyclerView.Adapter<SceneListAdapter.ViewHolder> {
    private Context mContext;
    private List<OgeUserSceneModel> mScenes;
    private ItemClickedListener mListener;
    private ItemLongClickedListener mItemLongClickedListener;
    /**
     * Read in onBindViewHolder, where it alone decides whether a row's edit icon is visible.
     */
    private boolean isEditMode = false;

    public interface ItemClickedListener {
        void onSceneItemClick(OgeUserSceneModel scene);
    }

    public interface ItemLongClickedListener {
        void onSceneItemLongClick(OgeUserSceneModel scene);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvScene, mIvTriangle, mIvItemEdit;
        TextView mTvSceneName;
        RelativeLayout mRlContainer, mRlSceneIcon;

        ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            mIvScene = (ImageView) itemView.findViewById(R.id.iv_scene);
            mTvSceneName = (TextView) itemView.findViewById(R.id.tv_scene_name);
            mIvTriangle = (ImageView) itemView.findViewById(R.id.iv_triangle);
            mRlSceneIcon = (RelativeLayout) itemView.findViewById(R.id.rl_scene_icon);
            mIvItemEdit = (ImageView) itemView.findViewById(R.id.iv_item_edit);
            mRlContainer = (RelativeLayout) itemView.findViewById(R.id.rl_container);
        }
    }

    public SceneListAdapter(Context context, List<OgeUserSceneModel> scenes, ItemClickedListener l) {
        mContext = context;
        mScenes = scenes;
        mListener = l;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource id returned by getItemViewType, so it is inflated
        // directly and every row uses the same layout.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final so the handlers report the scene bound now; a recycled holder gets
        // fresh listeners on each bind, so stale scenes are never reported.
        final OgeUserSceneModel item = mScenes.get(position);
        holder.mRlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onSceneItemClick(item);
            }
        });
        holder.mRlContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemLongClickedListener != null)
                    mItemLongClickedListener.onSceneItemLongClick(item);
                // Returning true consumes the long press even when no long-click listener is set,
                // so a normal click does not also fire.
                return true;
            }
        });
        holder.mTvSceneName.setText(item.getSceneName());
        // Scenes with a positive ID get an icon from their type, and IDs of zero or less get the
        // fixed all-scenes icon.
        if (item.getSceneID() > 0) {
            holder.mIvScene.setImageResource(getResourceIcon(item.getType()));
            holder.mIvItemEdit.setVisibility(View.INVISIBLE);
        } else {
            holder.mIvScene.setImageResource(R.drawable.icon_scene_all);
            holder.mIvItemEdit.setVisibility(View.GONE);
        }
        // This overrides both visibilities set above, so the edit icon depends only on isEditMode:
        // VISIBLE in edit mode and INVISIBLE otherwise, never GONE.
        holder.mIvItemEdit.setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor, so a null list throws here.
        return mScenes.size();
    }

    public ItemLongClickedListener getItemLongClickedListener() {
        return mItemLongClickedListener;
    }

    public void setItemLongClickedListener(ItemLongClickedListener l) {
        this.mItemLongClickedListener = l;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        // Only stores the flag, so rows already on screen keep their old edit-icon state until
        // they are rebound.
        isEditMode = editMode;
    }

    public void changeMode(boolean editMode) {
        isEditMode = editMode;
        // Rebinds every row so each edit icon shows the new mode at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns a layout id rather than a small type code, which onCreateViewHolder inflates as
        // is.
        return R.layout.list_item_main_scene;
    }

    /**
     * 适配场景图标
     */
    public int getResourceIcon(int type) {
        // Types 1 and 2 each get their own icon, 3 and 4 share one, and any other value, for
        // example 0 or 5, keeps this custom-icon default.
        int res = R.drawable.s_sence_custom;
        switch (type) {
            case 1:
                res = R.drawable.s_sence_go_home;
                break;
            case 2:
                res = R.drawable.s_sence_leave_home;
                break;
            case 3:
            case 4:
                res = R.drawable.s_sence_go_sleep;
                break;
        }
        return res;
    }


}
