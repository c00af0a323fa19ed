/*
 * Reads two line group numbers from a device and lets the user change them. Both numbers share
 * device parameter 3079, one byte each. readDeviceParams fetches the parameter when the screen is
 * built and fills the two fields, retrying six seconds after each timeout. Saving validates the
 * two numbers, packs them into a two-byte value and writes parameter 3079 back with
 * writeDeviceParams, closing the screen on success.
 */
package com.dalvevio.superapp.ControlModule.splc;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LineGroupSettingActivity extends BaseControlActivity {

    NavigationBar mNavBar;
    EditText mEtLineGroup1;
    EditText mEtLineGroup2;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mEtLineGroup1 = (EditText) findViewById(R.id.et_line_group_1);
        mEtLineGroup2 = (EditText) findViewById(R.id.et_line_group_2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_line_group_setting);

        Oge_InitBind();
        try {
            // Any exception while setting up listeners or starting the query is caught and
            // printed, so the screen still opens.
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            public void onNavBackClick() {
                LineGroupSettingActivity.this.finish();
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                save();
            }
        });
        startQueryParams();
    }

    private void startQueryParams() {
        List<Integer> params = Arrays.asList(3079);
        SeeTimeSmartSDK.readDeviceParams(this.mCommonDevice, params, new DefaultResponseCallback() {
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
            }

            public void timeout(IRequest request) {
                // On timeout the same read is scheduled again 6000 ms later, and each further
                // timeout schedules another.
                LineGroupSettingActivity.this.handler.postDelayed(new Runnable() {
                    public void run() {
                        LineGroupSettingActivity.this.startQueryParams();
                    }
                }, 6000L);
            }

            public void success(IRequest request, IResponse response) {
                try {
                    // The result maps each requested parameter id to its raw bytes; byte 0 fills
                    // the first field and byte 1 the second.
                    Map<Integer, byte[]> pMap = (Map<Integer, byte[]>) response.getResult();
                    byte[] pByte = (byte[]) pMap.get(3079);
                    // & 0xFF reads the byte as unsigned, so a stored 0x80 shows as 128 instead of
                    // -128.
                    mEtLineGroup1.setText(String.valueOf(pByte[0] & 0xFF));
                    mEtLineGroup2.setText(String.valueOf(pByte[1] & 0xFF));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void save() {
        try {
            // Empty or non-numeric input makes Integer.valueOf throw; the outer catch prints it,
            // and nothing is written.
            int line1 = Integer.valueOf(mEtLineGroup1.getText().toString().trim()).intValue();
            int line2 = Integer.valueOf(mEtLineGroup2.getText().toString().trim()).intValue();
            // Each number must be 1 to 127, a range that fits a signed byte without wrapping; for
            // example, 127 is stored as 0x7F.
            if ((line1 > 127) || (line1 <= 0) || (line2 > 127) || (line2 <= 0)) {
                ToastUtils.newToast(this, "请输入1-127的组号");
                return;
            }
            // The two group numbers must differ.
            if (line1 == line2) {
                ToastUtils.newToast(this, "组号不能相同，请重新输入");
                return;
            }
            List paramsIds = new ArrayList();
            paramsIds.add(Integer.valueOf(3079));
            List paramsValues = new ArrayList();
            // The bytes are laid out as startQueryParams reads them back: first group in byte 0,
            // second in byte 1.
            byte[] bytes = {(byte) line1, (byte) line2};
            paramsValues.add(bytes);
            SeeTimeSmartSDK.writeDeviceParams(this.mCommonDevice, paramsIds, paramsValues, new DefaultResponseCallback() {
                // before and after bracket the request with the loading view; only success closes
                // the screen.
                public void before(IRequest request) {
                    LineGroupSettingActivity.this.showLoading();
                }

                public void success(IRequest request, IResponse response) {
                    LineGroupSettingActivity.this.finish();
                }

                public void after(IRequest request) {
                    LineGroupSettingActivity.this.closeLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
