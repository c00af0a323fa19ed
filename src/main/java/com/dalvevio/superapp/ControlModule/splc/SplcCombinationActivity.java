/*
 * Lets the user pick one of three working modes with check boxes and stores the choice on the
 * device as parameter 3075. On open it reads 3075 and checks the box for the returned index,
 * retrying 6 seconds after each timeout. Saving writes the checked index and closes the screen on
 * success. Clicks go through initViewWithMode, so the boxes behave like a radio group.
 */
package com.dalvevio.superapp.ControlModule.splc;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SplcCombinationActivity extends BaseControlActivity {
    NavigationBar mNavBar;
    CheckBox mCbNode1;
    CheckBox mCbNode2;
    CheckBox mCbNode3;
    /**
     * Replaced in initViews by the three bound boxes; a box's index in this array is the mode
     * value sent to and read from parameter 3075.
     */
    CheckBox[] workMode = new CheckBox[3];

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mCbNode1 = (CheckBox) findViewById(R.id.cb_node_1);
        mCbNode2 = (CheckBox) findViewById(R.id.cb_node_2);
        mCbNode3 = (CheckBox) findViewById(R.id.cb_node_3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_splc_combination);
        Oge_InitBind();
        // Any exception from view setup is printed, and the screen stays open.
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void initViews() {
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        workMode = new CheckBox[]{mCbNode1, mCbNode2, mCbNode3};
        for (int i = 0; i < workMode.length; i++) {
            int finalI = i;
            // Clicking a box reapplies its index through initViewWithMode, so clicking the box
            // that is already checked leaves it checked instead of clearing it.
            workMode[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initViewWithMode(finalI);
                }
            });
        }
        startQueryParams();
    }

    private void save() {
        // The last checked box wins, and with none checked, mode 0 is written.
        int index = 0;
        for (int i = 0; i < workMode.length; i++) {
            if (workMode[i].isChecked()) {
                index = i;
            }
        }
        List<Integer> keys = new ArrayList<>();
        List<byte[]> values = new ArrayList<>();
        keys.add(3075);
        // The mode index is converted by intToBytes with a length of 1.
        values.add(ByteUtils.intToBytes(index, 1));
        // The loading indicator shows before the request and closes after it; the screen finishes
        // only on success.
        SeeTimeSmartSDK.writeDeviceParams(mCommonDevice, keys, values, new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                showLoading();
            }

            @Override
            public void success(IRequest request, IResponse response) {
                finish();
            }

            @Override
            public void after(IRequest request) {
                closeLoading();
            }
        });
    }

    private void startQueryParams() {
        List<Integer> keys = Arrays.asList(3075);
        SeeTimeSmartSDK.readDeviceParams(mCommonDevice, keys, new DefaultResponseCallback() {
            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
            }

            @Override
            public void timeout(IRequest request) {
                // A timed-out read is retried after 6000 ms, and this repeats for as long as reads
                // keep timing out.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startQueryParams();
                    }
                }, 6000);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                try {
                    // The result maps parameter keys to raw bytes; any exception while reading it
                    // is printed and leaves the boxes unchanged.
                    Map<Integer, byte[]> result = (Map<Integer, byte[]>) response.getResult();
                    byte[] bytes = result.get(3075);
                    int workModeIndex = ByteUtils.bytesToInt(bytes);
                    initViewWithMode(workModeIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears all three boxes, then checks the one for the index; any value other than 0, 1 or 2
     * leaves all three unchecked.
     */
    private void initViewWithMode(int workModeIndex) {
        try {
            for (int i = 0; i < workMode.length; i++) {
                workMode[i].setChecked(false);
            }
            switch (workModeIndex) {
                case 0:
                    mCbNode1.setChecked(true);
                    break;
                case 1:
                    mCbNode2.setChecked(true);
                    break;
                case 2:
                    mCbNode3.setChecked(true);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
