/*
 * Runs one-key infrared remote matching: it puts the device into IR receive mode, waits for a
 * learned-code report, uploads the codes to the cloud, then polls the returned task until it
 * succeeds, fails or times out. onCreate starts the receive at once; the learn callbacks, a
 * 12-second re-listen timer, the EventBus report handler, a 6-second polling timer and a 30-second
 * progress countdown move currentState between init, listening, matching and failed.
 * updateUiByState redraws the screen from that state. The flags isMatching, receivered and success
 * are shared between these callbacks and timers. On success the matched code sets are stored in
 * the SDK singleton and a brand-match screen for the appliance type is opened in place of this
 * one.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.bean.BaseIRCodeResultBean;
import com.dalvevio.data.model.OgeBrandModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.report.plug.Result0x040601;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.DrawableUtils;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.RoundProgressBar;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ACOneKeyMatchActivity extends BaseControlActivity {

    public static final String OGE_INFRARED_CODE_SET_KEY = "OgeInfraredCodeSet_KEY";
    public static final String BRAND_ITEM = "BrandItem";
    /**
     * 6000 ms, the same value written as the polling interval in startMatchFromServer.
     */
    public static final int PERIOD = 6000;
    /**
     * Starts at STATE_INIT; every UI change goes through updateUiByState after this field is set.
     */
    private int currentState = STATE_INIT;
    private static final int STATE_INIT = 1;
    private static final int STATE_LINSTENING = 2;
    private static final int STATE_MATCHING = 3;
    private static final int STATE_FAILED = 4;
    NavigationBar mNavBar;
    TextView mTvDesp;
    TextView mTvListening;
    LinearLayout mTop;
    Button mBtnCancel;
    TextView mTvResult;
    RelativeLayout mRlPage1;
    RoundProgressBar mRoundProgressBar1;
    RelativeLayout mRlMatching;
    ImageView mIvControl;
    /**
     * Replaced in initViews by the "applicanceType" intent extra; 6, 2 and 1 pick other texts and
     * target screens, and any other value leads to ACBrandMatchActivity.
     */
    private int applicanceType = 7;
    private OgeBrandModel mOgeBrandModel = null;
    private static final String TAG = "ACOneKeyMatchActivity";
    private static final int TIME_DURATION = 30000;
    private CountDownTimer mCountDownTimer;
    private Timer mTimer;
    private Timer mRecevierTimer;
    private Handler queryHandler;
    /**
     * These flags are volatile because they are read and written from Timer threads, EventBus and
     * SDK callbacks as well as from UI code.
     */
    private volatile boolean isMatching = false;
    private volatile boolean success = false;
    private volatile boolean receivered;

    private void Oge_InitBind() {

        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);

        mTvDesp = (TextView) findViewById(R.id.tv_desp);

        mTvListening = (TextView) findViewById(R.id.tv_listening);

        mTop = (LinearLayout) findViewById(R.id.top);

        mBtnCancel = (Button) findViewById(R.id.btn_cancel);

        mTvResult = (TextView) findViewById(R.id.tv_result);

        mRlPage1 = (RelativeLayout) findViewById(R.id.rl_page_1);

        mRoundProgressBar1 = (RoundProgressBar) findViewById(R.id.roundProgressBar1);

        mRlMatching = (RelativeLayout) findViewById(R.id.rl_matching);

        mIvControl = (ImageView) findViewById(R.id.iv_control);

    }

    private void Oge_InitOnClick() {
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_s_ac_quick_match);
        Oge_InitBind();
        Oge_InitOnClick();
        EventBus.getDefault().register(this);
        // Must exist before any learn or match callback runs, and EventBus registration must come
        // before startOnKeyMatch so an early report is not missed.
        queryHandler = new Handler();
        initViews();
        updateUiByState();
        startOnKeyMatch();
    }

    private void initViews() {

        StateListDrawable selector = DrawableUtils.createSelector(this);
        mBtnCancel.setBackground(selector);

        // Without a BRAND_ITEM extra, a freshly initialised model is used, and its brand ID is
        // what startMatchFromServer sends.
        mOgeBrandModel = (OgeBrandModel) getIntent().getSerializableExtra(BRAND_ITEM);
        applicanceType = getIntent().getIntExtra("applicanceType", 7);
        if (mOgeBrandModel == null) {
            mOgeBrandModel = new OgeBrandModel();
            mOgeBrandModel.init();
        }

        // Only types 6, 2 and 1 change the texts and icon; any other type keeps the layout's
        // defaults.
        if (applicanceType == 6) {
            mTvDesp.setText(R.string.Infrared_fan_add_fast_match_top_msg);
            mIvControl.setImageDrawable(getResources().getDrawable(R.drawable.fan_icon_telecontrol));
            mNavBar.setText(R.string.Infrared_fan_study_list_title);
        } else if (applicanceType == 2) {
            mTvDesp.setText(R.string.Infrared_TV_add_fast_match_top_msg);
            mIvControl.setImageDrawable(getResources().getDrawable(R.drawable.tv_icon_telecontrol));
            mNavBar.setText(R.string.Infrared_TV_study_list_title);
        } else if (applicanceType == 1) {
            mTvDesp.setText(R.string.Infrared_SetTopBox_add_fast_match_top_msg);
            mIvControl.setImageDrawable(getResources().getDrawable(R.drawable.tv_icon_telecontrol));
            mNavBar.setText(R.string.Infrared_SetTopBox_study_list_title);
        }
        setNavBarBackListener(mNavBar);
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * The one button toggles: while listening or matching it cancels everything and returns to
     * init, and in init or failed it starts a new attempt.
     */
    public void onViewClicked() {
        //重试或者取消
        if (currentState == STATE_LINSTENING || currentState == STATE_MATCHING) {//取消
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            stopOnkeyMatch();
            currentState = STATE_INIT;
            updateUiByState();
        } else if (currentState == STATE_INIT || currentState == STATE_FAILED) {//开始
            startOnKeyMatch();
        }
    }

    /**
     * Cancels any pending re-listen timer and clears receivered so that the new attempt's timeout
     * check starts fresh; stopQueryResultTimer also clears isMatching so the next report is
     * accepted.
     */
    private void startOnKeyMatch() {
        if (mRecevierTimer != null) {
            mRecevierTimer.cancel();
            mRecevierTimer = null;
        }
        receivered = false;
        stopQueryResultTimer();
        startLearnReceiver();
    }


    private void startLearnReceiver() {
        // The state moves to listening only when the device confirms receive mode; an error or a
        // timeout marks the attempt failed, and a timeout also shows a toast.
        SeeTimeSmartSDK.startIRReceive((OgeSwitchModel) mCommonDevice, 30, new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
                currentState = STATE_LINSTENING;
                updateUiByState();
                startReceiverTimeoutTimer();
            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
                currentState = STATE_FAILED;
                updateUiByState();
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                currentState = STATE_FAILED;
                updateUiByState();
                ToastUtils.show(activity, getString(R.string.Show_msg_op_timeout));
            }

            @Override
            public void after(IRequest request) {
                super.after(request);
            }
        });
    }

    /**
     * Delay is TIME_DURATION / 5 * 2 = 30000 / 5 * 2 = 12000 ms.
     */
    private void startReceiverTimeoutTimer() {
        mRecevierTimer = new Timer();
        mRecevierTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Re-arms listening only if no report arrived and the user is still listening;
                // cancel or failure change the state and stop the loop. The timer clears itself
                // first, and the next learn success schedules a new one.
                if (!receivered && currentState == STATE_LINSTENING) {
                    if (mRecevierTimer != null) {
                        mRecevierTimer.cancel();
                        mRecevierTimer = null;
                    }
                    startLearnReceiver();
                }
            }
        }, TIME_DURATION / 5 * 2);
    }

    /**
     * Receives learned-code reports posted on this EventBus tag by the report parser.
     */
    @Subscriber(tag = "ReportParser0x0406_01")
    public void receiverIRLearnReport(Object report) {
        // isMatching drops any further report while a cloud match is running; those reports only
        // trigger a debug toast.
        if (!isMatching) {
            Result0x040601 result = (Result0x040601) report;
            L.e(TAG, "receiverIRLearnReport=" + report.toString() + "码的个数=" + result.getCodesets().length);
            // Joins the code sets into a comma-separated string by stripping the brackets from
            // Arrays.toString, so a, b, c gives "a, b, c".
            startMatchFromServer(Arrays.toString(result.getCodesets()).replace("[", "").replace("]", ""));
            // Counts down 30000 ms in 600 ms ticks, about 50 ticks, to drive the progress ring and
            // end the attempt if no result comes.
            mCountDownTimer = new ProgressCountDownTimer(TIME_DURATION, 600);
            mCountDownTimer.start();
            isMatching = true;
            currentState = STATE_MATCHING;
            receivered = true;
            // Stops the re-listen timer so the receive is not restarted while matching.
            if (mRecevierTimer != null) {
                mRecevierTimer.cancel();
            }
            updateUiByState();
        } else {
            ToastUtils.showDebug(activity, getString(R.string.Infrared_add_fast_match_matching));
        }
    }

    /**
     * 上传编码值至云端匹配
     */
    private void startMatchFromServer(String codeValue) {
        // Sends the code string, appliance type, brand ID and a fixed 1; a successful response
        // carries the task ID to poll.
        SeeTimeHttpSmartSDK.oneKeyMatchCode(codeValue, applicanceType,
                mOgeBrandModel.getBrandID(), 1, new IDataCallBack<BaseIRCodeResultBean<Integer>>() {
                    @Override
                    public void onSuccess(final BaseIRCodeResultBean<Integer> resultBean) {
                        // A null resultBean goes to the else branch, which shows the toast without an error code.
                        if (resultBean != null && resultBean.getErrorCode() == 0) {
                            // Cancels any earlier polling timer so only one query loop runs per
                            // task.
                            stopQueryResultTimer();
                            mTimer = new Timer();
                            // Queries at once (delay 0), then every 6000 ms on the Timer thread,
                            // each time with the task ID from the upload response.
                            mTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    queryMatchResultFromServer(resultBean.getData());
                                }
                            }, 0, 6000);
                        } else {
                            // A non-zero error code is appended to the toast; the state is left as
                            // matching.
                            Toast.makeText(ACOneKeyMatchActivity.this, getString(R.string.Show_msg_server_return_errorcode) + (resultBean != null ? String.valueOf(resultBean.getErrorCode()) : ""), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Toast.makeText(ACOneKeyMatchActivity.this, R.string.Show_msg_request_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void stopQueryResultTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        isMatching = false;
        mRoundProgressBar1.setProgress(0);
    }

    private void queryMatchResultFromServer(final int taskId) {
        SeeTimeHttpSmartSDK.getOneKeyMatchCodeResult(taskId, new IDataCallBack<BaseIRCodeResultBean<List<OgeInfraredCodeSet>>>() {
            @Override
            public void onSuccess(BaseIRCodeResultBean<List<OgeInfraredCodeSet>> resultBean) {
                if (resultBean != null && resultBean.getErrorCode() == 0) {
                    L.e(TAG, "resultBean getTaskStatus=" + resultBean.getTaskStatus() + " 0:无效任务，1:预算中 2:决算中  3:执行完成 4：执行失败");
                    // The log text maps statuses: 0 invalid, 1 and 2 in progress, 3 done and 4
                    // failed. Statuses other than 0, 3 and 4 do nothing, so the timer polls again.
                    switch (resultBean.getTaskStatus()) {
                        case 3:
                            // A done task with beingResult 0 is a failed match.
                            if (resultBean.getBeingResult() == 0) {//匹配失败
                                matchFailed();
                                return;
                            }
                            List<OgeInfraredCodeSet> codeSets = resultBean.getData();
                            if (codeSets == null || codeSets.isEmpty()) {
                                ToastUtils.show(activity, getString(R.string.Show_msg_read_server_data_none));
                                matchFailed();
                            } else {
                                matchSuccess(resultBean.getData());
                            }
                            break;
                        case 0:
                        case 4:
                            matchFailed();
                            break;
                    }
                } else {
                    // When resultBean is null, getErrorCode throws and the catch skips the toast;
                    // matchFailed still runs either way.
                    try {
                        Toast.makeText(ACOneKeyMatchActivity.this, getString(R.string.Show_msg_server_return_errorcode) + resultBean.getErrorCode(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    matchFailed();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                matchFailed();
            }
        });
    }

    /**
     * Synchronized and guarded by success because polls fire every 6 s whatever the response, so
     * two successful replies can overlap; the timer is cancelled before the check so even a
     * duplicate call stops polling.
     */
    private synchronized void matchSuccess(List<OgeInfraredCodeSet> resultList) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (success) {
            return;
        }
        success = true;
        //匹配成功
        SeeTimeSmartSDK.getInstance().setMatchedResult(resultList);
        Intent intent = null;
        // Type 6 goes to the fan screen, 2 and 1 to the TV screen with their type kept, and
        // anything else to the air-conditioner screen as type 7.
        if (applicanceType == 6) {
            intent = new Intent(this, FANBrandMatchActivity.class);
            intent.putExtra("applicanceType", 6);
        } else if (applicanceType == 2 || applicanceType == 1) {
            intent = new Intent(this, TVBrandMatchActivity.class);
            intent.putExtra("applicanceType", applicanceType);
        } else {
            intent = new Intent(this, ACBrandMatchActivity.class);
            intent.putExtra("applicanceType", 7);
        }
        intent.putExtra("TestACControl", true);
        intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
        intent.putExtra(BRAND_ITEM, mOgeBrandModel);
        startActivity(intent);
        finish();
    }

    /**
     * Stops polling and the countdown, then shows the failed state so the button offers a retry.
     */
    private synchronized void matchFailed() {
        isMatching = false;
        stopQueryResultTimer();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        currentState = STATE_FAILED;
        updateUiByState();
    }

    /**
     * Cancels all three timers and unregisters from EventBus so no late callback or report reaches
     * the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRecevierTimer != null) {
            mRecevierTimer.cancel();
            mRecevierTimer = null;
        }
        stopQueryResultTimer();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * Stops polling and asks the device to leave IR receive mode; its callbacks only pass through
     * to the defaults.
     */
    private void stopOnkeyMatch() {
        stopQueryResultTimer();
        //停止匹配
        SeeTimeSmartSDK.stopIRReceive((OgeSwitchModel) mCommonDevice, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
            }
        });
    }


    /**
     * Matching swaps the first page for the matching view and resets the ring; the other states
     * show the first page, with listening adding the prompts and failed adding the result text.
     */
    public void updateUiByState() {
        switch (currentState) {
            case STATE_INIT:
                mRlPage1.setVisibility(View.VISIBLE);
                mTvListening.setVisibility(View.GONE);
                mTvDesp.setVisibility(View.GONE);
                mTvResult.setVisibility(View.GONE);
                mRlMatching.setVisibility(View.GONE);
                mBtnCancel.setText(R.string.Infrared_add_fast_match_start);
                break;
            case STATE_LINSTENING:
                mRlPage1.setVisibility(View.VISIBLE);
                mTvListening.setVisibility(View.VISIBLE);
                mTvDesp.setVisibility(View.VISIBLE);
                mTvResult.setVisibility(View.GONE);
                mRlMatching.setVisibility(View.GONE);
                mBtnCancel.setText(R.string.MsgView_SheetCancel_Action);
                break;
            case STATE_MATCHING:
                mRlPage1.setVisibility(View.GONE);
                mRlMatching.setVisibility(View.VISIBLE);
                mBtnCancel.setText(R.string.MsgView_SheetCancel_Action);
                mRoundProgressBar1.setProgress(0);
                break;
            case STATE_FAILED:
                mRlPage1.setVisibility(View.VISIBLE);
                mTvListening.setVisibility(View.GONE);
                mTvDesp.setVisibility(View.GONE);
                mTvResult.setVisibility(View.VISIBLE);
                mRlMatching.setVisibility(View.GONE);
                mBtnCancel.setText(R.string.Infrared_add_fast_match_start);
                break;
        }
    }

    /**
     * Advances the matching progress ring once per tick and fails the attempt when time runs out.
     */
    public class ProgressCountDownTimer extends CountDownTimer {

        /**
         * Counts ticks; with 600 ms ticks over 30000 ms it reaches about 50.
         */
        private int index = 0;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public ProgressCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Reached after 30 s with no result decided by matchSuccess or matchFailed, which
            // cancel this timer first.
            index = 0;
            currentState = STATE_FAILED;
            updateUiByState();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            index++;
            // Progress is set through the inherited handler from BaseControlActivity.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mRoundProgressBar1.setProgress(index);
                }
            });
        }
    }
}
