/*
 * Settings screen for one light. It shows three switches (gradual on, gradual off and safety
 * level) and rows leading to the clock, scene, user list, voice, work type and info screens,
 * hiding some rows by device sub type. The gradual on and off switches write one byte to the
 * device and call refreshUI only on success. refreshUI updates the cached OgeLightModel and its
 * icon, posts a snapshot on "EVENT_FROM_OUTER_ACTIVITY" and saves the model. The safety switch
 * instead posts a type/effect map on "event_tag_send_data_0x0E01", sometimes after a confirm
 * dialog. responseFromDevice0x0e02 applies a device reply to the same model and icons.
 */
package com.dalvevio.superapp.ControlModule.light;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.ControlModule.light.clock.ClockSettingActivity;
import com.dalvevio.superapp.ControlModule.light.scene.SceneListActvity;
import com.dalvevio.superapp.ControlModule.settings.DeviceUserListActivity;
import com.dalvevio.superapp.ControlModule.settings.DeviceWorktypeSettingActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * t2c灯 控制Controller
 */
public class LightSettingActivity extends BaseControlActivity implements NavigationBar.OnNavBackListener, View.OnClickListener {

    private static final String TAG = LightSettingActivity.class.getSimpleName();
    NavigationBar navBar;
    RelativeLayout rlQuickSet;
    RelativeLayout rlWorkTypeSet;
    ImageView ivOnUsed;
    RelativeLayout rlOnUsed;
    ImageView ivOffUsed;
    RelativeLayout rlOffUsed;
    RelativeLayout rlClock;
    RelativeLayout rlVoiceControl;
    RelativeLayout mRlUserList;
    LinearLayout mStart;
    ImageView mIvSec;
    RelativeLayout mRlSec;
    RelativeLayout mRlDeviceInfo;
    TextView mTvDespT2c;
    RelativeLayout mRlJianbian1;
    RelativeLayout mRlJianbian2;
    private boolean isHavebutton;

    /**
     * This is the same object as mCommonDevice after the cast in onCreate, so changes made through
     * either reference are shared. Each child screen receives it as the "OgeCommonDeviceModel"
     * extra.
     */
    OgeLightModel lightDevice;

    private void Oge_InitBind() {
        navBar = (NavigationBar) findViewById(R.id.nav_bar);
        rlQuickSet = (RelativeLayout) findViewById(R.id.rl_quick_set);
        rlWorkTypeSet = (RelativeLayout) findViewById(R.id.rl_work_type_set);
        ivOnUsed = (ImageView) findViewById(R.id.iv_on_used);
        rlOnUsed = (RelativeLayout) findViewById(R.id.rl_on_used);
        ivOffUsed = (ImageView) findViewById(R.id.iv_off_used);
        rlOffUsed = (RelativeLayout) findViewById(R.id.rl_off_used);
        rlClock = (RelativeLayout) findViewById(R.id.rl_clock_setting);
        rlVoiceControl = (RelativeLayout) findViewById(R.id.rl_voice_control);
        mRlUserList = (RelativeLayout) findViewById(R.id.rl_user_list);
        mStart = (LinearLayout) findViewById(R.id.start);
        mIvSec = (ImageView) findViewById(R.id.iv_sec);
        mRlSec = (RelativeLayout) findViewById(R.id.rl_sec);
        mRlDeviceInfo = (RelativeLayout) findViewById(R.id.rl_device_info);
        mTvDespT2c = (TextView) findViewById(R.id.tv_desp_t2c);
        mRlJianbian1 = (RelativeLayout) findViewById(R.id.rl_jianbian_1);
        mRlJianbian2 = (RelativeLayout) findViewById(R.id.rl_jianbian_2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_light_device_setting);
        Oge_InitBind();
        // The cast requires the base activity's device to be an OgeLightModel; any other type
        // throws ClassCastException. initViews must come after this line because it reads
        // lightDevice.
        lightDevice = (OgeLightModel) mCommonDevice;
        initViews();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initViews() {
        rlQuickSet.setOnClickListener(this);
        rlWorkTypeSet.setOnClickListener(this);
        navBar.setOnNavBackListener(this);
        rlOffUsed.setOnClickListener(this);
        rlOnUsed.setOnClickListener(this);
        mRlSec.setOnClickListener(this);
        mRlUserList.setOnClickListener(this);
        rlClock.setOnClickListener(this);
        // Each switch icon shows the "on" drawable when its flag is set. For safety the sense is
        // inverted: rank 0 shows "on" and any other rank shows "off".
        ivOnUsed.setImageDrawable(getResources().getDrawable(lightDevice.isOnGC() ? R.drawable.btn_order_time_on : R.drawable.btn_order_time_off));
        ivOffUsed.setImageDrawable(getResources().getDrawable(lightDevice.isOffGC() ? R.drawable.btn_order_time_on : R.drawable.btn_order_time_off));
        mIvSec.setImageDrawable(getResources().getDrawable(lightDevice.getSafetyRank() == 0 ? R.drawable.btn_order_time_on : R.drawable.btn_order_time_off));
        mRlDeviceInfo.setOnClickListener(this);
        //语音控制
        if (lightDevice.getDeviceSubType() != 0xA0) {
            rlVoiceControl.setVisibility(View.GONE);
        }
        //定时器
        if (lightDevice.getDeviceSubType() != 0x03) {
            rlClock.setVisibility(View.GONE);
        } else {
            //t2c过滤掉所有
            rlQuickSet.setVisibility(View.GONE);
            mTvDespT2c.setVisibility(View.GONE);
        }
        // Both gradual rows are hidden for these model kinds, though their click listeners stay
        // attached.
        if (lightDevice.isT2C_CW() || lightDevice.isDKLightDtrips()) {
            mRlJianbian1.setVisibility(View.GONE);
            mRlJianbian2.setVisibility(View.GONE);
        }
        rlVoiceControl.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_device_info:
                Intent infoIntent = new Intent(this, LightDeviceInformationActvity.class);
                infoIntent.putExtra("OgeCommonDeviceModel", lightDevice);
                startActivity(infoIntent);
                break;
            case R.id.rl_on_used:
                //开灯常亮
                final int onGC = lightDevice.isOnGC() ? 0 : 1;
                DefaultResponseCallback ondefaultResponseCallback = new DefaultResponseCallback() {
                    @Override
                    public void success(IRequest request, IResponse response) {
                        refreshUI(TYPE_ON_EFFECT, onGC);
                    }
                };
                // Parameter 0x0C01 is the same id that responseFromDevice0x0e02 reads for this
                // flag, so both paths act on the same model field.
                SeeTimeSmartSDK.writeSingleParams(mCommonDevice,0x0C01,new byte[]{(byte) onGC},ondefaultResponseCallback);
                break;
            case R.id.rl_off_used:
                //关灯常亮
                final int offGC = lightDevice.isOffGC() ? 0 : 1;
                DefaultResponseCallback offdefaultResponseCallback = new DefaultResponseCallback() {
                    @Override
                    public void success(IRequest request, IResponse response) {
                        refreshUI(TYPE_OFF_EFFECT, offGC);
                    }
                };
                SeeTimeSmartSDK.writeSingleParams(mCommonDevice,0x0C02,new byte[]{(byte) offGC},offdefaultResponseCallback);
                break;
            case R.id.rl_clock_setting:
                Intent intent = new Intent(this, ClockSettingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", lightDevice);
                startActivity(intent);
                break;
            case R.id.rl_quick_set:
                Intent qucikIntent = new Intent(this, SceneListActvity.class);
                qucikIntent.putExtra("OgeCommonDeviceModel", lightDevice);
                startActivity(qucikIntent);
                break;
            case R.id.rl_sec:
                // Only user type 1 may change the security rank; any other user, or one with no
                // stored relation to the device, gets a toast.
                OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(lightDevice.getDeviceID(), SeeTimeSmartSDK.getInstance().getUid());
                if (deviceOfUser != null && deviceOfUser.getUserType() == 1) {
                    // At rank 1 the value sent is always 0, and only after the confirm dialog. For
                    // any other rank it is sent at once: 1 for rank 0, and 0 for any other rank
                    // such as 2. The type value 3 equals TYPE_OFF_SEC.
                    if (lightDevice.getSafetyRank() == 1) {
                        showRenameDialog("type", 3, "effect", lightDevice.getSafetyRank() == 0 ? 1 : 0, "event_tag_send_data_0x0E01");
                    } else {
                        controlSharingMode("type", 3, "effect", lightDevice.getSafetyRank() == 0 ? 1 : 0, "event_tag_send_data_0x0E01");
                    }
                } else {
                    Toast.makeText(this, R.string.AdvancedView_OtherNoLegal_Tip, Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.rl_user_list:
                Intent userIntent = new Intent(this, DeviceUserListActivity.class);
                userIntent.putExtra("OgeCommonDeviceModel", lightDevice);
                startActivity(userIntent);
                break;

            //声控设置
            case R.id.rl_voice_control:
                Intent voiceIntent = new Intent(this, LightVoiceControlActivity.class);
                voiceIntent.putExtra("OgeCommonDeviceModel", lightDevice);
                startActivity(voiceIntent);
                break;
            // The default label sits before the last case, but a switch matches by value and not
            // by position, so rl_work_type_set still reaches its own case.
            default:

                break;
            case R.id.rl_work_type_set:
                // An online state of 1 blocks the work type screen with a toast and returns before
                // any intent is built.
                if (lightDevice.getOnLineState() == 1) {
                    ToastUtils.show(this, getString(R.string.Show_msg_local_device_first));
                    return;
                }
                Intent worktypeIntent = new Intent(this, DeviceWorktypeSettingActivity.class);
                worktypeIntent.putExtra("OgeCommonDeviceModel", lightDevice);
                startActivity(worktypeIntent);
                break;
        }
    }


    /**
     * These select the branches of refreshUI; the value 3 is also the type number posted for the
     * safety switch.
     */
    public static final int TYPE_ON_EFFECT = 1;
    public static final int TYPE_OFF_EFFECT = 2;
    public static final int TYPE_OFF_SEC = 3;

    /**
     * Builds a custom confirm dialog. Only the OK button forwards the arguments unchanged to
     * controlSharingMode, and both buttons dismiss the dialog.
     */
    public void showRenameDialog(final String type, final int typeOffSec, final String effect, final int value, final String event_tag_send_data_0x0E01) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // show() runs before the window content is replaced, because an AlertDialog installs its
        // own content when first shown and would otherwise overwrite the custom layout.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_sharing_mode);
        Oge_InitBind();
        /**
         * 关键在下面的两行,使用window.setBackgroundDrawable(new ColorDrawable(0));
         * 这一句话，背景以外的灰色区域就可以去掉
         */
        window.setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 显示虚拟键盘
        TextView okButton = (TextView) window.findViewById(R.id.tv_ok);
        TextView cancelButton = (TextView) window.findViewById(R.id.tv_cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlSharingMode(type, typeOffSec, effect, value, event_tag_send_data_0x0E01);
                alertDialog.dismiss();

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Sends the request as a two-entry map on the given tag; with the safety arguments it posts
     * {"type": 3, "effect": value}. This method changes neither the model nor the icon.
     */
    private void controlSharingMode(String type, int typeOffSec, String effect, int value, String event_tag_send_data_0x0E01) {
        Map<String, Integer> item = new HashMap<>();
        item.put(type, typeOffSec);
        item.put(effect, value);
        EventBus.getDefault().post(item, event_tag_send_data_0x0E01);
    }

    @Override
    public void onNavBackClick() {
        // Logs the two cached gradual flags before closing.
        L.e(TAG, " onNavBackClick 渐变相关 开灯渐变" + lightDevice.isOnGC() + " 关灯渐变=" + lightDevice.isOffGC());
        finish();
    }

    /**
     * 刷新UI
     *
     * @param type
     */
    private void refreshUI(int type, int effect) {
        // Applies one confirmed change to the model and its icon, then posts all three current
        // values and saves the model. For example, type 1 with effect 0 clears gradual on, shows
        // the off drawable and posts {"onGC": 0, "offGC": …, "sec": …}. An unknown type skips the
        // model update but still posts and saves.
        if (type == TYPE_ON_EFFECT) {
            lightDevice.setOnGC(effect == 1);
            ivOnUsed.setImageDrawable(getResources().getDrawable(lightDevice.isOnGC() ? R.drawable.btn_order_time_on : R.drawable.btn_order_time_off));
        } else if (type == TYPE_OFF_EFFECT) {
            lightDevice.setOffGC(effect == 1);
            ivOffUsed.setImageDrawable(getResources().getDrawable(lightDevice.isOffGC() ? R.drawable.btn_order_time_on : R.drawable.btn_order_time_off));
        } else if (type == TYPE_OFF_SEC) {
            lightDevice.setSafetyRank(effect);
            mIvSec.setImageDrawable(getResources().getDrawable(lightDevice.getSafetyRank() == 0 ? R.drawable.btn_order_time_on : R.drawable.btn_order_time_off));
        }
        // The posted map always carries all three keys, so listeners get a full snapshot rather
        // than only the changed value.
        Map<String, Integer> datas = new HashMap<>();
        datas.put("onGC", lightDevice.isOnGC() ? 1 : 0);
        datas.put("offGC", lightDevice.isOffGC() ? 1 : 0);
        datas.put("sec", lightDevice.getSafetyRank());
        EventBus.getDefault().post(datas, "EVENT_FROM_OUTER_ACTIVITY");

        // Persists the new values so the stored model matches what the device acknowledged.
        lightDevice.update();

    }

    /**
     * 设备返回渐变及安全等级参数
     *
     * @param data
     */
    public void responseFromDevice0x0e02(Map<Integer, byte[]> data) {

        // Reads the first byte of parameters 0x0C01, 0x0C02 and 0x0901. A missing id or an empty
        // array throws, the exception is printed, and any setters that already ran keep their
        // effect.
        try {
            byte onEffectByte = data.get(0x0C01)[0];
            byte offEffectByte = data.get(0x0C02)[0];
            byte sec = data.get(0x0901)[0];
            // Only a byte of exactly 1 counts as enabled; 0, 2 and every other value read as
            // disabled.
            lightDevice.setOnGC(onEffectByte == 1 ? true : false);
            lightDevice.setOffGC(offEffectByte == 1 ? true : false);
            lightDevice.setSafetyRank(sec);
            // Unlike refreshUI, this snapshot has no "sec" key, so listeners get only the two
            // gradual flags from a device reply.
            Map<String, Integer> datas = new HashMap<>();
            datas.put("onGC", lightDevice.isOnGC() ? 1 : 0);
            datas.put("offGC", lightDevice.isOffGC() ? 1 : 0);
            EventBus.getDefault().post(datas, "EVENT_FROM_OUTER_ACTIVITY");

            lightDevice.update();
            ivOnUsed.setImageDrawable(getResources().getDrawable(lightDevice.isOnGC() ? R.drawable.btn_order_time_on : R.drawable.btn_order_time_off));
            ivOffUsed.setImageDrawable(getResources().getDrawable(lightDevice.isOffGC() ? R.drawable.btn_order_time_on : R.drawable.btn_order_time_off));
            // Uses the raw byte from the reply with the same inverted sense as elsewhere, so 0
            // shows the "on" drawable.
            mIvSec.setImageDrawable(getResources().getDrawable(sec == 0 ? R.drawable.btn_order_time_on : R.drawable.btn_order_time_off));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus stops delivering to this activity once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
