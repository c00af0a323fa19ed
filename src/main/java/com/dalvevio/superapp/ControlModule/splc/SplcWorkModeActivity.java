/*
 * Lets the user choose one of two work modes and writes the choice to device parameter 0x0C02. On
 * open it reads that parameter, retrying 6 seconds after every timeout, and checks the matching
 * box. Tapping either box goes through initViewWithMode, so the two boxes act like a radio group.
 * The nav bar's right button saves, and the screen closes once the write succeeds. Box index i
 * stands for mode i+1, so mCbWorkmodel1 is mode 1 and mCbWorkmodel3 is mode 2.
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
import com.dalvevio.data.model.OgeSplcModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SplcWorkModeActivity extends BaseControlActivity {

    NavigationBar mNavBar;
    CheckBox mCbWorkmodel1;
    CheckBox mCbWorkmodel3;

    private OgeSplcModel mSplcModel;

    /**
     * Replaced in initViews; the order of this array fixes which mode value each box writes and
     * reads.
     */
    CheckBox[] workMode = new CheckBox[2];

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mCbWorkmodel1 = (CheckBox) findViewById(R.id.cb_workmodel_1);
        mCbWorkmodel3 = (CheckBox) findViewById(R.id.cb_workmodel_3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_splc_work_mode);
        Oge_InitBind();

        try {
            // A device that is not an OgeSplcModel throws here; the exception is printed and no
            // listeners are set or query started.
            mSplcModel = (OgeSplcModel) mCommonDevice;
            initViews();
        }catch (Exception e){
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
        workMode = new CheckBox[]{mCbWorkmodel1, mCbWorkmodel3};
        for (int i = 0; i < workMode.length; i++) {
            final int modeIndex = i;
            workMode[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecks both boxes, then checks the one for this index, so tapping an
                    // already checked box leaves it checked instead of toggling it off.
                    initViewWithMode(modeIndex+1);
                }
            });
        }

        startQueryParams();
    }

    private void save() {
        // 0 means no box is checked, and then nothing is written; otherwise the value is the index
        // of the last checked box plus one.
        int mode = 0;
        for (int i = 0; i < workMode.length; i++) {
            if (workMode[i].isChecked()) {
                mode = i + 1;
            }
        }
        if (mode == 0) {
            return;
        }
        List<Integer> paramIds = new ArrayList<>();
        //控制模式参数
        paramIds.add(0x0C02);
        List<byte[]> datas = new ArrayList<>();
        // The mode is written as a single byte, e.g. mode 2 for the second box.
        datas.add(ByteUtils.intToBytes(mode,1));

        // Loading is shown in before and hidden in after whatever the outcome; only success closes
        // the screen, so a failed write leaves the user here to retry.
        SeeTimeSmartSDK.writeDeviceParams(mCommonDevice, paramIds, datas, new DefaultResponseCallback() {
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
        final List<Integer> paramIds = Arrays.asList(0x0C02);
        SeeTimeSmartSDK.readDeviceParams(mCommonDevice, paramIds, new DefaultResponseCallback() {
            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
            }

            @Override
            public void timeout(IRequest request) {
                // A timeout schedules the same read again after 6000 ms on the base class handler,
                // and this repeats on every timeout with no retry limit.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startQueryParams();
                    }
                }, 6000);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                // Any exception from the cast or the byte decoding is printed and leaves both
                // boxes as they were.
                try {
                    Map<Integer, byte[]> result = (Map<Integer, byte[]>) response.getResult();
                    int value = ByteUtils.bytesToInt(result.get(0x0C02));

                    // A value of 1 or 2 checks a box; any other value leaves both unchecked.
                    initViewWithMode(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initViewWithMode(int mode) {
        try {
            // Clearing both first keeps at most one box checked after any call.
            for (int i = 0; i < workMode.length; i++) {
                workMode[i].setChecked(false);
            }
            switch (mode) {
                case 1:
                    mCbWorkmodel1.setChecked(true);
                    break;
                case 2:
                    mCbWorkmodel3.setChecked(true);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
