/*
 * Lets the user pick one of four feeding gears and set a custom duration for the fourth. The
 * choice is backed by device parameters 3078 (selected gear) and 3079 (gear durations). initData
 * builds four GearItem rows, three with fixed durations and the fourth taken from the model, and
 * checks the row of the model's current gear. A QuickAdapter draws each row with its check mark,
 * and only the fourth row gets an arrow. When the service bind callback fires, both parameters are
 * read and parsed into the model, the list is rebuilt, and a timeout retries every 6 seconds.
 * Tapping a row writes the gear number with the model's gear bytes, then the screen closes.
 */
package com.dalvevio.superapp.ControlModule.feeder;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.CommonModule.BaseFishControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.CustomTimeSetDialog;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.quickadapter.BaseAdapterHelper;
import com.dalvevio.uilib.quickadapter.QuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class FishGearSettingActivity extends BaseFishControlActivity implements NavigationBar.OnNavBackListener, AdapterView.OnItemClickListener {


    NavigationBar mNavBar;
    ListView mListGear;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mListGear = (ListView) findViewById(R.id.list_gear);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBindCallBack();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gear_setting);
        Oge_InitBind();
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        EventBus.getDefault().register(this);
        initData();
        initViews();
    }

    private void initBindCallBack() {
        mServiceBindCallback = new BaseControlActivity.ServiceBindCallback() {
            @Override
            public void onServiceConnected() {
                startQueryParams();
            }

            @Override
            public void onServiceDisconnected() {

            }
        };
    }

    /**
     * Draws the items rows; after a device read it is cleared and refilled from the rebuilt items.
     */
    QuickAdapter<GearItem> mQuickAdapter;

    List<GearItem> items = new ArrayList<GearItem>();

    /**
     * Gear numbers are 1-based and list positions are 0-based, so gear g checks items[g - 1]. A
     * stored gear outside 1 to 4 makes get throw.
     */
    private void initData() {
        GearItem gearItem1 = new GearItem(getString(R.string.Feeding_Gear_First), 1, 10);
        GearItem gearItem2 = new GearItem(getString(R.string.Feeding_Gear_Second), 2, 15);
        GearItem gearItem3 = new GearItem(getString(R.string.Feeding_Gear_Third), 3, 20);
        // The custom row's label is formatted with the model's fourth duration, and its duration
        // field holds that same value.
        GearItem gearItem4 = new GearItem(String.format(getString(R.string.Feeding_Gear_Custom), mFishDevice.getFourthFeedGearTime()), 4, mFishDevice.getFourthFeedGearTime());
        // Clearing first keeps the list at exactly four rows when initData runs again after a
        // device read.
        items.clear();
        items.add(gearItem1);
        items.add(gearItem2);
        items.add(gearItem3);
        items.add(gearItem4);
        // checked defaults to false in GearItem, so only the current gear's row shows the check
        // mark.
        items.get(mFishDevice.getFeedGear() - 1).checked = true;
    }

    private void initViews() {
        mNavBar.setOnNavBackListener(this);
        mNavBar.setBackgroundTranslate();
        mQuickAdapter = new QuickAdapter<GearItem>(this, R.layout.list_item_gear, items) {
            @Override
            protected void convert(BaseAdapterHelper helper, GearItem item) {
                helper.setVisibleOrGone(R.id.iv_gou, item.checked);
                helper.setText(R.id.tv_gear, item.gearString);
                // Only the custom row (gear 4) shows the arrow, matching the duration dialog that
                // only it opens in onItemClick.
                helper.setVisibleOrGone(R.id.iv_right_arrow, item.gear == 4);
            }
        };
        mListGear.setAdapter(mQuickAdapter);
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        mListGear.setOnItemClickListener(this);

    }

    public void startQueryParams() {
        // 3078: selected feed gear, 3079: gear durations
        List<Integer> keys = new ArrayList<Integer>();
        keys.add(3078);
        keys.add(3079);
        SeeTimeSmartSDK.readDeviceParams(mCommonDevice, keys, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                try {
                    Map<Integer, byte[]> data = (Map<Integer, byte[]>) response.getResult();
                    // parseParams turns the raw 3078 and 3079 bytes into a model. Its gear and
                    // four durations are copied one by one into mFishDevice, which is then saved
                    // with update.
                    OgeFeedFishModel vo = mFishDevice.parseParams(data);
                    mFishDevice.setFeedGear(vo.getFeedGear());
                    mFishDevice.setFirstFeedGearTime(vo.getFirstFeedGearTime());
                    mFishDevice.setSecondFeedGearTime(vo.getSecondFeedGearTime());
                    mFishDevice.setThirdFeedGearTime(vo.getThirdFeedGearTime());
                    mFishDevice.setFourthFeedGearTime(vo.getFourthFeedGearTime());
                    mFishDevice.update();
                    // Rebuilds the rows from the refreshed model so that the check mark and the
                    // custom label follow the device.
                    initData();
                    mQuickAdapter.clear();
                    mQuickAdapter.addAll(items);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void timeout(IRequest request) {
                // A timeout re-issues the read after 6000 ms, repeating with no limit while the
                // activity lives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startQueryParams();
                    }
                }, 6000);
            }
        });
    }


    /**
     * index is the 1-based gear number, sent as one byte under 3078, and gearValue is sent as
     * given under 3079. The selected gear and the gear bytes are stored in the model only on
     * success.
     */
    private void saveParams(final int index, final byte[] gearValue) {
        if (mFishDevice.isVirtualDevice())
            return;
        List<Integer> key = new ArrayList<Integer>();
        key.add(3078);
        key.add(3079);
        List<byte[]> ways = new ArrayList<byte[]>();
        ways.add(new byte[]{(byte) index});
        ways.add(gearValue);
        SeeTimeSmartSDK.writeDeviceParams(mCommonDevice, key, ways, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                Toast.makeText(FishGearSettingActivity.this, R.string.Show_msg_op_success, Toast.LENGTH_SHORT).show();
                mFishDevice.setFeedGear(index);
                mFishDevice.setGearBytes(gearValue);
                mFishDevice.update();
            }

            @Override
            public void before(IRequest request) {
                showLoading();
            }

            @Override
            public void after(IRequest request) {
                closeLoading();
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        // Position 3 is the fourth, custom row. It opens the time dialog seeded with that row's
        // duration, and only a confirmed minute leads to a write.
        if (position == 3) {
            new CustomTimeSetDialog.Builder(activity).setMinute(items.get(3).duration).setPositiveButton(new CustomTimeSetDialog.OnTimeSelectClickedListener() {
                @Override
                public void onConfirmClicked(int minute) {
                    // The minute goes into the model before getGearBytes is read, so the 3079
                    // bytes sent carry the new custom duration.
                    mFishDevice.setFourthFeedGearTime(minute);
                    saveParams(position + 1, mFishDevice.getGearBytes());
                }
            }).create().show();
        } else {
            // The fixed gears resend the model's current durations and only change the selected
            // gear; for example, tapping the second row (position 1) writes gear 2.
            saveParams(position + 1, mFishDevice.getGearBytes());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending retry runnable, so no read is re-issued after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onNavBackClick() {
        finish();
    }

    /**
     * One list row: its label, its 1-based gear number, its duration, and whether it is the
     * currently selected gear.
     */
    public static class GearItem {
        public String gearString;
        public int gear;
        public int duration;
        public boolean checked;

        public GearItem(String gearString, int gear, int duration) {
            this.gearString = gearString;
            this.gear = gear;
            this.duration = duration;
        }
    }
}
