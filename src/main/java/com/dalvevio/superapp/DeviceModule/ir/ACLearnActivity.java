/*
 * Lets the user record infrared codes for an air conditioner one state at a time, list them,
 * test-send each one and save the set to a switch device. At start it reads an optional code set
 * and device model from the intent. Each entry of the stored compressed codes becomes a list row,
 * and a missing device model switches the screen into add mode. Learning asks the device to listen
 * for a fixed window, and states returned with RESULT_OK are added in onActivityResult. Saving
 * gathers newly learned codes plus blank codes for deleted stored states, asks for a brand and
 * model, and then adds or updates the code set.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.L;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.CustomBottomSheetDialog;
import com.dalvevio.uilib.CustomDialog;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.accontrol.ACState;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class ACLearnActivity extends BaseControlActivity {

    /**
     * Tag shared by every log call in this activity.
     */
    private static final String TAG = "deleteACState";
    public static final int TYPE_MODE = 2;
    public static final int TYPE_FAN_SPEED = 3;
    public static final int TYPE_SWING = 4;
    /**
     * Receive window length passed to startIRReceive each time learning starts.
     */
    public static final int DURATION = 40;

    LinearLayout mLlRemindView;
    NavigationBar mNavBar;
    Button mBtnStartLearn;
    RecyclerView mRv;
    private OgeSwitchModel mSwitchModel;
    /**
     * Backing list of the adapter. It holds both stored compressed states and newly learned ones,
     * but getCommitResult submits only the non-compressed ones.
     */
    private List<ACState> mAcstates = new ArrayList<>();
    /**
     * Code set sent on save: the one passed in the intent, or a fresh combination set built in
     * initViews.
     */
    private OgeInfraredCodeSet mLearnedCodeSet;
    private OgeIRDeviceModel mOgeIRDeviceModel;
    private CommonAdapter<ACState> mCommonAdapter;
    /**
     * Last state returned from learning; it starts out with power set to on.
     */
    private ACState currentACState = new ACState();
    /**
     * True when no device model was passed in. It selects add rather than update in submit, and
     * decides what happens after a successful save.
     */
    private boolean isAddMode = false;
    private int fanSpeed = -1;
    private int[] fanSpeedDrawables = {R.drawable.fan_speed_1_select,
            R.drawable.fan_speed_2_select, R.drawable.fan_speed_3_select, R.drawable.fan_speed_4_select};
    /**
     * Read at index mode minus one in getModeString, so modes 1 to 5 map to these five entries.
     */
    private int[] modeStrs = {R.string.Infrared_study_section4_row0, R.string.Infrared_study_section2_row1, R.string.Infrared_study_section2_row2,
            R.string.Infrared_study_section2_row3, R.string.Infrared_study_section2_row4};

    /**
     * Read directly at the fan speed value, 0 to 3.
     */
    private int[] fanspeedStrs = {R.string.Infrared_study_section4_row0, R.string.Infrared_study_section4_row1, R.string.Infrared_study_section4_row2, R.string.Infrared_study_section4_row3};
    /**
     * Read directly at the swing value, so swing 1 shows the row2 label and swing 2 shows the row1
     * label.
     */
    private int[] swingStrs = {R.string.Infrared_study_section5_row0, R.string.Infrared_study_section5_row2, R.string.Infrared_study_section5_row1, R.string.Infrared_study_section5_row3};
    /**
     * Key-to-code map parsed from the stored compressed code set.
     */
    private Map<String, String> lastLearned = new HashMap<>();
    /**
     * Stored compressed states the user deleted. Their keys are submitted with an empty code, and
     * a state is taken off this list again if the same state is learned anew.
     */
    private List<ACState> deleteACState = new ArrayList<>();


    /**
     * Looks up the views, so it must run after setContentView.
     */
    private void Oge_InitBind() {
        mLlRemindView = (LinearLayout) findViewById(R.id.ll_remind_view);
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mBtnStartLearn = (Button) findViewById(R.id.btn_start_learn);
        mRv = (RecyclerView) findViewById(R.id.rv);
    }

    private void Oge_InitOnClick() {
        mBtnStartLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views are bound before initViews, which uses them to set listeners
        // and the adapter.
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_ac_study);
        Oge_InitBind();
        Oge_InitOnClick();
        initViews();
    }

    private void initViews() {
        // Both extras may be absent; null means a new code set or a new device.
        mLearnedCodeSet = (OgeInfraredCodeSet) getIntent().getSerializableExtra("OgeInfraredCodeSet");
        mOgeIRDeviceModel = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        // The current device is treated as a switch model for every send and receive call here.
        mSwitchModel = (OgeSwitchModel) mCommonDevice;
        if (mLearnedCodeSet == null) {
            mLearnedCodeSet = new OgeInfraredCodeSet();
            // A new set is marked as a combination code and as not reversed.
            mLearnedCodeSet.setIsCombinationCode(1);
            mLearnedCodeSet.setCodeSetType(2);//学习类型: 复合类（编码+原始）
            mLearnedCodeSet.setIsReverseCode(0);
        } else {
            // Each parsed key and code becomes an ACState carrying its key, so test, delete and
            // commit can refer to it later.
            lastLearned = OgeInfraredCodeSet.parseCompressCode(mLearnedCodeSet.getCompressCodeSet());
            for (Map.Entry<String, String> argEntry : lastLearned.entrySet()) {
                L.e(TAG, argEntry.getKey() + "---" + argEntry.getValue());
                ACState acState = ACState.parseKeyToACState(argEntry.getKey(), argEntry.getValue());
                acState.setIrKey(argEntry.getKey());
                mAcstates.add(acState);
            }
        }
        if (mOgeIRDeviceModel == null) {
            mOgeIRDeviceModel = new OgeIRDeviceModel();
            isAddMode = true;
        }
        // The device ID is always overwritten with the current device's ID, in add and update mode
        // alike.
        mOgeIRDeviceModel.setDeviceID(mCommonDevice.getDeviceID());
        mOgeIRDeviceModel.setApplianceType(7);
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save is refused with a toast when there is nothing to commit, meaning no new
                // codes and no deletions.
                if (getCommitResult().isEmpty()) {
                    ToastUtils.show(activity, getString(R.string.Show_msg_study_infrared_none));
                    return;
                }
                mOgeIRDeviceModel.setDeviceID(mCommonDevice.getDeviceID());
                L.e(TAG, "学习红外码时设备DID=" + mOgeIRDeviceModel.getDeviceID());
                final EnterBrandInfoDialog dialog = new EnterBrandInfoDialog(activity, mOgeIRDeviceModel.getBrandName(), mOgeIRDeviceModel.getApplianceModel());
                dialog.setOnConfirmClickListener(new EnterBrandInfoDialog.OnConfirmClickListener() {
                    @Override
                    public void clicked(String brandName, String modelName) {
                        // The brand is read from the dialog's edit text and must not be empty. The
                        // model may be left blank.
                        if (TextUtils.isEmpty(dialog.mEditTextBrand.getText().toString())) {
                            Toast.makeText(ACLearnActivity.this, R.string.Infrared_info_brand_placeholder, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // The dialog is closed and the keyboard hidden before submit starts
                            // the network call.
                            dialog.dismisss();
                            closeInputMethod(dialog.mEditTextBrand);
                            submit(brandName, modelName);
                        }
                    }
                });
            }
        });
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                back();
            }
        });
        currentACState.setPower(1);
        // The adapter binds straight to mAcstates, so every list change must be followed by
        // notifyDataChange.
        mCommonAdapter = new CommonAdapter<ACState>(activity, R.layout.list_item_ac_learned, mAcstates) {
            @Override
            protected void convert(ViewHolder holder, ACState acState, final int position) {
                holder.setVisible(R.id.tv_fan_speed, acState.getFanSpeed() != 0);
                holder.setVisible(R.id.tv_swing, acState.getSwing() != 0);
                // Power-only or power-off states show just the power line; all others show mode,
                // temperature and, when non-zero, fan speed and swing.
                holder.setVisible(R.id.tv_power, acState.isOnlyOn() || acState.getPower() == 0);
                holder.setVisible(R.id.ll_params, !acState.isOnlyOn() && acState.getPower() != 0);
                // The row number shown is the 1-based list position.
                holder.setText(R.id.tv_serial, "" + (position + 1));
                if (acState.getFanSpeed() != 0 || acState.getSwing() != 0) {
                    holder.setVisible(R.id.ll_params_2, true);
                } else {
                    holder.setVisible(R.id.ll_params_2, false);
                }
                if (acState.isOnlyOn() || acState.getPower() == 0) {
                    // The power text uses the row2 label for power 0 and the row1 label otherwise.
                    holder.setText(R.id.tv_power, getString(R.string.Infrared_study_section1) + ":" + (acState.getPower() == 0 ? getString(R.string.Scene_creat_task_row2) : getString(R.string.Scene_creat_task_row1)));
                } else {
                    holder.setText(R.id.tv_mode, getString(R.string.Infrared_study_section2) + ":" + getModeString(acState.getMode()));
                    holder.setText(R.id.tv_temp, getString(R.string.Infrared_study_section3) + "：" + acState.getTemperature());
                    holder.setText(R.id.tv_fan_speed, getString(R.string.Infrared_study_section4) + ":" + getFanSpeedString(acState.getFanSpeed()));
                    holder.setText(R.id.tv_swing, getString(R.string.Infrared_study_section5) + ":" + getSwingString(acState.getSwing()));
                }

                // The test button sends this row's code. Exceptions are caught so a failed send
                // does not crash the screen.
                holder.setOnClickListener(R.id.tv_test, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            L.i(TAG, "acState=" + acState);
                            controlDeviceDefault(acState);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        mCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // A long press offers a single action, id 0, which deletes the pressed row.
                final CustomBottomSheetDialog dialog = new CustomBottomSheetDialog(activity, new int[]{R.string.Infrared_setting_bottom});
                dialog.setListener(new CustomBottomSheetDialog.ActionItemClickedListener() {
                    @Override
                    public void onActionItemClicked(int id) {
                        if (id == 0) {
                            try {
                                ACState acState = mAcstates.get(position);
                                // Only stored compressed states are kept with an empty code so
                                // their removal reaches the server; newly learned states simply
                                // vanish from the list.
                                if (acState.isCompress()) {
                                    acState.setIrCode("");
                                    deleteACState.add(acState);
                                }
                                mAcstates.remove(acState);
                                notifyDataChange();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    }

                });
                dialog.show();
                return false;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            }
        });
        generateDataFromLearned();
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mCommonAdapter);
        // Shows the reminder view instead of the list when there are no states.
        notifyDataChange();

    }

    /**
     * Leaves at once when nothing is pending. Otherwise it builds a confirm dialog whose positive
     * button finishes the activity.
     */
    private void back() {
        if (getCommitResult().size() == 0) {
            finish();
        } else {
            CustomDialog customDialog = new CustomDialog(activity);
            customDialog.setMessage(getString(R.string.Show_msg_exit_without_save));
            customDialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }

    private void generateDataFromLearned() {
    }

    /**
     * Maps key to code for each newly learned state, then maps each deleted key to "". For
     * example, new key A with code X and deleted key B give {A=X, B=""}. Because deletions are
     * written last, an empty value wins when a key appears in both lists.
     */
    private Map<String, String> getCommitResult() {
        Map<String, String> result = new HashMap<>();
        for (int i = 0; i < mAcstates.size(); i++) {
            if (!mAcstates.get(i).isCompress()) {
                result.put(mAcstates.get(i).getIrKey(), mAcstates.get(i).getIrCode());
            }
        }
        for (int i = 0; i < deleteACState.size(); i++) {
            result.put(deleteACState.get(i).getIrKey(), "");
        }

        return result;
    }

    /**
     * Compressed states go out as a compressed code set with compress type 1. All others go out as
     * raw integer data converted from the code string.
     */
    private void controlDeviceDefault(final ACState acState) {
        if (acState.isCompress()) {
            // This local shadows the field, so a test send never changes the code set that will be
            // saved.
            OgeInfraredCodeSet mLearnedCodeSet = new OgeInfraredCodeSet();
            mLearnedCodeSet.setCompressType(1);
            mLearnedCodeSet.setIsReverseCode(0);
            mLearnedCodeSet.setCompressCodeSet(acState.getIrCode());
            L.e(TAG, "发送的红外数据=" + acState.getIrCode());
            SeeTimeSmartSDK.sendIRCodeSet(mSwitchModel, mLearnedCodeSet, new DefaultResponseCallback() {
                @Override
                public void before(IRequest request) {
                    super.before(request);
                }

                @Override
                public void error(IRequest request, IResponse response) {
                    super.error(request, response);
                    // The failure toast appends the response error code.
                    ToastUtils.show(activity, getString(R.string.ReuestError_failed) + response.getErrorCode());
                }

                @Override
                public void timeout(IRequest request) {
                    super.timeout(request);
                    ToastUtils.showDebug(activity, R.string.Show_msg_control_timeout);
                }

                @Override
                public void success(IRequest request, IResponse response) {
                    super.success(request, response);
                }

                @Override
                public void after(IRequest request) {
                    super.after(request);
                }
            });
        }else {
            L.e(TAG, "学习页面发送的红外数据=" + Arrays.toString(ByteUtils.stringToInts(acState.getIrCode())));
            // The code string is converted to ints once for the log and again for the send, with 0
            // and null as the remaining arguments.
            SeeTimeSmartSDK.sendIROriginData(mSwitchModel, 0, ByteUtils.stringToInts(acState.getIrCode()), null, new DefaultResponseCallback() {
                @Override
                public void timeout(IRequest request) {
                    ToastUtils.showDebug(activity, R.string.Show_msg_control_timeout);
                }

                @Override
                public void error(IRequest request, IResponse response) {
                    ToastUtils.showDebug(activity, R.string.ReuestError_failed);
                }

                @Override
                public void success(IRequest request, IResponse response) {

                }
            });
        }

    }

    private void submit(String brandName, String modelName) {
        Map<String, String> commitResult = getCommitResult();
        // The commit map is stored as JSON in the original code set; the brand name also becomes
        // the appliance name.
        mLearnedCodeSet.setOriginalCodeSet(mGson.toJson(commitResult));
        L.e(TAG, "提交的数据=" + mLearnedCodeSet.getOriginalCodeSet());
        mOgeIRDeviceModel.setBrandName(brandName);
        mOgeIRDeviceModel.setApplianceModel(modelName);
        mOgeIRDeviceModel.setApplianceName(brandName);
        mOgeIRDeviceModel.setApplianceType(7);//电器类型: 空调类
        // Checked again because submit can be reached with a commit map that is empty by now.
        if (commitResult.isEmpty()) {
            ToastUtils.show(getString(R.string.Show_msg_study_infrared_none));
            return;
        }
        // The key count is the size of the whole list, stored states included. For example, 3
        // stored plus 1 new gives 4, while the commit map holds 1 entry.
        mLearnedCodeSet.setCodeSetKeyCount(mAcstates.size());

        DefaultResponseCallback defaultResponseCallback = new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
                try {
                    // The progress layer is shown in before and closed in after. Both calls are
                    // wrapped so a UI failure does not break the callback.
                    showProgressLayer(R.string.Show_msg_hold_on);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
                ToastUtils.show(activity, R.string.Show_msg_op_error);
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                ToastUtils.show(activity, R.string.Show_msg_op_timeout);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
                // In update mode, the device record is updated after the code set so the new brand
                // and model are saved too. Only when that second call succeeds does the screen
                // return the model with RESULT_OK and finish.
                if (!isAddMode) {
                    SeeTimeSmartSDK.updateIRDevice(mOgeIRDeviceModel, new DefaultResponseCallback() {
                        @Override
                        public void success(IRequest request, IResponse response) {
                            super.success(request, response);
                            Intent intent = getIntent();
                            intent.putExtra("OgeIRDeviceModel", mOgeIRDeviceModel);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                } else {
                    // In add mode, an event with this tag is posted before the screen finishes.
                    EventBus.getDefault().post(Integer.valueOf(0), "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS");
                    finish();
                }

            }

            @Override
            public void after(IRequest request) {
                super.after(request);

                try {
                    closeProgressLayer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // isAddMode decides whether the code set is created with the device or replaces the
        // existing one.
        if (isAddMode) {
            L.i(TAG, "添加---红外学习" + mLearnedCodeSet.getOriginalCodeSet());
            SeeTimeSmartSDK.addIRDeviceCodeSet(mOgeIRDeviceModel, mLearnedCodeSet, defaultResponseCallback);
        } else {
            L.i(TAG, "修改---红外学习" + mLearnedCodeSet.getOriginalCodeSet());
            SeeTimeSmartSDK.updateIRDeviceCodeSet(mOgeIRDeviceModel, mLearnedCodeSet, defaultResponseCallback);
        }

    }

    public void onViewClicked() {
        startACLearn();
    }

    private void startACLearn() {
        // The button is disabled in before and enabled again in after, so further taps cannot
        // start another request while one is pending. On success it opens the learning sheet and
        // relabels the button to continue.
        SeeTimeSmartSDK.startIRReceive((OgeSwitchModel) mCommonDevice, DURATION, new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
                mBtnStartLearn.setEnabled(false);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
                new StartLearnBottomSheetDialog(activity, ACLearnActivity.this, (OgeSwitchModel) mCommonDevice).show();
                mBtnStartLearn.setText(R.string.Infrared_study_continue_learn);
            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
                ToastUtils.show(activity, R.string.ReuestError_failed);
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                Toast.makeText(activity, R.string.Show_msg_op_timeout, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void after(IRequest request) {
                super.after(request);
                mBtnStartLearn.setEnabled(true);
            }
        });
    }

    /**
     * The back key goes through back(), so the unsaved-changes dialog also guards this path.
     */
    @Override
    public void onBackPressed() {
        back();
    }


    /**
     * requestCode is not checked; any RESULT_OK carrying an ACSTATE extra is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ACState acs = (ACState) data.getSerializableExtra("ACSTATE");
            // An equal state already in the list is removed, so a re-learned state replaces the
            // old one and moves to the end.
            if (mAcstates.contains(acs)) {
                mAcstates.remove(acs);
                L.e(TAG, "重复  " + acs.toString());
            }
            L.i(TAG, "返回的---" + acs.getIrCode() + " key" + "=" + acs.getIrKeyV3() + "acstate=" + acs.toString());
            currentACState = acs;
            mAcstates.add(acs);
            // A state learned again is no longer sent as a deletion with an empty code.
            deleteACState.remove(acs);
            notifyDataChange();
            // Learning restarts at once, so states can be captured one after another.
            startACLearn();
        }
    }

    /**
     * The adapter is refreshed only when the list is non-empty; an empty list just hides the
     * RecyclerView.
     */
    private void notifyDataChange() {
        if (mAcstates.isEmpty()) {
            mRv.setVisibility(View.GONE);
            mLlRemindView.setVisibility(View.VISIBLE);
        } else {
            mRv.setVisibility(View.VISIBLE);
            mLlRemindView.setVisibility(View.GONE);
            mCommonAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Modes outside 1 to 5 fall back to 1. For example, mode 0 reads modeStrs[0] and mode 3 reads
     * modeStrs[2].
     */
    private String getModeString(int mode) {
        if (mode < 1 || mode > 5) {
            mode = 1;
        }
        return getString(modeStrs[mode - 1]);
    }

    /**
     * Values outside 0 to 3 fall back to 1, so a fan speed of 7 shows fanspeedStrs[1].
     */
    private String getFanSpeedString(int fanSpeed) {
        if (fanSpeed < 0 || fanSpeed > 3) {
            fanSpeed = 1;
        }
        return getString(fanspeedStrs[fanSpeed]);
    }

    /**
     * Values outside 0 to 3 fall back to 1. For example, swing 2 reads swingStrs[2], which is the
     * row1 label.
     */
    private String getSwingString(int swing) {
        if (swing < 0 || swing > 3) {
            swing = 1;
        }
        return getString(swingStrs[swing]);
    }
}
