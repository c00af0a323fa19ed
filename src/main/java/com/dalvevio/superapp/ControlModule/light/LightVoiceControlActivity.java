/*
 * Lets the user view and edit a light's voice-command settings (voice control on or off, plus a
 * sleep window with start and end times) and its auto-shutdown delay. On creation it takes the
 * device model from the base activity, queries both settings through the SDK, and fills the views
 * when the responses arrive. Device reports tagged 0x45 and 0x44 on the event bus later update the
 * same model fields. Checkbox and popup edits change only the in-memory model; nothing is sent to
 * the device until the navigation bar's right button calls save.
 */
package com.dalvevio.superapp.ControlModule.light;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.SmartProtectionPopWindow;
import com.dalvevio.superapp.view.VoiceControlPopWindow;
import com.dalvevio.uilib.NavigationBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LightVoiceControlActivity extends BaseControlActivity implements View.OnClickListener {
    public static final String TAG = "LightVoiceControlActivity";
    NavigationBar  navBar;
    CheckBox       cbVoiceControlFun;
    TextView       tvVoiceSleepStartTime;
    CheckBox       cbVoiceSleepFun;
    TextView       tvVoiceSleepEndTime;
    ImageView      ivStartMore;
    ImageView      ivEndMore;
    TextView       tvSleepHint;
    /**
     * The base activity's mCommonDevice cast to a light model; every query, listener, popup and
     * save reads and writes its fields.
     */
    OgeLightModel  device;
    RelativeLayout rlStart;
    RelativeLayout rlEnd;
    /**
     * Anchor for both sleep-time popups; the shutdown popup anchors on rlStart instead.
     */
    LinearLayout   rlContainer;

    CheckBox  cbShutDownFun;
    TextView  tvShutDown;

    /**
     * Looks up every view by id; must run before Oge_InitOnClick and initViews, which attach
     * listeners to these fields and would otherwise hit null.
     */
    private void Oge_InitBind() {
        navBar = (NavigationBar) findViewById(R.id.nav_bar);
        cbVoiceControlFun = (CheckBox) findViewById(R.id.cb_voice_control_fun);
        tvVoiceSleepStartTime = (TextView) findViewById(R.id.tv_voice_sleep_start_time);
        cbVoiceSleepFun = (CheckBox) findViewById(R.id.cb_voice_sleep_fun);
        tvVoiceSleepEndTime = (TextView) findViewById(R.id.tv_voice_sleep_end_time);
        ivStartMore = (ImageView) findViewById(R.id.iv_start_more);
        ivEndMore = (ImageView) findViewById(R.id.iv_end_more);
        tvSleepHint = (TextView) findViewById(R.id.tv_sleep_hint);
        rlStart = (RelativeLayout) findViewById(R.id.rl_start);
        rlEnd = (RelativeLayout) findViewById(R.id.rl_end);
        rlContainer = (LinearLayout) findViewById(R.id.rl_container);
        tvShutDown = (TextView) findViewById(R.id.tv_shut_down);
        cbShutDownFun = (CheckBox) findViewById(R.id.cb_shut_down_fun);
    }

    /**
     * Routes the shutdown label and icon and the four sleep-time views to onClick. initViews later
     * re-registers the four sleep-time views with the activity itself, which reaches the same
     * switch, so only the two shutdown views rely on these wrappers.
     */
    private void Oge_InitOnClick() {
        tvShutDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LightVoiceControlActivity.this.onClick(v);
            }
        });
        findViewById(R.id.iv_shut_down).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LightVoiceControlActivity.this.onClick(v);
            }
        });
        tvVoiceSleepStartTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LightVoiceControlActivity.this.onClick(v);
            }
        });
        ivStartMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LightVoiceControlActivity.this.onClick(v);
            }
        });
        tvVoiceSleepEndTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LightVoiceControlActivity.this.onClick(v);
            }
        });
        ivEndMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LightVoiceControlActivity.this.onClick(v);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_voice_control);
        Oge_InitBind();
        Oge_InitOnClick();
        // The cast assumes the base activity holds a light model; any other type throws
        // ClassCastException here.
        device = (OgeLightModel) mCommonDevice;
        // finish() does not stop onCreate, so return here to keep the steps below from running.
        // initViews would otherwise reach device through refreshUI's posted runnable and the
        // checkbox listeners.
        if (device == null) {
            finish();
            return;
        }
        // The bind callback is installed before the first query, so a service that connects later
        // triggers a second query.
        initBindCallBack();
        // Registration comes before queryData so that device reports arriving while the queries
        // are pending are not missed.
        EventBus.getDefault().register(this);
        initViews();
        queryData();
    }


    private void initBindCallBack() {

        // Re-runs both queries each time the base activity reports the service connected; a
        // disconnect leaves the shown values as they are.
        mServiceBindCallback = new BaseControlActivity.ServiceBindCallback() {
            @Override
            public void onServiceConnected() {
                queryData();
            }

            @Override
            public void onServiceDisconnected() {
            }
        };
    }

    /**
     * Sends two independent queries whose callbacks may return in either order. Each writes its
     * own set of model fields and refreshes only its own views, so neither response depends on the
     * other.
     */
    private void queryData() {
        {
            //查询禁止语音指令
            DefaultResponseCallback callback = new DefaultResponseCallback() {
                @Override
                public void success(IRequest request, IResponse response) {
                    List<Integer> resp = (List<Integer>) response.getResult();
                    resolveResponse1(resp);
                }
            };
            SeeTimeSmartSDK.queryForbiddenVoice(device, callback);
        }
        {
            //查询语光灯自动关灯
            DefaultResponseCallback callback = new DefaultResponseCallback() {
                @Override
                public void success(IRequest request, IResponse response) {
                    List<Integer> resp = (List<Integer>) response.getResult();
                    resolveResponse2(resp);
                }
            };
            SeeTimeSmartSDK.queryAutoShutdownTime(device, callback);
        }
    }

    /**
     * Expects at least four entries: voice flag, sleep flag, sleep start, sleep end. A shorter
     * list throws IndexOutOfBoundsException. A flag counts as on only when it equals 1, so both 0
     * and 2 read as off.
     */
    private void resolveResponse1(List<Integer> resp) {
        boolean voiceFuc = resp.get(0) == 0x01;
        boolean sleepFuc = resp.get(1) == 0x01;
        int startTime = resp.get(2);
        int endTime = resp.get(3);

        device.setVoiceFuc(voiceFuc);
        device.setVoiceSleepFuc(sleepFuc);
        device.setVoiceSleepStart(startTime);
        device.setVoiceSleepEnd(endTime);
        device.update();
        refreshUI();
    }

    /**
     * Expects at least two entries: the on flag, where only 1 means on, and the delay, which
     * refreshUI1 treats as seconds.
     */
    private void resolveResponse2(List<Integer> resp) {
        boolean voiceFuc = resp.get(0) == 0x01;
        int time = resp.get(1);
        device.setAutoShutDown(voiceFuc);
        device.setAutoShutDownTime(time);
        device.update();

        refreshUI1();
    }

    private void initViews() {
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        // Only this button sends edits; the back button finishes without saving.
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Turning voice control off hides the start and end rows at once, but the change stays in
        // the model until save.
        cbVoiceControlFun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                device.setVoiceFuc(isChecked);
                timeLayoutVisible(isChecked);
            }
        });
        cbVoiceSleepFun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                device.setVoiceSleepFuc(isChecked);
            }
        });
        tvVoiceSleepStartTime.setOnClickListener(this);
        tvVoiceSleepEndTime.setOnClickListener(this);
        ivStartMore.setOnClickListener(this);
        ivEndMore.setOnClickListener(this);

        cbShutDownFun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                device.setAutoShutDown(isChecked);
            }
        });
        // Shows the cached model values right away, before either query answers.
        refreshUI();
    }

    private void refreshUI() {
        // Posted to the inherited handler so the view changes run there rather than on whatever
        // thread delivered the response.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // setChecked fires the listeners from initViews, which write the same value back
                // into device and re-run timeLayoutVisible, so the model is unchanged.
                cbVoiceSleepFun.setChecked(device.isVoiceSleepFuc());
                cbVoiceControlFun.setChecked(device.isVoiceFuc());
                timeLayoutVisible(device.isVoiceFuc());
                // A start of 0 is treated as unset, so both labels keep their previous text; the
                // end time is never checked on its own.
                if (device.getVoiceSleepStart() != 0) {
                    tvVoiceSleepStartTime.setText(getDataFormatString(device.getVoiceSleepStart()));
                    tvVoiceSleepEndTime.setText(getDataFormatString(device.getVoiceSleepEnd()));
                }
            }
        });
    }

    @Subscriber(tag = "0x45")
    public void eventFromDeviceReport(OgeLightModel commonDevice) {
        // Reports from other devices on the same tag are ignored, so one screen never shows
        // another light's settings.
        if (commonDevice.getDeviceID() != device.getDeviceID())
            return;
        device.setVoiceFuc(commonDevice.isVoiceFuc());
        device.setVoiceSleepFuc(commonDevice.isVoiceSleepFuc());
        device.setVoiceSleepStart(commonDevice.getVoiceSleepStart());
        device.setVoiceSleepEnd(commonDevice.getVoiceSleepEnd());
        device.update();
        refreshUI();
    }

    /**
     * Auto-shutdown reports are ignored unless they come from this device, as in the 0x45 handler
     * above.
     */
    @Subscriber(tag = "0x44")
    public void eventFromDeviceReport1(OgeLightModel commonDevice) {
        if (commonDevice.getDeviceID() != device.getDeviceID())
            return;
        device.setAutoShutDown(commonDevice.isAutoShutDown());
        device.setAutoShutDownTime(commonDevice.getAutoShutDownTime());
        device.update();
        refreshUI1();
    }

    private void refreshUI1() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The delay is stored in seconds and shown in whole hours; integer division drops
                // the remainder, so 5400 shows "1".
                tvShutDown.setText(String.valueOf(device.getAutoShutDownTime() / 3600));
                cbShutDownFun.setChecked(device.isAutoShutDown());
            }
        });
    }

    /**
     * Writes both settings back from the in-memory model. The success callbacks are empty, so the
     * screen shows no confirmation and stays open.
     */
    private void save() {
        {
            DefaultResponseCallback callback = new DefaultResponseCallback() {
                @Override
                public void success(IRequest request, IResponse response) {
                }
            };
            SeeTimeSmartSDK.setAutoShutdownTime(device, device.isAutoShutDown(), device.getAutoShutDownTime(), callback);
        }
        {
            DefaultResponseCallback callback = new DefaultResponseCallback() {
                @Override
                public void success(IRequest request, IResponse response) {
                }
            };
            SeeTimeSmartSDK.setForbiddenVoice(device, device.isVoiceFuc(), device.isVoiceSleepFuc(),
                    device.getVoiceSleepStart(), device.getVoiceSleepEnd(), callback);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shut_down:
            case R.id.iv_shut_down:
                // The popup starts from the current delay, still in seconds.
                SmartProtectionPopWindow span = new SmartProtectionPopWindow(LightVoiceControlActivity.this, device.getAutoShutDownTime());
                span.setButtonClickedListerner(new SmartProtectionPopWindow.OnButtonClickedListerner() {
                    @Override
                    public void onClicked(int hour) {
                        // Converts the chosen hours back to seconds, e.g. 2 becomes 7200. The
                        // label is set here directly instead of through refreshUI1.
                        device.setAutoShutDownTime(hour * 3600);
                        tvShutDown.setText(String.valueOf(hour));
                    }
                });
                span.show(rlStart);
                break;
            case R.id.tv_voice_sleep_start_time:
            case R.id.iv_start_more:
                // The popup starts from the stored start value so the user edits the current time.
                VoiceControlPopWindow pop = new VoiceControlPopWindow(LightVoiceControlActivity.this, device.getVoiceSleepStart());
                pop.setTitle(R.string.Light_Voice_Start);
                pop.setButtonClickedListerner(new VoiceControlPopWindow.OnButtonClickedListerner() {
                    @Override
                    public void onClicked(int hour, int minute) {
                        // Stores whatever timeToDate returns; refreshUI then formats it as
                        // seconds, and the labels change only when the start value is nonzero.
                        device.setVoiceSleepStart(OgeCommonTiming.timeToDate(hour, minute));
                        refreshUI();
                    }
                });
                pop.show(rlContainer);
                break;
            case R.id.tv_voice_sleep_end_time:
            case R.id.iv_end_more:
                VoiceControlPopWindow pop2 = new VoiceControlPopWindow(LightVoiceControlActivity.this, device.getVoiceSleepEnd());
                pop2.setTitle(R.string.Light_Voice_End);
                pop2.setButtonClickedListerner(new VoiceControlPopWindow.OnButtonClickedListerner() {
                    @Override
                    public void onClicked(int hour, int minute) {
                        // Same path as the start time, but a nonzero end alone does not update the
                        // labels, since refreshUI tests only the start.
                        device.setVoiceSleepEnd(OgeCommonTiming.timeToDate(hour, minute));
                        refreshUI();
                    }
                });
                pop2.show(rlContainer);
                break;
            default:
                break;
        }
    }

    /**
     * Called from both refreshUI and the voice checkbox. GONE removes the rows from the layout
     * instead of only hiding them, and the hint text switches to match.
     */
    private void timeLayoutVisible(boolean isShow) {
        if (isShow) {
            tvSleepHint.setText(getString(R.string.Light_Voice_Set_Spes2));
        } else {
            tvSleepHint.setText(getString(R.string.Light_Voice_Mode_Sleep));
        }
        rlStart.setVisibility(isShow ? View.VISIBLE : View.GONE);
        rlEnd.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private String getDataFormatString(long timestamp) {
        // Treats the value as seconds since the epoch and formats hour and minute in the default
        // time zone; e.g. 5400 shows "01:30" when that zone is UTC.
        Date date = new Date(timestamp * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(date);
    }
}
