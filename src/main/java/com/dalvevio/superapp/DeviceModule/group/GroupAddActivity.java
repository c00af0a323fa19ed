/*
 * Shows the default room names so the user can pick one as the start of a new group. The list
 * comes from a string array resource. It is shown as a plain list through GroupListAdapter, or as
 * a three-column icon grid when the app's package name equals one specific value. Picking an entry
 * opens GroupEditActivity with that name and closes this picker.
 */
package com.dalvevio.superapp.DeviceModule.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GroupAddActivity extends BaseCompatActivity {

    List<OgeUserGroupModel> models = new ArrayList<>();
    RecyclerView mRv;
    CommonAdapter<OgeUserGroupModel> mCommonAdapter;
    NavigationBar mNavBar;
    GroupListAdapter mGroupListAdapter;

    /**
     * Grid icons are matched to cells by position, so there must be at least as many icons as
     * default_rooms entries. Otherwise the lookup in convert throws, and the catch leaves that
     * cell without icon and name.
     */
    private int[] icons = {R.drawable.icon_living, R.drawable.icon_masterbed, R.drawable.icon_dining,
            R.drawable.icon_kitch, R.drawable.icon_bath, R.drawable.icon_kid,
            R.drawable.icon_study, R.drawable.icon_recreation, R.drawable.icon_balcony,
            R.drawable.icon_cust};

    /**
     * Looks up the views; must run after setContentView and before initViews, which uses both.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRv = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_s_group_manager);
        Oge_InitBind();
        initViews();
    }

    private void initViews() {
        setNavBarBackListener(mNavBar);
        mNavBar.setRightVisibility(View.GONE);
        String[] stringArray = getResources().getStringArray(R.array.default_rooms);
        // The list is filled only while empty, so the rooms are added once. Each model gets the
        // array index as its first and third constructor arguments and 0 as its second.
        if (models.size() == 0) {
            for (int i = 0; i < stringArray.length; i++) {
                models.add(new OgeUserGroupModel(i, 0, i, stringArray[i]));
            }
        }
        if (!getApplicationInfo().packageName.equals("com.tata.super")) {
            // Type 2 makes GroupListAdapter inflate its 62dp row layout for every row.
            mGroupListAdapter = new GroupListAdapter(this, models, new GroupListAdapter.ItemClickedListener() {
                @Override
                public void onGroupItemClick(OgeUserGroupModel model, int position) {
                    Intent intent = new Intent(activity, GroupEditActivity.class);
                    if (position == models.size() - 1) {
                        intent.putExtra("GROUP_NAME", model.getGroupName());
                    } else {
                        intent.putExtra("GROUP_NAME", model.getGroupName());
                    }
                    startActivity(intent);
                    // Finishing here means leaving the editor returns to the screen that opened
                    // this picker rather than to the picker.
                    finish();
                }
            }, 2);
            mRv.setLayoutManager(new LinearLayoutManager(this));
            mRv.setAdapter(mGroupListAdapter);
        } else {

            // Each grid cell shows the drawable at the same position, loaded by Glide with a
            // fallback image if loading fails, plus the room name.
            mCommonAdapter = new CommonAdapter<OgeUserGroupModel>(this, R.layout.rv_item_group_add, models) {
                @Override
                protected void convert(ViewHolder holder, OgeUserGroupModel model, int position) {
                    try {
                        Glide.with(mContext).load(icons[position])
                                .error(R.drawable.loading_fail_icon)
                                .into((ImageView) holder.getView(R.id.iv_group_icon));
                        holder.setText(R.id.iv_name, model.getGroupName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            mCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    Intent intent = new Intent(activity, GroupEditActivity.class);
                    if (position == models.size() - 1) {
                        intent.putExtra("GROUP_NAME", models.get(position).getGroupName());
                    } else {
                        intent.putExtra("GROUP_NAME", models.get(position).getGroupName());
                    }
                    startActivity(intent);
                    finish();
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Long presses are not consumed.
                    return false;
                }
            });

            // Three cells per row: ten rooms, for example, fill three full rows plus one cell on a
            // fourth.
            mRv.setLayoutManager(new GridLayoutManager(this, 3));
            mRv.setAdapter(mCommonAdapter);
        }
    }
}
