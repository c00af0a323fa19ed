/*
 * Lets the user teach an infrared remote's keys to a switch device for a TV or set-top box, and
 * saves the changes as that appliance's code set. The intent may carry an existing code set and
 * appliance model; without a model the screen runs in add mode. mTVBeans holds the rows shown in
 * the list. Rows unpacked from the stored compressed set are flagged compress, and rows learned
 * here are not. mDeleteFanBeans records stored rows the user removed. getCommitResult merges both
 * lists into the key/value map that submit sends through the SDK.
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
import com.dalvevio.superapp.DeviceModule.ir.bean.TVModel;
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
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class TVLearnActivity extends BaseControlActivity {
    LinearLayout mLlRemindView;
    NavigationBar mNavBar;
    Button mBtnStartLearn;
    RecyclerView mRv;
    /**
     * 已经学习的码值集合
     */
    private Map<String, String> lastLearned = new HashMap<>();

    /**
     * Passed as the duration argument to SeeTimeSmartSDK.startIRReceive each time learning starts
     * or restarts.
     */
    public static final int DURATION = 40;

    private OgeInfraredCodeSet mLearnedCodeSet;
    private OgeIRDeviceModel mOgeIRDeviceModel;
    /**
     * Set in initViews when no OgeIRDeviceModel extra arrives. Chooses add versus update calls in
     * submit and what its success path does.
     */
    private boolean isAddMode = false;//新增模式
    /**
     * Read from the intent extra with a default of 2, which picks the TV title. Any other value
     * picks the set-top box title. It is also written into the model on submit.
     */
    private int applicanceType;
    private List<TVModel.TVBean> mTVBeans = new ArrayList<>();
    public static final String TV_BEAN = "TVBean";
    private CommonAdapter<TVModel.TVBean> mCommonAdapter;
    /**
     * 需要删除的码
     */
    private List<TVModel.TVBean> mDeleteFanBeans = new ArrayList<>();
    private static final String TAG = "deleteACState";
    private OgeSwitchModel mSwitchModel;

    /**
     * Must run after setContentView in onCreate, because it looks up views in the inflated layout.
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
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_ac_study);
        Oge_InitBind();
        Oge_InitOnClick();
        initViews();
    }


    /**
     * Reads the intent extras and rebuilds the row list from any stored code set. It wires the
     * save, back, test and delete actions, then attaches the adapter and sets which view is
     * visible.
     */
    private void initViews() {
        mLearnedCodeSet = (OgeInfraredCodeSet) getIntent().getSerializableExtra("OgeInfraredCodeSet");
        mOgeIRDeviceModel = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        applicanceType = getIntent().getIntExtra("applicanceType", 2);
        // The cast assumes the inherited mCommonDevice is an OgeSwitchModel. The same object is
        // the target for test sends and IR receive.
        mSwitchModel = (OgeSwitchModel) mCommonDevice;
        //标题设置
        if (applicanceType == 1) {
            mNavBar.setText(R.string.Infrared_SetTopBox_study_list_title);
        }

        // A brand-new code set gets fixed flag values before anything is learned. Only
        // originalCodeSet is filled in later, by submit.
        if (mLearnedCodeSet == null) {
            mLearnedCodeSet = new OgeInfraredCodeSet();
            mLearnedCodeSet.setIsCombinationCode(1);
            mLearnedCodeSet.setCodeSetType(2);
            mLearnedCodeSet.setIsReverseCode(0);
        } else {
            // Each key/value pair from the stored compressed string becomes one row marked
            // compress. getCommitResult leaves these rows out, so unchanged stored keys are never
            // resent.
            lastLearned = OgeInfraredCodeSet.parseCompressCode(mLearnedCodeSet.getCompressCodeSet());
            for (Map.Entry<String, String> stringStringEntry : lastLearned.entrySet()) {

                L.e(TAG, stringStringEntry.getKey() + "---" + stringStringEntry.getValue());
                TVModel.TVBean tvBean = new TVModel.TVBean();
                tvBean.setKey(stringStringEntry.getKey());
                tvBean.setValue(stringStringEntry.getValue());
                tvBean.setName(TVModel.getNameOfTheKey(this, stringStringEntry.getKey()));
                tvBean.setCompress(true);
                mTVBeans.add(tvBean);
            }
        }

        // With no model passed in, this is a new appliance. The device ID is copied from the
        // current device in both cases.
        if (mOgeIRDeviceModel == null) {
            mOgeIRDeviceModel = new OgeIRDeviceModel();
            isAddMode = true;

        }
        mOgeIRDeviceModel.setDeviceID(this.mCommonDevice.getDeviceID());
        mOgeIRDeviceModel.setApplianceType(2);


        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right-hand nav drawable acts as save. With no new or deleted keys there is
                // nothing to send, so it only shows a toast.
                if (getCommitResult().isEmpty()) {
                    ToastUtils.show(activity, getString(R.string.Show_msg_study_infrared_none));
                    return;
                }
                mOgeIRDeviceModel.setDeviceID(mCommonDevice.getDeviceID());
                L.e(TAG, "学习红外码时设备DID=" + mOgeIRDeviceModel.getDeviceID());
                final EnterBrandInfoDialog dialog = new EnterBrandInfoDialog(activity, mOgeIRDeviceModel.getBrandName(), mOgeIRDeviceModel.getApplianceModel());
                dialog.setOnConfirmClickListener(new EnterBrandInfoDialog.OnConfirmClickListener() {
                    @Override
                    public void clicked(String brand, String version) {
                        // The brand is read straight from the dialog's EditText and must be
                        // non-empty. The version may be blank.
                        if (TextUtils.isEmpty(dialog.mEditTextBrand.getText().toString())) {
                            Toast.makeText(TVLearnActivity.this, R.string.Infrared_info_brand_placeholder, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        dialog.dismisss();
                        closeInputMethod(dialog.mEditTextBrand);
                        submit(brand, version);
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
        // This runs after the check at the top, so the title follows applicanceType: 2 shows the
        // TV title, anything else the set-top box title.
        mNavBar.setText(applicanceType == 2 ? R.string.Infrared_TV_study_list_title : R.string.Infrared_SetTopBox_study_list_title);
        mCommonAdapter = new CommonAdapter<TVModel.TVBean>(activity, R.layout.list_item_fan_learned, mTVBeans) {
            @Override
            protected void convert(ViewHolder holder, TVModel.TVBean bean, int position) {
                holder.setText(R.id.tv_name, bean.getName());
                // Serial numbers are 1-based: the row at position 0 shows "1".
                holder.setText(R.id.tv_serial, String.valueOf(position + 1));
                holder.setOnClickListener(R.id.tv_test, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Lets the user fire the row's code at the device to check that it
                            // works. Exceptions are only printed.
                            controlDeviceDefault(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        };
        mCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {
                final CustomBottomSheetDialog dialog = new CustomBottomSheetDialog(activity, new int[]{R.string.Infrared_setting_bottom});
                dialog.setListener(new CustomBottomSheetDialog.ActionItemClickedListener() {
                    @Override
                    public void onActionItemClicked(int which) {
                        // Only action 0 exists, the single entry in the bottom sheet.
                        if (which == 0) {
                            try {
                                TVModel.TVBean bean = mTVBeans.get(position);

                                //已经存在于设备当中的码值，需要设置为空
                                if (bean.isCompress()) {

                                    bean.setValue("");
                                    mDeleteFanBeans.add(bean);
                                }
                                mTVBeans.remove(bean);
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
        });
        generateDataFromLearned();
        mRv.setLayoutManager(new LinearLayoutManager(this));

        mRv.setAdapter(mCommonAdapter);
        notifyDataChange();
    }

    private void generateDataFromLearned() {
    }

    /**
     * Leaves at once when getCommitResult is empty. Otherwise it builds an exit-without-saving
     * dialog whose positive button finishes the activity.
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
     * 获取学习遥控器后需要提交到数据的数据
     * <p>
     * 过滤已经学习的编码.
     * </p>
     */
    private Map<String, String> getCommitResult() {
        Map<String, String> commitResult = new HashMap<>();
        for (int i = 0; i < mTVBeans.size(); i++) {
            if (!mTVBeans.get(i).isCompress()) {
                commitResult.put(mTVBeans.get(i).getKey(), mTVBeans.get(i).getValue());
            }
        }
        for (int i = 0; i < mDeleteFanBeans.size(); i++) {
            commitResult.put(mDeleteFanBeans.get(i).getKey(), "");
        }
        return commitResult;
    }

    /**
     * 测试设备
     */
    private void controlDeviceDefault(TVModel.TVBean bean) {
        if (bean.isCompress()) {
            OgeInfraredCodeSet irCodeSet = new OgeInfraredCodeSet();
            irCodeSet.setCompressType(1);
            irCodeSet.setIsReverseCode(0);
            irCodeSet.setCompressCodeSet(bean.getValue());
            L.e(TAG, "发送的红外数据=" + bean.getValue());
            SeeTimeSmartSDK.sendIRCodeSet(mSwitchModel, irCodeSet, new DefaultResponseCallback() {
                @Override
                public void before(IRequest request) {
                    super.before(request);
                }

                @Override
                public void error(IRequest request, IResponse response) {
                    super.error(request, response);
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
        } else {
            L.e(TAG, "学习页面发送的红外数据=" + Arrays.toString(ByteUtils.stringToInts(bean.getValue())));

            // In this branch the callbacks do not call super and only show debug toasts. Success
            // does nothing.
            SeeTimeSmartSDK.sendIROriginData(mSwitchModel, 0, ByteUtils.stringToInts(bean.getValue()), null, new DefaultResponseCallback() {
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
     * 提交学习的码值
     */
    private void submit(String brand, final String version) {
        // The whole change map is serialized to JSON as the code set's original data. Brand
        // doubles as the appliance name, and the applicanceType from the intent replaces the 2 set
        // in initViews.
        Map<String, String> commitResult = getCommitResult();
        mLearnedCodeSet.setOriginalCodeSet(mGson.toJson(commitResult));
        L.e(TAG, "提交的数据=" + mLearnedCodeSet.getOriginalCodeSet());
        mOgeIRDeviceModel.setBrandName(brand);
        mOgeIRDeviceModel.setApplianceModel(version);
        mOgeIRDeviceModel.setApplianceName(brand);
        mOgeIRDeviceModel.setApplianceType(applicanceType);
        // Runs after the model fields are set. An empty map stops here with a toast, and no
        // request is made.
        if (commitResult.isEmpty()) {
            ToastUtils.show(getString(R.string.Show_msg_study_infrared_none));
            return;
        }
        DefaultResponseCallback callback = new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
                try {
                    // before and after pair the progress layer around the request. Both are
                    // wrapped in try so a failure there cannot break the callback chain.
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
                // In edit mode, saving the code set is followed by updateIRDevice, which stores
                // the new brand and model. Only its success returns RESULT_OK with the updated
                // model in the original intent.
                if (!isAddMode) {
                    SeeTimeSmartSDK.updateIRDevice(mOgeIRDeviceModel, new DefaultResponseCallback() {
                        @Override
                        public void success(IRequest request, IResponse response) {
                            super.success(request, response);
                            Intent data = getIntent();
                            data.putExtra("OgeIRDeviceModel", mOgeIRDeviceModel);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    });
                } else {
                    // In add mode the result goes out as an EventBus post with tag
                    // PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS instead of an activity result.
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
     * Asks the switch to listen for IR for DURATION. The button stays disabled from before until
     * after, which blocks overlapping requests. When the device accepts, a
     * StartLearnBottomSheetDialog is shown with this activity passed in, and the button changes to
     * its continue-learning label.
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
                StartLearnBottomSheetDialog startLearnDialog = new StartLearnBottomSheetDialog(activity, TVLearnActivity.this, (OgeSwitchModel) mCommonDevice);
                startLearnDialog.getTvDesp().setText(R.string.Infrared_TV_study_list_study_guide);
                startLearnDialog.getIvControl().setImageResource(R.drawable.tv_icon_telecontrol_vertical);
                startLearnDialog.setApplianceType(applicanceType);
                startLearnDialog.show();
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

    /**
     * Handles a learned key coming back as a TVBean under TV_BEAN. An equal row already in the
     * list, matched by TVBean.equals, is removed so the key appears once, at the end. The key is
     * also taken out of mDeleteFanBeans so it is not blanked on save. Learning then restarts, so
     * keys can be taught one after another.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            TVModel.TVBean tvBean = (TVModel.TVBean) data.getSerializableExtra(TV_BEAN);
            if (mTVBeans.contains(tvBean)) {
                mTVBeans.remove(tvBean);
                L.e(TAG, "重复  " + mTVBeans.toString());
            }
            L.i(TAG, "返回的 风扇学习的数据---" + tvBean.toString());
            mTVBeans.add(tvBean);
            mDeleteFanBeans.remove(tvBean);
            notifyDataChange();
            startACLearn();
        }

    }

    /**
     * An empty list hides the RecyclerView and shows the reminder view. Otherwise the list is
     * shown and the adapter is refreshed from mTVBeans.
     */
    private void notifyDataChange() {
        if (mTVBeans.isEmpty()) {
            mRv.setVisibility(View.GONE);
            mLlRemindView.setVisibility(View.VISIBLE);
        } else {
            mRv.setVisibility(View.VISIBLE);
            mLlRemindView.setVisibility(View.GONE);
            mCommonAdapter.notifyDataSetChanged();
        }

    }

}
