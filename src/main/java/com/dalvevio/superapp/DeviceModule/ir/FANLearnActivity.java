/*
 * Records infrared remote keys for a fan, lets the user test or delete each key, and submits the
 * set with a brand name and model. An existing code set and device model may arrive in the intent.
 * Compressed codes parsed from that set become rows flagged as compressed, while keys returned to
 * onActivityResult become uncompressed rows. getCommitResult merges the new rows with deleted
 * compressed rows, which carry empty values, into the map that both saving and back handling
 * check. submit serialises that map with Gson into the code set and calls the SDK's add or update
 * depending on whether a device model arrived.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.app.Activity;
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
import com.dalvevio.superapp.DeviceModule.ir.bean.FANModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.CustomBottomSheetDialog;
import com.dalvevio.uilib.CustomDialog;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class FANLearnActivity extends BaseControlActivity {
    /**
     * Intent extra key under which a recorded FanBean comes back to onActivityResult.
     */
    public static final String FAN_BEAN = "FanBean";
    /**
     * Duration argument passed to SeeTimeSmartSDK.startIRReceive every time learning starts.
     */
    public static final int DURATION = 40;
    private static final String TAG = "deleteACState";
    NavigationBar mNavBar;
    Button mBtnStartLearn;
    RecyclerView mRv;
    LinearLayout mLlRemindView;
    /**
     * Set only when no OgeIRDeviceModel came in the intent; it picks addIRDeviceCodeSet over
     * updateIRDeviceCodeSet in submit and decides what happens after a successful save.
     */
    private boolean isAddMode = false;
    /**
     * Code set that submit fills and sends; either taken from the intent or built fresh in
     * initViews.
     */
    private OgeInfraredCodeSet mLearnedCodeSet;
    private OgeIRDeviceModel mOgeIRDeviceModel;
    /**
     * The adapter is built on this same list, so every add or remove must be followed by
     * notifyDataChange to refresh the screen.
     */
    private List<FANModel.FanBean> mFanBeans = new ArrayList<>();
    /**
     * Key to value map parsed from the incoming compressed code set; it stays empty when no code
     * set was passed.
     */
    private Map<String, String> lastLearned = new HashMap<>();
    private CommonAdapter<FANModel.FanBean> mCommonAdapter;
    private OgeSwitchModel mSwitchModel;
    /**
     * Compressed rows the user deleted, kept so getCommitResult can still send their keys with
     * empty values; a row leaves this list again when an equal bean is learned anew.
     */
    private List<FANModel.FanBean> mDeleteFanBeans = new ArrayList<>();

    /**
     * Must run after setContentView and before initViews, which uses every view bound here.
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
                FANLearnActivity.this.onViewClicked();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_ac_study);
        Oge_InitBind();
        Oge_InitOnClick();
        initViews();
    }


    private void initViews() {
        // Both extras are optional; a null for either one switches initViews to building a new
        // object below.
        mLearnedCodeSet = (OgeInfraredCodeSet) getIntent().getSerializableExtra("OgeInfraredCodeSet");
        mOgeIRDeviceModel = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        mSwitchModel = (OgeSwitchModel) mCommonDevice;
        // No incoming code set: a new one is created with fixed flag values, and only its original
        // code set is changed later, in submit.
        if (mLearnedCodeSet == null) {
            mLearnedCodeSet = new OgeInfraredCodeSet();
            mLearnedCodeSet.setIsCombinationCode(1);
            mLearnedCodeSet.setCodeSetType(2);
            mLearnedCodeSet.setIsReverseCode(0);
        } else {
            // Each parsed pair becomes a row marked compressed, so Test sends it as a compressed
            // code and getCommitResult leaves it out unless it is deleted.
            lastLearned = OgeInfraredCodeSet.parseCompressCode(mLearnedCodeSet.getCompressCodeSet());
            Iterator iterator = lastLearned.entrySet().iterator();
            while (iterator.hasNext()) {

                Map.Entry entry = (Map.Entry) iterator.next();
                L.e(TAG, entry.getKey() + "---" + entry.getValue());
                FANModel.FanBean fanBean = new FANModel.FanBean();
                fanBean.setKey((String) entry.getKey());
                fanBean.setValue((String) entry.getValue());
                // The display name is looked up from the key through FANModel.
                fanBean.setName(FANModel.getNameOfTheKey(this, (String) entry.getKey()));
                fanBean.setCompress(true);
                mFanBeans.add(fanBean);
            }
        }
        // A missing device model means a new appliance is being added.
        if (mOgeIRDeviceModel == null) {
            mOgeIRDeviceModel = new OgeIRDeviceModel();
            isAddMode = true;
        }
        // The device ID is always taken from the current control device, even for a model passed
        // in the intent.
        mOgeIRDeviceModel.setDeviceID(mCommonDevice.getDeviceID());
        mOgeIRDeviceModel.setApplianceType(6);
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save button: with no new rows and no deletions the map is empty, so a toast is
                // shown and an unchanged set is never submitted.
                Map<String, String> stringStringMap = getCommitResult();

                if (stringStringMap.isEmpty()) {
                    ToastUtils.show(activity,
                            getString(R.string.Show_msg_study_infrared_none));
                    return;
                }
                mOgeIRDeviceModel.setDeviceID(mCommonDevice
                        .getDeviceID());
                L.e(TAG, "学习红外码时设备DID="
                        + mOgeIRDeviceModel.getDeviceID());
                // The brand dialog is prefilled with the model's current brand and appliance
                // model.
                final EnterBrandInfoDialog dialog = new EnterBrandInfoDialog(
                        activity,
                        mOgeIRDeviceModel.getBrandName(), mOgeIRDeviceModel.getApplianceModel());
                dialog.setOnConfirmClickListener(new EnterBrandInfoDialog.OnConfirmClickListener() {
                    @Override
                    public void clicked(String brandName, String brandModel) {
                        // Brand is required; the check reads the dialog's edit text directly
                        // rather than the brandName argument.
                        if (TextUtils.isEmpty(dialog.mEditTextBrand.getText().toString())) {
                            Toast.makeText(FANLearnActivity.this, R.string.Infrared_info_brand_placeholder, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The dialog is dismissed and the keyboard hidden before the network call
                        // starts.
                        dialog.dismisss();
                        closeInputMethod(dialog.mEditTextBrand);
                        submit(brandName, brandModel);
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
        mNavBar.setText(R.string.Infrared_fan_study_list_title);
        // Each row shows the key name and a 1-based serial number, and its Test button sends that
        // row's code through controlDeviceDefault.
        mCommonAdapter = new CommonAdapter<FANModel.FanBean>(activity, R.layout.list_item_fan_learned, mFanBeans) {
            @Override
            protected void convert(ViewHolder holder, final FANModel.FanBean fanBean, final int position) {
                holder.setText(R.id.tv_name, fanBean.getName());
                // The serial is the position plus one, so the third row shows "3".
                holder.setText(R.id.tv_serial, (position + 1) + "");
                holder.setOnClickListener(R.id.tv_test, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Exceptions thrown while building or sending the code are caught and
                            // printed, so a malformed value string cannot crash the screen.
                            controlDeviceDefault(fanBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        mCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // A long press opens a bottom sheet whose single action, index 0, deletes the row.
                final CustomBottomSheetDialog dialog = new CustomBottomSheetDialog(activity, new int[]{R.string.Infrared_setting_bottom});
                dialog.setListener(new CustomBottomSheetDialog.ActionItemClickedListener() {
                    @Override
                    public void onActionItemClicked(int index) {
                        switch (index) {
                            case 0:
                                try {
                                    // The position was captured at the long press; if the list has
                                    // changed since, get may throw and the catch below absorbs it.
                                    FANModel.FanBean fanBean1 = mFanBeans.get(position);
                                    // Compressed rows came from the saved set, so they are blanked
                                    // and remembered to send as deletions; new, unsaved rows are
                                    // simply dropped.
                                    if (fanBean1.isCompress()) {
                                        //把压缩码的值为空
                                        fanBean1.setValue("");
                                        mDeleteFanBeans.add(fanBean1);
                                    }
                                    mFanBeans.remove(fanBean1);
                                    notifyDataChange();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                dialog.show();
                return false;
            }
        });
        generateDataFromLearned();

        // The layout manager is set before the adapter so the list can lay out its rows.
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mCommonAdapter);
        // Sets the starting visibility: an empty list shows the reminder view instead of the
        // RecyclerView.
        notifyDataChange();

    }

    /**
     * With nothing to commit the activity finishes at once; otherwise a confirm dialog is built
     * whose positive button finishes without saving.
     */
    private void back() {
        if (getCommitResult().size() == 0) {
            finish();
        } else {
            CustomDialog dialog = new CustomDialog(activity);
            dialog.setMessage(getString(R.string.Show_msg_exit_without_save));
            dialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Uncompressed rows go in first as key to value, then every deleted key is put with an empty
     * value, so a key present in both ends up empty. Example: new row A="1,2", compressed row B,
     * deleted C gives {A:"1,2", C:""}.
     */
    private Map<String, String> getCommitResult() {
        Map<String, String> mCodeValueSet = new HashMap<>();
        for (int i = 0; i < mFanBeans.size(); i++) {
            if (!mFanBeans.get(i).isCompress()) {
                mCodeValueSet.put(mFanBeans.get(i).getKey(), mFanBeans.get(i).getValue());
            }
        }
        for (int i = 0; i < mDeleteFanBeans.size(); i++) {
            mCodeValueSet.put(mDeleteFanBeans.get(i).getKey(), "");
        }
        return mCodeValueSet;
    }

    /**
     * 默认控制
     */
    private void controlDeviceDefault(FANModel.FanBean fanBean) {
        // A compressed row is wrapped in a new code set with compress type 1 and sent with
        // sendIRCodeSet; the error toast appends the response's error code.
        if (fanBean.isCompress()) {
            //压缩码
            OgeInfraredCodeSet codeSet = new OgeInfraredCodeSet();
            codeSet.setCompressType(1);
            codeSet.setIsReverseCode(0);
            codeSet.setCompressCodeSet(fanBean.getValue());
            L.e(TAG, "发送的红外数据=" + fanBean.getValue());
            SeeTimeSmartSDK.sendIRCodeSet(mSwitchModel, codeSet, new DefaultResponseCallback() {
                @Override
                public void before(IRequest request) {
                    super.before(request);
                }

                @Override
                public void error(IRequest request, IResponse response) {
                    super.error(request, response);
                    ToastUtils
                            .show(activity,
                                    getString(R.string.ReuestError_failed)
                                            + response.getErrorCode());
                }

                @Override
                public void timeout(IRequest request) {
                    super.timeout(request);
                    ToastUtils.showDebug(activity,
                            R.string.Show_msg_control_timeout);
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
        } else {
            //电平学习
            L.e(TAG, "学习页面发送的红外数据=" + Arrays.toString(ByteUtils.stringToInts(fanBean.getValue())));
            // A raw row's value string is turned into ints by ByteUtils.stringToInts and sent as
            // original data; these callbacks do not call their super methods.
            SeeTimeSmartSDK.sendIROriginData(mSwitchModel, 0, ByteUtils.stringToInts(fanBean.getValue()), null, new DefaultResponseCallback() {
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

    /**
     * The commit map is stored as JSON in the original code set, and the brand is copied to both
     * brand name and appliance name.
     */
    private void submit(String brandName, String brandModel) {
        Map<String, String> stringStringMap = getCommitResult();
        mLearnedCodeSet.setOriginalCodeSet(mGson.toJson(stringStringMap));
        L.e(TAG, "提交的数据=" + mLearnedCodeSet.getOriginalCodeSet());
        mOgeIRDeviceModel.setBrandName(brandName);
        mOgeIRDeviceModel.setApplianceModel(brandModel);
        mOgeIRDeviceModel.setApplianceName(brandName);
        mOgeIRDeviceModel.setApplianceType(6);
        // The empty check runs again here, after the model fields are set, and stops before any
        // request is sent.
        if (stringStringMap.isEmpty()) {
            ToastUtils.show(getString(R.string.Show_msg_study_infrared_none));
            return;
        }
        // One callback serves both add and update: the progress layer is shown in before and
        // closed in after, each wrapped so a UI failure cannot break the request flow.
        DefaultResponseCallback callback = new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
                try {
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
                // After a code-set update, updateIRDevice also saves the brand fields, and only
                // its success returns the model in the result intent; in add mode an EventBus
                // event is posted and the activity finishes.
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
                    // Posts the payload 0 under this tag string; only subscribers registered for
                    // that tag receive it.
                    EventBus.getDefault().post(0, "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS");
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
        // The same code set and model go to the add or the update call depending on isAddMode.
        if (isAddMode) {
            L.i(TAG, "添加---红外学习" + mLearnedCodeSet.getOriginalCodeSet());
            SeeTimeSmartSDK.addIRDeviceCodeSet(mOgeIRDeviceModel, mLearnedCodeSet, callback);

        } else {
            L.i(TAG, "修改---红外学习" + mLearnedCodeSet.getOriginalCodeSet());
            SeeTimeSmartSDK.updateIRDeviceCodeSet(mOgeIRDeviceModel, mLearnedCodeSet, callback);
        }
    }


    public void onViewClicked() {
        startACLearn();
    }

    /**
     * Asks the device to start receiving infrared for DURATION. The start button is disabled from
     * before until after, so repeated taps cannot start overlapping requests.
     */
    private void startACLearn() {
        SeeTimeSmartSDK.startIRReceive((OgeSwitchModel) mCommonDevice, DURATION, new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
                mBtnStartLearn.setEnabled(false);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
                Activity activity1 = activity;
                OgeSwitchModel switchModel = (OgeSwitchModel) mCommonDevice;
                // On success the learn sheet gets this activity, the switch model, the fan guide
                // text and image, and appliance type 6.
                StartLearnBottomSheetDialog startLearnBottomSheetDialog = new StartLearnBottomSheetDialog(activity1, FANLearnActivity.this, switchModel);
                startLearnBottomSheetDialog.getTvDesp().setText(R.string.Infrared_fan_study_list_study_guide);
                startLearnBottomSheetDialog.getIvControl().setImageResource(R.drawable.fan_icon_telecontrol_vertical);
                startLearnBottomSheetDialog.setApplianceType(6);
                startLearnBottomSheetDialog.show();
                // The button label changes to "continue" once a first learning session has
                // started.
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

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and in that case the returned data intent is read without a
        // null check.
        if (resultCode == RESULT_OK) {
            //学习完的按键数据,添加数据
            FANModel.FanBean fanBean = (FANModel.FanBean) data.getSerializableExtra(FAN_BEAN);
            // An equal row is replaced and the new bean appended at the end, so each key appears
            // once; equality comes from FanBean's equals.
            if (mFanBeans.contains(fanBean)) {
                mFanBeans.remove(fanBean);
                L.e(TAG, "重复  " + mFanBeans.toString());
            }
            L.i(TAG, "返回的 风扇学习的数据---" + fanBean.toString());
            mFanBeans.add(fanBean);
            // A relearned key is no longer a deletion, so it leaves the delete list and is
            // committed with its new value.
            mDeleteFanBeans.remove(fanBean);
            notifyDataChange();
            // Learning restarts at once, so keys can be recorded one after another.
            startACLearn();//继续学习
        }

    }

    /**
     * Switches between the list and the reminder view; the adapter is notified only when rows
     * remain, since an empty list is hidden anyway.
     */
    private void notifyDataChange() {
        if (mFanBeans.isEmpty()) {
            mRv.setVisibility(View.GONE);
            mLlRemindView.setVisibility(View.VISIBLE);
        } else {
            mRv.setVisibility(View.VISIBLE);
            mLlRemindView.setVisibility(View.GONE);
            mCommonAdapter.notifyDataSetChanged();
        }
    }

    private void generateDataFromLearned() {
    }
}
