/*
 * Shows a fixed menu of six feeder settings, each opening its own screen. initData fills items
 * before initViews hands them to the adapter. onItemClick maps list positions to screens in the
 * same order as the items are added, so adding, removing or reordering an entry needs matching
 * changes in both places.
 */
package com.dalvevio.superapp.ControlModule.feeder;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevio.superapp.CommonModule.BaseFishControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.quickadapter.BaseAdapterHelper;
import com.dalvevio.uilib.quickadapter.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class FishSettingActivity extends BaseFishControlActivity implements AdapterView.OnItemClickListener {

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mListSenior = (ListView) findViewById(R.id.list_senior);
        mTvShareWord = (TextView) findViewById(R.id.tv_share_word);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
    }

    NavigationBar mNavBar;
    ListView mListSenior;
    TextView mTvShareWord;
    Button mBtnDelete;
    List<Item> items = new ArrayList<>();
    QuickAdapter<Item> mQuickAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fish_setting);
        Oge_InitBind();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);
        initData();
        initViews();
    }

    private void initData() {
        // Arguments are left icon, right resource (0 here), text resource, and the left, arrow and
        // check visibility flags.
        Item itemHeatSettings = new Item(R.drawable.fish_jiare, 0, R.string.Feed_Fisher_Setting_Heater, true, true, false);
        Item itemGearSettings = new Item(R.drawable.fish_dangwei, 0, R.string.Feed_Fisher_Setting_Gear, true, true, false);
        Item itemCountSettings = new Item(R.drawable.fish_feed_times, 0, R.string.Feed_Count_Setting, true, true, false);
        Item itemTimingSettings = new Item(R.drawable.fish_dingshi, 0, R.string.Feed_Fisher_Setting_Schedule, true, true, false);
        Item itemGrowThRecord = new Item(R.drawable.fish_jilu, 0, R.string.Feed_Fisher_Setting_Growth, true, true, false);
        Item itemAboutDevice = new Item(R.drawable.fish_shebei, 0, R.string.FeedBackView_device_section, true, true, false);

        items.add(itemHeatSettings);
        items.add(itemGearSettings);
        items.add(itemCountSettings);
        items.add(itemTimingSettings);
        items.add(itemGrowThRecord);
        items.add(itemAboutDevice);

    }

    private void initViews() {

        mQuickAdapter = new QuickAdapter<Item>(this, R.layout.list_item_senior, items) {

            @Override
            protected void convert(BaseAdapterHelper helper, Item item) {
                helper.setText(R.id.iv_content, item.contentResId);
                helper.setImageDrawableRes(R.id.iv_pic, item.leftResId);
            }

        };

        mListSenior.setAdapter(mQuickAdapter);
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {

                FishSettingActivity.this.finish();
            }
        });
        mListSenior.setOnItemClickListener(this);
        // The delete button and share text from the layout are hidden on this screen.
        mBtnDelete.setVisibility(View.GONE);
        mTvShareWord.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 5 follow the order of items.add in initData; any other position does
        // nothing.
        switch (position) {
            case 0:
                startActivityByParams(FishDrySettingActivity.class);
                break;
            case 1:
                startActivityByParams(FishGearSettingActivity.class);
                break;
            case 2:
                startActivityByParams(FishFeedTimesSettingActivity.class);
                break;
            case 3:
                startActivityByParams(FishTimingListActivity.class);
                break;
            case 4:
                startActivityByParams(FishGrowRecordActivity.class);
                break;
            case 5:
                startActivityByParams(FishAboutDeviceActivity.class);
                break;
        }
    }

    /**
     * Model for one menu row. type defaults to 1, and rightString defaults to an empty string.
     */
    public static class Item {
        public int leftResId;
        public int rightResId;
        public int contentResId;
        public String rightString = "";
        public boolean leftVisible;
        public boolean arrowVisible;
        public boolean checkVisible;
        int type = 1;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Stores every argument as given; rightString and type keep their defaults.
         */
        public Item(int leftResId, int rightResId, int contentResId, boolean leftVisible, boolean arrowVisible, boolean checkVisible) {
            this.leftResId = leftResId;
            this.rightResId = rightResId;
            this.contentResId = contentResId;
            this.leftVisible = leftVisible;
            this.arrowVisible = arrowVisible;
            this.checkVisible = checkVisible;
        }
    }
}
