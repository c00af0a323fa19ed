/*
 * Offers the starting point for a new scene: a fixed custom row and a list of three recommended
 * presets. initData fills mRecommentItems before initViews builds the adapter over that list.
 * Choosing the custom row or a preset opens SceneAddActivity with a "SceneType" and a "SceneName"
 * extra and finishes this screen, so back navigation skips the picker.
 */
package com.dalvevio.superapp.DeviceModule.scene;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SceneAddRecommendActivity extends BaseCompatActivity {

    NavigationBar mNavBar;
    RelativeLayout mRlCustomScene;
    TextView mTvTitleRecommend;
    RecyclerView mRv;


    //region component holder
    class RecommendItem {
        String name;
        String desp;
        int type;
        int iconResId;

        /**
         * The description comes before the name in the parameter list, the reverse of the field
         * order, so callers must pass the description first.
         */
        public RecommendItem(String desp, String name, int type, int iconResId) {
            this.desp = desp;
            this.name = name;
            this.type = type;
            this.iconResId = iconResId;
        }

        public RecommendItem() {
        }
    }
    //endregion

    List<RecommendItem> mRecommentItems = new ArrayList<>();
    CommonAdapter<RecommendItem> mRecommendItemCommonAdapter;


    private void Oge_InitBind() {
        //region find views
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRlCustomScene = (RelativeLayout) findViewById(R.id.rl_custom_scene);
        mTvTitleRecommend = (TextView) findViewById(R.id.tv_title_recommend);
        mRv = (RecyclerView) findViewById(R.id.rv);

//endregion

    }

    private void Oge_InitOnClick() {
        //region bind click event
        mRlCustomScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();

            }
        });

//endregion

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_add_scene_recommend);
        Oge_InitBind();
        Oge_InitOnClick();
        initData();
        initViews();
    }

    private void initData() {
        // Presets use scene types 1, 2 and 4, each paired with its own string and icon.
        RecommendItem recommendItemItemHome = new RecommendItem(getString(R.string.Scene_mode_gohome_des), getString(R.string.Scene_mode_gohome), 1, R.drawable.s_sence_go_home);
        RecommendItem recommendItemAway = new RecommendItem(getString(R.string.Scene_mode_sleep_des), getString(R.string.Scene_mode_awayhome), 2, R.drawable.s_sence_leave_home);
        RecommendItem recommendItemSleep = new RecommendItem(getString(R.string.Scene_mode_sleep_des), getString(R.string.Scene_mode_sleep), 4, R.drawable.s_sence_go_sleep);

        mRecommentItems.add(recommendItemItemHome);
        mRecommentItems.add(recommendItemAway);
        mRecommentItems.add(recommendItemSleep);
    }

    private void initViews() {
        setNavBarBackListener(mNavBar);
        // The custom row is a fixed view rather than an adapter item, so its icon and texts are
        // set here by hand.
        ImageView ivSceneIcon = (ImageView) mRlCustomScene.findViewById(R.id.iv_scene_icon);
        ivSceneIcon.setImageResource(R.drawable.s_sence_custom);
        TextView tvSceneName = (TextView) mRlCustomScene.findViewById(R.id.tv_scene_name);
        tvSceneName.setText(R.string.Scene_mode_custom);
        TextView tvRecScene = (TextView) mRlCustomScene.findViewById(R.id.tv_recommend);
        tvRecScene.setText(R.string.Scene_mode_custom_des);

        mRecommendItemCommonAdapter = new CommonAdapter<RecommendItem>(this, R.layout.list_item_scene_recommend, mRecommentItems) {
            @Override
            protected void convert(final ViewHolder holder, final RecommendItem recommendItem, final int position) {
                holder.setImageResource(R.id.iv_scene_icon, recommendItem.iconResId);
                holder.setText(R.id.tv_scene_name, recommendItem.name);
                holder.setText(R.id.tv_recommend, recommendItem.desp);
            }
        };
        mRecommendItemCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes mRecommentItems directly, which is the adapter's own list,
                // so the tapped row and the item sent always match.
                gotoToAddActivity(mRecommentItems.get(position).type, mRecommentItems.get(position).name);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mRecommendItemCommonAdapter);
    }

    /**
     * Finishing right after starting SceneAddActivity takes this picker off the back stack.
     */
    private void gotoToAddActivity(int type, String name) {
        Intent intent = new Intent(activity, SceneAddActivity.class);
        intent.putExtra("SceneType", type);
        intent.putExtra("SceneName", name);
        startActivity(intent);
        finish();
    }

    public void onViewClicked() {
        // The custom row uses type 5, the same value SceneAddActivity falls back to when no type
        // is given.
        gotoToAddActivity(5, getString(R.string.Linkage_delay_time_custom_title));
    }
}
