/*
 * Shows a bottom-sheet keypad of ten digit keys plus a "--/-" key and sends the infrared code
 * stored for the pressed key. The constructor stores the code-set template, the key-to-code map
 * and the target switch model, then calls init. init inflates the layout, binds the key views,
 * attaches listeners, fetches the vibrator and hooks the sheet's hide gesture. Each tap goes
 * through onViewClicked, which vibrates and then calls controlDevice with the key's label.
 * controlDevice either hands the code to sendDataToDevice, which issues an asynchronous SDK
 * request, or reports that no code exists.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;

import java.util.Map;

public class TVDigitalMenuDialog extends BottomSheetDialog {
    private Context mContext;
    private Activity mActivity;
    private Vibrator vibrator;
    /**
     * Template for outgoing requests; when null, every key press ends in the "no infrared code"
     * toast.
     */
    private OgeInfraredCodeSet mOgeInfraredCodeSet;
    /**
     * Keyed by the key labels "0" to "9" and "--/-"; a missing key or an empty value counts as no
     * code for that button.
     */
    private Map<String, String> mCodesetMaps;
    /**
     * Target passed unchanged to the SDK call on every send.
     */
    private OgeSwitchModel mSwitchModel;

    ImageView mIvOne;
    ImageView mIvThree;
    ImageView mIvTwo;
    ImageView mIvFour;
    ImageView mIvSix;
    ImageView mIvFive;
    ImageView mIvSeven;
    ImageView mIvNine;
    ImageView mIvEight;
    ImageView mIvSprit;
    ImageView mIvZero;

    /**
     * context backs the dialog, its resources and the vibrator service, while activity is used
     * only for toasts; the whole UI is built here, so the dialog can be shown straight after
     * construction.
     */
    public TVDigitalMenuDialog(Context context, Activity activity, OgeInfraredCodeSet ogeInfraredCodeSet, Map<String, String> codesetMaps, OgeSwitchModel switchModel) {
        super(context);
        this.mContext = context;
        this.mActivity = activity;
        this.mOgeInfraredCodeSet = ogeInfraredCodeSet;
        this.mCodesetMaps = codesetMaps;
        this.mSwitchModel = switchModel;
        init(context);
    }

    /**
     * Order matters: the content view must be set before binding and before looking up
     * design_bottom_sheet, and binding must come before Oge_InitOnClick, whose listeners are set
     * on the bound fields and would throw NullPointerException if they were still null.
     */
    private void init(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ir_digital_menu, null);
        setContentView(view);
        Oge_InitBind(view);
        Oge_InitOnClick();
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        // Clears the sheet container's default background so that only the inflated layout's own
        // background is drawn.
        getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);

        // design_bottom_sheet is the container the design library's BottomSheetDialog wraps the
        // content in, so it can only be found once setContentView has run.
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(getWindow().findViewById(R.id.design_bottom_sheet));
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // A drag all the way down hides the sheet; the dialog is dismissed and the
                // behavior reset to collapsed so that showing this dialog again does not leave the
                // sheet in its hidden state.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss();
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
    }

    /**
     * Each lookup returns null if the inflated layout lacks that id, which would make the listener
     * setup fail.
     */
    public void Oge_InitBind(View view) {

        mIvOne = view.findViewById(R.id.iv_one);
        mIvThree = view.findViewById(R.id.iv_three);
        mIvTwo = view.findViewById(R.id.iv_two);
        mIvFour = view.findViewById(R.id.iv_four);
        mIvSix = view.findViewById(R.id.iv_six);
        mIvFive = view.findViewById(R.id.iv_five);
        mIvSeven = view.findViewById(R.id.iv_seven);
        mIvNine = view.findViewById(R.id.iv_nine);
        mIvEight = view.findViewById(R.id.iv_eight);
        mIvSprit = view.findViewById(R.id.iv_sprit);
        mIvZero = view.findViewById(R.id.iv_zero);
    }

    /**
     * Every listener only forwards to onViewClicked, which picks the key by view id, so one
     * listener per field is wired here.
     */
    private void Oge_InitOnClick() {
        mIvOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvSprit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
    }

    /**
     * Each case vibrates first, so keys without a code still give feedback before the toast. The
     * pattern {50, 100} with repeat -1 means wait 50 ms, vibrate 100 ms, play once. Ids not listed
     * fall to default and do nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_eight:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!controlDevice("8")){
                    ToastUtils.newToast(mActivity, R.string.Show_msg_infrared_code_none);
                }
                break;
            case R.id.iv_five:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!controlDevice("5")){
                    ToastUtils.newToast(mActivity, R.string.Show_msg_infrared_code_none);
                }
                break;
            case R.id.iv_four:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!controlDevice("4")){
                    ToastUtils.newToast(mActivity, R.string.Show_msg_infrared_code_none);
                }
                break;
            case R.id.iv_nine:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!controlDevice("9")){
                    ToastUtils.newToast(mActivity, R.string.Show_msg_infrared_code_none);
                }
                break;
            case R.id.iv_one:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!controlDevice("1")){
                    ToastUtils.newToast(mActivity, R.string.Show_msg_infrared_code_none);
                }
                break;
            case R.id.iv_seven:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!controlDevice("7")){
                    ToastUtils.newToast(mActivity, R.string.Show_msg_infrared_code_none);
                }
                break;
            case R.id.iv_six:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!controlDevice("6")){
                    ToastUtils.newToast(mActivity, R.string.Show_msg_infrared_code_none);
                }
                break;
            case R.id.iv_sprit:
                vibrator.vibrate(new long[]{50, 100}, -1);
                // This key's map lookup uses the label "--/-" rather than a digit.
                if (!controlDevice("--/-")){
                    ToastUtils.newToast(mActivity, R.string.Show_msg_infrared_code_none);
                }
                break;
            case R.id.iv_three:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!controlDevice("3")){
                    ToastUtils.newToast(mActivity, R.string.Show_msg_infrared_code_none);
                }
                break;
            case R.id.iv_two:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!controlDevice("2")){
                    ToastUtils.newToast(mActivity, R.string.Show_msg_infrared_code_none);
                }
                break;
            case R.id.iv_zero:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!controlDevice("0")) {
                    ToastUtils.newToast(mActivity, R.string.Show_msg_infrared_code_none);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true as soon as the request is handed to the SDK, not when the device confirms it;
     * send failures surface only through the callbacks in sendDataToDevice. Example: with a map of
     * {"1": "abc"}, key "1" sends "abc" and returns true, while key "2" gets null,
     * TextUtils.isEmpty(null) is true, and it returns false.
     */
    public boolean controlDevice(String key) {
        if (mOgeInfraredCodeSet == null) return false;
        String codesetData = mCodesetMaps.get(key);
        if (TextUtils.isEmpty(codesetData)) return false;
        sendDataToDevice(codesetData);
        return true;
    }

    /**
     * The compress type is copied from the template and the compressed data for this key is set on
     * whatever object getTobeSendCodeset returns, so each press overwrites the data field before
     * the send.
     */
    private void sendDataToDevice(String compressCodeSet) {
        OgeInfraredCodeSet tobeSendCodeset = mOgeInfraredCodeSet.getTobeSendCodeset();
        tobeSendCodeset.setCompressType(mOgeInfraredCodeSet.getCompressType());
        tobeSendCodeset.setCompressCodeSet(compressCodeSet);
        // The before, success and after callbacks add nothing beyond their superclass behavior;
        // only the error and timeout callbacks report back, through debug toasts.
        SeeTimeSmartSDK.sendIRCodeSet(mSwitchModel, tobeSendCodeset, new DefaultResponseCallback() {
            @Override
            public void before(IRequest iRequest) {
                super.before(iRequest);

            }

            @Override
            public void error(IRequest iRequest, IResponse response) {
                super.error(iRequest, response);
                // The message is the request-failed string followed by the numeric error code. Any
                // exception raised while reading the code or showing the toast is caught and
                // printed, so a failure report cannot crash the dialog.
                try {
                    ToastUtils.showDebug(mActivity, mContext.getString(R.string.ReuestError_failed) + response.getErrorCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void timeout(IRequest iRequest) {
                super.timeout(iRequest);
                // A timeout gets its own message, distinct from the error path, and no error code
                // is available here.
                ToastUtils.showDebug(mActivity, R.string.Show_msg_control_timeout);
            }

            @Override
            public void success(IRequest iRequest, IResponse response) {
                super.success(iRequest, response);

            }

            @Override
            public void after(IRequest iRequest) {
                super.after(iRequest);
            }
        });
    }
}
