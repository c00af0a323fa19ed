/*
 * Drives a lamp search screen. Once it is created, a Timer calls findDevice every 3 seconds. On
 * each call while searching is on, it sends the SDK a find request built from a copy of the device
 * model, with the chosen route and the current moudlu and mValue pair. The pair steps through the
 * moudlus table, and the cycle position, moudlu and mValue are written back onto mDevice after
 * each step. The stop button pauses the sends and shows the select panel, which opens the next
 * screen. An OK result from that screen is passed back to this screen's caller and closes it.
 */
package com.dalvevio.superapp.ControlModule.splc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeSplcModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import java.util.Timer;
import java.util.TimerTask;

public class SearchLampActivity extends BaseControlActivity {

    private int[] moudlus = {23, 29, 31};//模值
    private int mValue = 1;
    private int moudlu = 23;

    public static final int REQUEST_CODE = 3;
    private static final String TAG = "SearchLampActivity";
    NavigationBar mNavBar;
    ImageView mIvSearchIcon;
    RelativeLayout mRlSearch;
    TextView mTvSearchContent;
    TextView mTvSelectContent;
    RelativeLayout mRlSelectLamp;
    TextView mTvAgain;

    private OgeSplcModel mDevice;
    private boolean isSearch = true;
    private int cycleNumber = 0;
    private int mRoute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_search_lamp);
        Oge_InitBind();
        Oge_InitOnClick();
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        mDevice = (OgeSplcModel) this.mCommonDevice;
        initView();
    }

    private void initView() {
        // Search state is restored from the model, so cycleNumber must be 0 to 2 or findDevice
        // would index past moudlus. mRoute is -1 when the intent carries no route extra.
        cycleNumber = mDevice.getCycleNumber();
        mValue = mDevice.getValue();
        moudlu = mDevice.getMoudlu();
        mRoute = getIntent().getIntExtra("route", -1);
        mNavBar.setRightTextColor(R.color.bg_nav_bar);
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvSearchContent.setText(Html.fromHtml(
                String.format(getString(R.string.Splc_search_lamp_content1), "<font color=\"" + "#ff0000" + "\">" + getString(R.string.Splc_search_lamp_content2) + "</font>")
        ));
        mTvSelectContent.setText(Html.fromHtml(
                String.format(getString(R.string.Splc_search_lamp_content3), "<font color=\"" + "#ff0000" + "\">" + getString(R.string.Splc_search_lamp_content4) + "</font>")
        ));
        mTvAgain.setText(Html.fromHtml(
                String.format(getString(R.string.Splc_search_lamp_content5), "<font color=\"" + "#ff0000" + "\">" + getString(R.string.Splc_search_lamp_content6) + "</font>")
        ));
        Glide.with(this)
                .load(R.drawable.icon_search_lamp)
                .asGif()
                .into(mIvSearchIcon);
        mFindDeviceTask = new FindDeviceTask();
        mTimer = new Timer();
        // The first run is immediate, then every 3000 ms on the Timer's own thread; onDestroy
        // cancels it.
        mTimer.schedule(mFindDeviceTask, 0, 3000);
    }

    FindDeviceTask mFindDeviceTask;
    Timer mTimer;

    class FindDeviceTask extends TimerTask {
        @Override
        public void run() {
            findDevice();
        }
    }

    private void findDevice() {
        // The request is built on the object returned by copy(), with its line number set to the
        // route.
        OgeSplcModel device = mDevice.copy();
        device.setLineNo(mRoute);

        if (isSearch) {
            // When mValue reaches the current table entry, move to the next entry, wrapping back
            // to 0 after the last, and restart mValue at 0. For example, with cycleNumber 0 and
            // mValue 23, cycleNumber becomes 1 and moudlu 29. The request is then sent with 29 and
            // 0, after which mValue is 1.
            if (moudlus[cycleNumber] == mValue) {

                if (cycleNumber == moudlus.length - 1) {
                    cycleNumber = 0;
                } else {
                    cycleNumber = cycleNumber + 1;
                }
                mValue = 0;
                moudlu = moudlus[cycleNumber];

                mDevice.setCycleNumber(cycleNumber);
                mDevice.setMoudlu(moudlu);
            }

            L.i(TAG, "模值   "+mValue);

            // The success handler is empty, so nothing on this screen reacts to the reply.
            SeeTimeSmartSDK.getDeviceFindAddress(device, moudlu, mValue, new DefaultResponseCallback() {
                @Override
                public void success(IRequest request, IResponse response) {

                }
            });

            // Stored back on mDevice so that initView can pick up the position from the model.
            mValue ++;
            mDevice.setValue(mValue);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further findDevice runs once the screen is gone.
        if (mTimer != null)
            mTimer.cancel();
    }

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvSearchContent = (TextView) findViewById(R.id.tv_search_content);
        mIvSearchIcon = (ImageView) findViewById(R.id.iv_search_icon);
        mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        mTvSelectContent = (TextView) findViewById(R.id.tv_select_content);
        mRlSelectLamp = (RelativeLayout) findViewById(R.id.rl_select_lamp);
        mTvAgain = (TextView) findViewById(R.id.tv_again);
    }

    private void Oge_InitOnClick() {
        findViewById(R.id.tv_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.tv_select_lamp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.tv_continue_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_stop:
                // Only the flag changes here; the Timer keeps firing, but findDevice skips its
                // body until continue sets the flag back.
                isSearch = false;
                mRlSearch.setVisibility(View.GONE);
                mRlSelectLamp.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_select_lamp:
                Intent intent = new Intent(this, AddLampInformationActivity.class);
                // mValue has already been advanced past the last value sent, so this is the next
                // value in the sequence.
                intent.putExtra("number", mValue);
                intent.putExtra("route",mRoute);
                intent.putExtra("OgeCommonDeviceModel", mDevice);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.tv_continue_search:
                isSearch = true;
                mRlSearch.setVisibility(View.VISIBLE);
                mRlSelectLamp.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK reply to REQUEST_CODE is forwarded, with its data, to this screen's caller
        // before closing. Any other result leaves the search screen open.
        if (REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode){
            setResult(RESULT_OK,data);
            finish();
        }
    }
}
