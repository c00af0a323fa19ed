/*
 * Shows a list of preset delays plus a custom entry and returns the chosen delay in seconds as the
 * "DELAY_TIME" extra. initData builds the rows and marks the preset that matches the incoming
 * delay, or the custom row when none matches. initViews then binds the two row kinds through a
 * multi-type adapter. A preset tap returns at once with RESULT_OK, while the custom row opens
 * TaskAddCustomDelayActivity for a result; onActivityResult passes that screen's intent straight
 * back to this screen's caller. initData runs before initViews, so the list is complete when the
 * adapter is attached.
 */
package com.dalvevio.superapp.DeviceModule.scene;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvevio.common.L;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TaskAddDelayActivity extends BaseCompatActivity {
    private static final String TAG = "TaskAddDelayActivity";
    NavigationBar mNavBar;
    RecyclerView mRv;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRv = (RecyclerView) findViewById(R.id.rv);
    }

    /**
     * Row model: custom marks the one custom row, checked marks the preset that matched the
     * incoming delay, and value holds a preset's seconds.
     */
    class Item {
        String name;
        boolean custom;
        boolean checked;
        int value;
    }

    /**
     * Holds presets 0 to 10 and 30 in order, then the custom row, for 13 rows in all.
     */
    List<Item> mDatas = new ArrayList<>();
    MultiItemTypeAdapter<Item> adapter;
    /**
     * The incoming delay in seconds; it is also passed to the custom screen so its pickers open at
     * this value.
     */
    private int delayTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_s_scene_add_delay);
        Oge_InitBind();
        setNavBarBackListener(mNavBar);
        initData();
        initViews();
    }

    private void initData() {
        delayTime = getIntent().getIntExtra("DELAY_TIME", 0);
        boolean find = false;
        for (int i = 0; i < 31; i++) {
            // Keeps 0 to 10 and 30 and skips 11 to 29.
            if (i <= 10 || i == 30) {
                Item item = new Item();
                item.custom = false;
                item.value = i;
                item.name = i + getString(R.string.Linkage_delay_time_custom_secsond);
                // Preset values are distinct, so at most one preset is marked.
                if (delayTime == i) {
                    find = true;
                    item.checked = true;
                }
                mDatas.add(item);
            }
        }

        Item item = new Item();
        item.custom = true;
        item.name = getString(R.string.Linkage_delay_time_custom);
        // When the delay is not a preset, for example 45, the custom row is marked and its label
        // gets "(45s)" appended.
        if (!find) {
            item.checked = true;
            item.name = item.name + "(" + delayTime + "s)";
        }
        mDatas.add(item);
    }

    private void initViews() {
        adapter = new MultiItemTypeAdapter<Item>(this, mDatas);
        adapter.addItemViewDelegate(new ItemViewDelegate<Item>() {
            @Override
            public boolean isForViewType(Item item, int position) {
                // The two delegates' conditions are opposites, so each row matches exactly one of
                // them.
                return !item.custom;
            }

            @Override
            public void convert(ViewHolder holder, final Item item, int position) {
                holder.setText(R.id.tv_name, item.name);
                // The tick shows only on the preset that matched the incoming delay.
                holder.setVisible(R.id.iv_icon, item.checked);
                holder.setOnClickListener(R.id.rl_container, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns the preset's seconds inside the launching intent itself.
                        getIntent().putExtra("DELAY_TIME", item.value);
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }
                });
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.list_item_delay_1;
            }
        });

        adapter.addItemViewDelegate(new ItemViewDelegate<Item>() {
            @Override
            public boolean isForViewType(Item item, int position) {
                return item.custom;
            }

            @Override
            public void convert(ViewHolder holder, Item item, int position) {
                holder.setText(R.id.tv_name, item.name);
                holder.setOnClickListener(R.id.rl_container, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the current delay so the custom pickers start from it; the answer
                        // comes back in onActivityResult under REQUEST_CODE.
                        Intent intent = new Intent(activity, TaskAddCustomDelayActivity.class);
                        intent.putExtra("DELAY_TIME", delayTime);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                });
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.list_item_delay_2;
            }
        });

        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(adapter);
    }

    public static final int REQUEST_CODE = 10;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results are ignored, and this screen stays open.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // This local shadows the field and is used only for the log line.
            int delayTime = data.getIntExtra("DELAY_TIME", 0);
            L.i(TAG, "上一个页面返回的delayTime=" + delayTime);
            // Forwards the custom screen's intent unchanged, so the caller reads DELAY_TIME from
            // it just as after a preset tap.
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
