/*
 * Lets the user step through the infrared code sets of one air-conditioner brand, try each one on
 * the device and save the one that works. Code sets arrive in one of two ways: pages downloaded by
 * brand through the HTTP SDK, or, in test mode, the SDK's quick-match result. Both are appended to
 * mRCModels. Previous and Next move currentIndex, reset the cool and hot counters, parse the
 * selected set into the codesets cache and then send its power-on code. The grid items send the
 * off code, the on code, or the next cool or hot code from that cache. OK names the selected set
 * and registers it as an IR device, closing the screen on success.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.graphics.drawable.StateListDrawable;
import android.hardware.ConsumerIrManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.SPUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.bean.BaseIRCodeResultListBean;
import com.dalvevio.data.model.OgeBrandModel;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.DrawableUtils;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.CustomRemindDialog;
import com.dalvevio.uilib.CustomRenameDialog;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class ACBrandMatchActivity extends BaseControlActivity {

    /**
     * Appliance type passed to every brand download and stored on the saved device; it is also the
     * default for the applicanceType extra.
     */
    public static final int APPLIANCE_TYPE_AC = 7;

    private static final String TAG = "ACBrandMatchActivity";
    /**
     * Every code set received so far, in arrival order; its indexes match currentIndex and the
     * keys of codesets.
     */
    List<OgeInfraredCodeSet> mRCModels = new ArrayList<>();
    /**
     * Position in mRCModels of the code set on screen. Both bottom-button handlers keep it between
     * 0 and the last set downloaded.
     */
    int currentIndex = 0;
    /**
     * Sets already parsed by handlerDetailOfCodeSet, keyed by their index in mRCModels. Item
     * clicks and autoSendIRCode read only from here, so an index that was never parsed sends
     * nothing.
     */
    Map<Integer, OgeInfraredCodeSet> codesets = new HashMap<>();
    List<ACMenuItem> mItems;
    CommonAdapter<ACMenuItem> mCommonAdapter;
    ConsumerIrManager irManager;
    /**
     * Step used for the next cool command. It starts at 16, indexAdd cycles it from 16 to 30, and
     * updateState sets it back to 16 whenever the selected set changes.
     */
    private int mCoolCommandIndex = 16;
    /**
     * Same cycle and reset as mCoolCommandIndex, for the hot command.
     */
    private int mHotCommandIndex = 16;
    /**
     * Next page to request; it advances only after a successful response that carries data.
     */
    private int mPageNum = 1;
    private int mPageSize = 30;
    OgeBrandModel mBrandItem;
    /**
     * Count reported by the server, or the size of the quick-match list. Compared with
     * mTotalDownload it decides whether more pages remain, and updateBottomButtonState uses it to
     * disable Next.
     */
    private int mTotal = 30;
    /**
     * Number of sets appended so far; the title shows it as the denominator.
     */
    private int mTotalDownload = 0;
    /**
     * Set while a page request is in flight, so that Next does not start a second one.
     */
    private boolean mLoading = false;
    /**
     * When true, code sets come from SeeTimeSmartSDK.getMatchedResult() and no pages are
     * downloaded.
     */
    private boolean TestACControl = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_s_brand_match);
        // Views must be bound first, because the listener setup and initViews dereference these
        // fields.
        Oge_InitBind();
        Oge_InitOnClick();
        initViews();
    }

    /**
     * 绑定id和声明变量
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRv = (RecyclerView) findViewById(R.id.rv);
        mBtnPrevious = (Button) findViewById(R.id.btn_previous);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mTvTest = (TextView) findViewById(R.id.tv_test);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
    }

    /**
     * 添加点击事件
     */
    private void Oge_InitOnClick() {
        mBtnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });

    }


    private void initViews() {
        applicanceType = getIntent().getIntExtra("applicanceType",
                APPLIANCE_TYPE_AC);
        TestACControl = getIntent().getBooleanExtra("TestACControl", false);
        // The guide dialog is prepared while the ACBRAND_REMIND preference is unset or true. Its
        // negative button stores false so later launches skip it; the positive button only
        // dismisses it.
        if ((Boolean) SPUtils.get(activity, ACBRAND_REMIND, true)) {
            final CustomRemindDialog dialog = new CustomRemindDialog(activity);
            dialog.getImageView().setImageResource(R.drawable.s_icon_air_condition);
            dialog.getTextView().setText(R.string.Infrared_add_brand_match_guide_msg);
            dialog.setNagativeButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismisss();
                    SPUtils.put(activity, ACBRAND_REMIND, false);
                }
            });
            dialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismisss();
                }
            });
        }
        mBrandItem = (OgeBrandModel) getIntent().getSerializableExtra("BrandItem");
        // Without a BrandItem extra, a freshly initialised brand model stands in so that later
        // getBrandID and getCurrentLangBrandName calls have an object to use.
        if (mBrandItem == null) {
            mBrandItem = new OgeBrandModel();
            mBrandItem.init();
        }
        mNavBar.setText(mBrandItem.getCurrentLangBrandName(this));
        mBtnPrevious.setBackground(DrawableUtils.createGradientDrawable(this
                , ContextCompat.getColor(this, R.color.btn_bg_disable1)));
        mBtnOk.setBackground(createSelector(
                ContextCompat.getColor(this, R.color.btn_ok_bg)));
        mBtnNext.setBackground(createSelector(
                ContextCompat.getColor(this, R.color.btn_next_bg)));
        setNavBarBackListener(mNavBar);
        //初始化列表
        mItems = ACMenuItem.createBrandMatchMenus(this);
        // Grid positions 1 and 3 are the cool and hot commands, and their titles carry the current
        // step, for example the row text followed by 16.
        ACMenuItem item = mItems.get(3);
        item.setText(getString(R.string.Infrared_study_section2_row2) + mHotCommandIndex);
        item = mItems.get(1);
        item.setText(getString(R.string.Infrared_study_section2_row1) + mCoolCommandIndex);
        mCommonAdapter = new CommonAdapter<ACMenuItem>(this,
                R.layout.rv_item_ac_brand_match_menu, mItems) {

            @Override
            protected void convert(ViewHolder viewHolder, ACMenuItem item, int position) {
                viewHolder.setText(R.id.iv_menu_text, item.getText());
                viewHolder.setImageResource(R.id.iv_menu_icon, item.getResId());
            }
        };
        mCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                vibrator();
                // Only a set that has been parsed into codesets and has a compressed code can be
                // sent; otherwise the tap is ignored after the vibration.
                OgeInfraredCodeSet codeSet = codesets.get(currentIndex);
                if (codeSet == null || codeSet.getCompressCodeSet() == null) {
                    return;
                }
                String value = "";
                // Position 0 is off, 1 is cool, 2 is on and 3 is hot. Cool and hot send the value
                // at the current step and then advance it, so repeated taps send 16, 17 … 30 and
                // then 16 again.
                if (position == 0) {
                    value = codeSet.getOffCodeSetValue();
                } else if (position == 1) {
                    value = codeSet.getCoolCodeSetValue(mCoolCommandIndex);
                    mCoolCommandIndex = indexAdd(mCoolCommandIndex);
                    refreshBtnCool(mCoolCommandIndex);
                } else if (position == 2) {
                    value = codeSet.getOnCodeSetValue();
                } else if (position == 3) {
                    value = codeSet.getHotCodeSetValue(mHotCommandIndex);
                    mHotCommandIndex = indexAdd(mHotCommandIndex);
                    refreshBtnHot(mHotCommandIndex);
                }
                // An empty value, meaning no code exists for that command, shows a debug toast
                // instead of sending anything.
                if (!TextUtils.isEmpty(value)) {
                    sendIRCode(codeSet, value);
                } else {
                    ToastUtils.showDebug(activity, getString(R.string.Show_msg_infrared_detail_none));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Two columns lay the four commands out as a 2×2 grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRv.setLayoutManager(gridLayoutManager);
        mRv.setAdapter(mCommonAdapter);

        // Both branches fill mRCModels and parse index 0. Only the download path later fetches
        // more pages.
        if (!TestACControl) {
            //从brand下载code
            getSimplifyModelsFromBrand(mPageNum, true);
        } else {
            handlerQuickCodeseData(SeeTimeSmartSDK.getInstance().getMatchedResult());
        }
    }

    /**
     * Sends one command. The selected set supplies the send-ready object, its compressed code is
     * replaced with the chosen value, and the SDK sends it to mCommonDevice, cast to
     * OgeSwitchModel. Errors and timeouts only show debug toasts.
     */
    private void sendIRCode(OgeInfraredCodeSet codeSet, final String value) {
        OgeInfraredCodeSet tobeSendCodeset = codeSet.getTobeSendCodeset();
        tobeSendCodeset.setCompressCodeSet(value);
        SeeTimeSmartSDK.sendIRCodeSet((OgeSwitchModel) mCommonDevice, tobeSendCodeset, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
                ToastUtils.showDebug(activity, R.string.Show_msg_op_error);
            }

            @Override
            public void timeout(IRequest request) {
                ToastUtils.showDebug(activity, R.string.Show_msg_op_timeout);
                super.timeout(request);
            }
        });
    }

    /**
     * 刷新制热命令标题
     */
    private void refreshBtnHot(int hotCommandIndex) {
        ACMenuItem item = mItems.get(3);
        item.setText(getString(R.string.Infrared_study_section2_row2) + hotCommandIndex);
        mCommonAdapter.notifyDataSetChanged();
        L.i(TAG, "refreshBtnHot=" + hotCommandIndex);
    }

    /**
     * 刷新制冷命令标题
     * 0x10=16
     * 0x1E=30
     */
    private void refreshBtnCool(int hotCommandIndex) {
        ACMenuItem item = mItems.get(1);
        item.setText(getString(R.string.Infrared_study_section2_row1) + hotCommandIndex);
        mCommonAdapter.notifyDataSetChanged();
        L.i(TAG, "hotCommandIndex=" + hotCommandIndex);
    }

    /**
     * 制作一个selector drawable
     */
    private StateListDrawable createSelector(int color) {
        return DrawableUtils.createSelector(this,
                color
                , ContextCompat.getColor(this, R.color.btn_bg_grey)
                , ContextCompat.getColor(this, R.color.btn_bg_disable1));
    }


    /**
     * 从brand下载code
     */
    private void getSimplifyModelsFromBrand(int pageNum, final boolean isFirstIn) {
        // Cleared in both callbacks, so a failed request does not block later pages. mPageNum is
        // unchanged on error, so the same page is requested again next time.
        mLoading = true;
        // Requests one page of mPageSize (30) AC code sets for the brand. On success the total is
        // recorded and, when it is non-zero and data exists, the page is appended and the counters
        // advance.
        SeeTimeHttpSmartSDK.getCodeSetByBrand(APPLIANCE_TYPE_AC, mBrandItem.getBrandID(), pageNum, mPageSize, new IDataCallBack<BaseIRCodeResultListBean<List<OgeInfraredCodeSet>>>() {
            @Override
            public void onSuccess(BaseIRCodeResultListBean<List<OgeInfraredCodeSet>> result) {
                mLoading = false;
                mTotal = result.getTotal();
                if (result.getTotal() != 0 && result.getData() != null) {
                    mRCModels.addAll(result.getData());
                    mPageNum++;
                    mTotalDownload += result.getData().size();
                    // The title always shows 1 as the position here, even when a later page
                    // arrives; updateBottomButtonState shows the real position after the next
                    // navigation.
                    mNavBar.setText(mBrandItem.getCurrentLangBrandName(activity) + "(" + 1 + "/" + mTotalDownload + ")");
                    // Only the first load parses index 0. Later pages are appended unparsed, and
                    // each set is parsed when navigation reaches it.
                    if (isFirstIn) {
                        handlerDetailOfCodeSet(currentIndex);
                    }
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                mLoading = false;
            }
        });

    }

    /**
     * 快速匹配返回的codeset
     */
    private void handlerQuickCodeseData(List<OgeInfraredCodeSet> codeSets) {
        // Quick-match results arrive all at once, so the total and the downloaded count are both
        // the list size. That keeps the Next condition for fetching more pages false in this mode.
        mTotal = codeSets.size();
        mRCModels.addAll(codeSets);
        handlerDetailOfCodeSet(currentIndex);
        mNavBar.setText(mBrandItem.getCurrentLangBrandName(activity) + "(" + (currentIndex + 1) + "/" + mTotal + ")");
        mTotalDownload = mTotal;
    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_previous:
                // Each bottom button does nothing until at least one set has arrived.
                if (mRCModels.isEmpty()) {
                    return;
                }
                if (currentIndex <= 0) {
                    currentIndex = 0;
                } else {
                    currentIndex--;
                }
                // updateState parses the new set into codesets before autoSendIRCode reads it;
                // reversing the two calls would send nothing for an index not yet visited.
                updateState();
                autoSendIRCode();
                break;
            case R.id.btn_ok:
                if (mRCModels.isEmpty()) {
                    return;
                }
                saveIrDevice();
                break;
            case R.id.btn_next:
                if (mRCModels.isEmpty()) {
                    return;
                }
                // Next stops at the last set downloaded so far.
                if (currentIndex >= mRCModels.size() - 1) {
                    // Pressing Next at the last downloaded set keeps currentIndex there.
                    currentIndex = mRCModels.size() - 1;
                } else {
                    currentIndex++;
                }
                updateState();

                if (!TestACControl) {
                    // Prefetch rule: with 45 sets reported and 30 downloaded, reaching index 29
                    // (the last downloaded) requests page 2 unless a request is already pending.
                    // The set at index 30 then exists once the response arrives.
                    if (!mLoading && currentIndex == mTotalDownload - 1 && mTotalDownload < mTotal) {
                        getSimplifyModelsFromBrand(mPageNum, false);
                    }
                }
                autoSendIRCode();
                break;
        }
    }

    /**
     * 自动发射信号
     */
    private void autoSendIRCode() {
        try {
            // Sends the power-on code of the newly selected set so that the user can see at once
            // whether the air conditioner responds. Any exception is only printed.
            OgeInfraredCodeSet codeSet = codesets.get(currentIndex);
            if (codeSet == null || codeSet.getCompressCodeSet() == null) {
                return;
            }
            String value = codeSet.getOnCodeSetValue();
            if (!TextUtils.isEmpty(value)) {
                sendIRCode(codeSet, value);
            } else {
                ToastUtils.show(activity, R.string.Show_msg_infrared_detail_none);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存ir device
     */
    private void saveIrDevice() {
        // Saves the set on screen; an index beyond the list produces a debug toast instead.
        OgeInfraredCodeSet codeSet = currentIndex < mRCModels.size() ? mRCModels.get(currentIndex) : null;
        if (codeSet == null) {
            ToastUtils.showDebug(this, getString(R.string.Show_msg_study_infrared_none));
            return;
        }
        // The device record takes the set's ID and version, the AC type and the ID of the
        // controlling device. The name is added only after the dialog is confirmed.
        mOgeIRDeviceModel = new OgeIRDeviceModel();
        mOgeIRDeviceModel.setCodesetID(codeSet.getCodeSetID());
        mOgeIRDeviceModel.setApplianceType(APPLIANCE_TYPE_AC);
        mOgeIRDeviceModel.setDeviceID(mCommonDevice.getDeviceID());
        mOgeIRDeviceModel.setCodeSetVersion(codeSet.getCodeSetVersion());
        final CustomRenameDialog dialog = new CustomRenameDialog(activity);
        // The name field starts with the brand name.
        dialog.getEditText().setText(mBrandItem.getCurrentLangBrandName(activity));
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismisss();
                // The dialog is dismissed first, and the save stops whenever validHostName returns
                // true for the entered text.
                if (BaseCompatActivity.validHostName(activity, dialog.getEditText())) {
                    return;
                }
                closeInputMethod(dialog.getEditText());
                // The trimmed text becomes the appliance name before the add request is sent.
                mOgeIRDeviceModel.setApplianceName(dialog.getText().trim());
                SeeTimeSmartSDK.addIRDevice(mOgeIRDeviceModel, new DefaultResponseCallback() {
                    @Override
                    public void before(IRequest request) {
                        super.before(request);
                    }

                    @Override
                    public void error(IRequest request, IResponse response) {
                        super.error(request, response);
                        Toast.makeText(ACBrandMatchActivity.this, R.string.Show_msg_op_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void timeout(IRequest request) {
                        super.timeout(request);
                        Toast.makeText(ACBrandMatchActivity.this, R.string.Show_msg_op_timeout, Toast.LENGTH_SHORT).show();
                    }


                    @Override
                    public void success(IRequest request, IResponse response) {
                        super.success(request, response);
                        Toast.makeText(ACBrandMatchActivity.this, R.string.Show_msg_op_success, Toast.LENGTH_SHORT).show();
                        // On success the screen closes, and an event carrying 0 is posted under
                        // the add-IR-device tag for any subscriber.
                        finish();
                        EventBus
                                .getDefault()
                                .post(Integer.valueOf(0), "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS");
                    }

                    @Override
                    public void after(IRequest request) {
                        super.after(request);
                    }
                });
            }
        });
    }


    /**
     * 更新状态
     */
    private void updateState() {
        //刷新制冷和制热命令
        mCoolCommandIndex = 16;
        // Both counters restart at 16, so a newly selected set is tried from its first step.
        mHotCommandIndex = 16;
        refreshBtnCool(mCoolCommandIndex);
        refreshBtnHot(mHotCommandIndex);
        //刷新底部按钮
        updateBottomButtonState();
        // Parsing here fills codesets for the new index, which the send paths require.
        handlerDetailOfCodeSet(currentIndex);
    }

    /**
     * 处理遥控的详情
     */
    private void handlerDetailOfCodeSet(int currentIndex) {
        try {
            // Indexes outside the range checked here are logged and skipped; any exception from
            // the list access or parsing is caught and printed.
            if (currentIndex < 0 || currentIndex > mRCModels.size()) {
                L.e(TAG, "handlerDetailOfCodeSet currentIndex<0||currentIndex>mRCModels.size() currentIndex=" + currentIndex);
                return;
            }
            OgeInfraredCodeSet codeset = mRCModels.get(currentIndex);
            if (codeset == null) {
                return;
            }
            L.i(TAG, "handlerDetailOfCodeSet=" + codeset.getCodeSetID());
            // The set is cached before parsing, so the entry exists even if parseDetailCommands
            // throws.
            codesets.put(currentIndex, codeset);

            // Prepares the per-command values that getOnCodeSetValue, getOffCodeSetValue and the
            // cool and hot getters return.
            codeset.parseDetailCommands();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void updateBottomButtonState() {
        if (mRCModels.size() == 0) {
            // With nothing loaded, the title is the brand name alone and the buttons keep their
            // current state.
            mNavBar.setText(mBrandItem.getCurrentLangBrandName(activity));
        } else {
            mNavBar.setText(mBrandItem.getCurrentLangBrandName(activity) + "(" + (currentIndex + 1) + "/" + mTotalDownload + ")");
            // Previous is disabled and greyed at the first set and enabled with the active colour
            // anywhere else.
            if (currentIndex == 0) {
                mBtnPrevious.setEnabled(false);
                mBtnPrevious.setBackground(DrawableUtils.createGradientDrawable(this
                        , ContextCompat.getColor(this, R.color.btn_bg_disable1)));
            } else {
                mBtnPrevious.setEnabled(true);
                mBtnPrevious.setBackground(createSelector(
                        ContextCompat.getColor(this, R.color.btn_next_bg)));
            }

            // Next is disabled only at index mTotal - 1, the last set the server reports, not the
            // last one downloaded, so it stays enabled while more pages can be fetched.
            if (currentIndex == mTotal - 1) {
                mBtnNext.setBackground(DrawableUtils.createGradientDrawable(this
                        , ContextCompat.getColor(this, R.color.btn_bg_disable1)));
                mBtnNext.setEnabled(false);
            } else {
                mBtnNext.setBackground(createSelector(
                        ContextCompat.getColor(this, R.color.btn_next_bg)));
                mBtnNext.setEnabled(true);
            }
        }
    }

    /**
     * Parses a comma-separated list and skips its first two values. Each remaining value is
     * multiplied by 26.3 and rounded, so "a,b,100,50" yields {2630, 1315}. The pattern is
     * transmitted at 38000 Hz only when the device has an IR emitter.
     */
    public void sendData(String datas) {
        int _intervalLength = 0;
        String[] nums = datas.split(",");
        int[] irpContent = new int[nums.length - 2];
        for (int i = 0; i < irpContent.length; i++) {
            _intervalLength = Integer.parseInt(nums[i + 2]);

            irpContent[i] = (int) Math.round(_intervalLength * 26.3);
        }
        if (irManager.hasIrEmitter()) {
            irManager.transmit(38000, irpContent);
        }
    }

    /**
     * Advances a cool or hot step within 16 to 30: 29 becomes 30, and 30 wraps to 0x10 (16).
     */
    public int indexAdd(int index) {
        if (index == 30) {
            index = 0x10;
        } else {
            index++;
        }
        return index;
    }

    private OgeIRDeviceModel mOgeIRDeviceModel;

    NavigationBar mNavBar;
    RecyclerView mRv;
    Button mBtnPrevious;
    Button mBtnOk;
    Button mBtnNext;
    TextView mTvTest;
    LinearLayout mLlBottom;

    /**
     * Preference key that records whether the brand-match guide dialog should be shown.
     */
    public static final String ACBRAND_REMIND = "ACBRAND_REMIND";

    private int applicanceType = APPLIANCE_TYPE_AC;
}
