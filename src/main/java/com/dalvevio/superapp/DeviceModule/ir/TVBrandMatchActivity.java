/*
 * Lets the user step through a brand's infrared code sets one at a time, firing each set's
 * power-on code at the device, and save the set that works as a new IR device. At start the screen
 * either pages code sets for the brand from SeeTimeHttpSmartSDK or, when the TestACControl extra
 * is set, takes SeeTimeSmartSDK's matched result whole. Next and Previous move currentIndex over
 * mRCModels. updateState and handlerDetailOfCodeSet then parse the selected set into
 * currentTVModel, which both the key grid and autoSendIRCode read. Ok builds an OgeIRDeviceModel
 * from the current set and, once a name is entered, registers it and posts a success event.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.graphics.drawable.StateListDrawable;
import android.hardware.ConsumerIrManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.SPUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.bean.BaseIRCodeResultListBean;
import com.dalvevio.data.bean.GetInfraredCodeSetInfoBean;
import com.dalvevio.data.model.OgeBrandModel;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.DeviceModule.ir.bean.TVModel;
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

/**
 * @description TV搜索匹配界面
 */
public class TVBrandMatchActivity extends BaseControlActivity {
    Button mBtnPrevious;
    Button mBtnOk;
    Button mBtnNext;
    TextView mTvTest;
    TextView mTvBrandMatch;
    LinearLayout mLlBottom;
    ConsumerIrManager irManager;
    NavigationBar mNavBar;
    private static final String TAG = "TVBrandMatchActivity";
    /**
     * Preference key for whether the brand-match guide dialog is offered. It defaults to true and
     * becomes false when the user picks the dialog's negative button.
     */
    public final static String TVBRAND_REMIND = "TVBRAND_REMIND";
    /**
     * 当前品牌信息
     */
    OgeBrandModel mBrandItem;

    /**
     * Code sets downloaded so far, in server order. currentIndex indexes into this list, and
     * paging only appends to it, so earlier indexes keep their entries.
     */
    List<OgeInfraredCodeSet> mRCModels = new ArrayList<>();

    /**
     * 当前匹配索引
     */
    int currentIndex = 0;
    /**
     * 当前RC的匹配信息
     */
    Map<Integer, OgeInfraredCodeSet> codesets = new HashMap<>();

    RecyclerView mRv;
    List<ACMenuItem> mItems;
    CommonAdapter<ACMenuItem> mCommonAdapter;
    /**
     * Built by saveIrDevice and completed with the typed name inside the rename dialog's callback.
     */
    private OgeIRDeviceModel mOgeIRDeviceModel;

    /**
     * Next page to request. It starts at 1 and advances only after a page that arrives with data.
     */
    private int mPageNum = 1;
    private int mPageSize = 30;
    /**
     * Total reported by the server, or the size of the matched list in test mode. It starts at 30
     * until the first response replaces it, and it bounds both further paging and when Next is
     * disabled.
     */
    private int mTotal = 30;
    /**
     * Number of code sets appended so far. Example: with mTotal 45 and page size 30, this is 30
     * after page 1, so reaching index 29 requests page 2.
     */
    private int mTotalDownload = 0;
    /**
     * True while a page request is in flight, so Next does not start a second request.
     */
    private boolean mLoading = false;
    /**
     * When true, the code sets come from the SDK's matched result instead of brand paging, and no
     * further pages are loaded.
     */
    private boolean TestACControl = false;
    /**
     * Overwritten from the intent in initViews. Value 2 selects the TV icon and texts, and any
     * other value selects the set-top-box ones.
     */
    private int applicanceType = 7;

    /**
     * Looks up the layout's views. It must run after setContentView and before anything reads
     * these fields.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRv = (RecyclerView) findViewById(R.id.rv);
        mBtnPrevious = (Button) findViewById(R.id.btn_previous);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mTvTest = (TextView) findViewById(R.id.tv_test);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mTvBrandMatch = (TextView) findViewById(R.id.tv_brand_match);
    }

    /**
     * Routes all three bottom buttons to onViewClicked, which tells them apart by view id.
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

    /**
     * Order matters here: the layout is set, the views are bound and the listeners attached, and
     * only then does initViews run, since it reads those fields and starts loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_s_brand_match);
        Oge_InitBind();
        Oge_InitOnClick();
        initViews();
    }

    /**
     * @description 初始化控件
     */
    private void initViews() {
        // Defaults to 2 when the extra is absent, which takes the TV branch of every
        // applicanceType check.
        applicanceType = getIntent().getIntExtra("applicanceType", 2);
        TestACControl = getIntent().getBooleanExtra("TestACControl", false);
        // The guide keeps being offered until the negative button stores false under
        // TVBRAND_REMIND; the positive button only closes it for this visit.
        Boolean TVBrandisRemind = (Boolean) SPUtils.get(activity, TVBRAND_REMIND, true);
        if (TVBrandisRemind) {
            CustomRemindDialog dialog = new CustomRemindDialog(activity);
            if (applicanceType == 2) {
                dialog.getImageView().setImageResource(R.drawable.tv_icon_condition);
            } else {
                dialog.getImageView().setImageResource(R.drawable.tv_stb_normal);
            }
            dialog.getTextView().setText(R.string.Infrared_TV_add_brand_match_guide_msg);
            dialog.setNagativeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismisss();
                    SPUtils.put(activity, TVBRAND_REMIND, false);
                }
            });
            dialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismisss();
                }
            });
        }

        // Without a BrandItem extra, a fresh model is initialised so that later name and ID
        // lookups have an object to call.
        mBrandItem = (OgeBrandModel) getIntent().getSerializableExtra("BrandItem");
        if (mBrandItem == null) {
            mBrandItem = new OgeBrandModel();
            mBrandItem.init();
        }
        mNavBar.setText(mBrandItem.getCurrentLangBrandName(this));
        if (applicanceType == 2) {
            mTvBrandMatch.setText(R.string.Infrared_TV_add_brand_match_top_describe);
        } else {
            mTvBrandMatch.setText(R.string.Infrared_SetTopBox_add_brand_match_top_describe);
        }
        // Previous starts with the disabled look, because the first code set is shown first.
        mBtnPrevious.setBackground(DrawableUtils.createGradientDrawable(this, ContextCompat.getColor(this, R.color.btn_bg_disable1)));
        mBtnOk.setBackground(createSelector(ContextCompat.getColor(this, R.color.btn_ok_bg)));
        mBtnNext.setBackground(createSelector(ContextCompat.getColor(this, R.color.btn_next_bg)));
        setNavBarBackListener(mNavBar);
        mItems = ACMenuItem.createTVBrandMatchMenus(this, applicanceType);
        mCommonAdapter = new CommonAdapter<ACMenuItem>(this, R.layout.rv_item_ac_brand_match_menu, mItems) {
            @Override
            protected void convert(ViewHolder holder, ACMenuItem item, int position) {
                holder.setText(R.id.iv_menu_text, item.getText());
                holder.setImageResource(R.id.iv_menu_icon, item.getResId());
            }
        };
        // Tapping a key sends that key's code from currentTVModel, but only once
        // handlerDetailOfCodeSet has stored a code set with a compressed set for currentIndex.
        // Positions 0 to 3 map to power on, mute, channel up and channel down; any other position
        // leaves value empty, which shows the no-code toast.
        mCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                vibrator();
                String value = "";
                OgeInfraredCodeSet ogeInfraredCodeSet = codesets.get(currentIndex);
                if (ogeInfraredCodeSet != null && ogeInfraredCodeSet.getCompressCodeSet() != null) {
                    if (position == 0) {
                        value = currentTVModel.getOnCodeSetValue();
                    } else if (position == 1) {
                        value = currentTVModel.getMuteCodeSetValue();
                    } else if (position == 2) {
                        value = currentTVModel.getChannelAdd();
                    } else if (position == 3) {
                        value = currentTVModel.getChannelSub();
                    }
                    if (!TextUtils.isEmpty(value)) {
                        sendIRCode(ogeInfraredCodeSet, value);
                    } else {
                        ToastUtils.showDebug(activity, getString(R.string.Show_msg_infrared_code_none));
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Lays the key grid out in two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRv.setLayoutManager(gridLayoutManager);
        mRv.setAdapter(mCommonAdapter);
        // Normal mode starts paging at page 1 with isFirstLoad set; test mode uses the SDK's
        // matched list as it is.
        if (!TestACControl) {
            getSimplifyModelsFromBrand(mPageNum, true);
        } else {
            handlerQuickCodeseData(SeeTimeSmartSDK.getInstance().getMatchedResult());
        }
    }

    /**
     * Sends one key: the code set returned by getTobeSendCodeset gets the key's value as its
     * compressed code and goes out through mCommonDevice, cast to OgeSwitchModel.
     */
    private void sendIRCode(OgeInfraredCodeSet ogeInfraredCodeSet, String value) {
        OgeInfraredCodeSet copyCodeset = ogeInfraredCodeSet.getTobeSendCodeset();
        copyCodeset.setCompressCodeSet(value);
        // Errors and timeouts only show debug toasts; success does nothing beyond the default
        // callback.
        SeeTimeSmartSDK.sendIRCodeSet((OgeSwitchModel) mCommonDevice, copyCodeset, new DefaultResponseCallback() {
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
     * @description 根据颜色 制作按钮点击的背景颜色
     */
    private StateListDrawable createSelector(int color) {
        // Passes the button colour together with btn_bg_grey and btn_bg_disable1 to DrawableUtils
        // to build the state-based background.
        return DrawableUtils.createSelector(this, color, ContextCompat.getColor(this, R.color.btn_bg_grey), ContextCompat.getColor(this, R.color.btn_bg_disable1));
    }

    /**
     * @description 从品牌 获取品牌简单信息列表
     */
    private void getSimplifyModelsFromBrand(int pageNum, boolean isFirstLoad) {
        // Set before the request so onViewClicked will not ask for another page in the meantime.
        // Both callbacks clear it.
        mLoading = true;
        SeeTimeHttpSmartSDK.getCodeSetByBrand(applicanceType, mBrandItem.getBrandID(), pageNum, mPageSize, new IDataCallBack<BaseIRCodeResultListBean<List<OgeInfraredCodeSet>>>() {
            @Override
            public void onSuccess(BaseIRCodeResultListBean<List<OgeInfraredCodeSet>> ogeRcModelListResult) {
                mLoading = false;
                // mTotal is taken from every response, even one that carries no data.
                mTotal = ogeRcModelListResult.getTotal();
                // A zero total or a null data list changes nothing else, so mPageNum and
                // mTotalDownload stay as they were.
                if (ogeRcModelListResult.getTotal() != 0 && ogeRcModelListResult.getData() != null) {
                    mRCModels.addAll(ogeRcModelListResult.getData());
                    mPageNum++;
                    mTotalDownload += ogeRcModelListResult.getData().size();
                    mNavBar.setText(mBrandItem.getCurrentLangBrandName(activity) + "(1" + "/" + mTotalDownload + ")");
                    // Re-parses the entry at currentIndex. On the first page this fills
                    // currentTVModel before autoSendIRCode reads it.
                    handlerDetailOfCodeSet(currentIndex);
                    // Only the first load fires the power code automatically; for later pages,
                    // Next has already sent the code for the entry the user is on.
                    if (isFirstLoad) {
                        autoSendIRCode();
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                mLoading = false;
            }
        });
    }

    private void handlerQuickCodeseData(List<OgeInfraredCodeSet> quickCodesets) {
        // The whole matched list counts as downloaded, and TestACControl also blocks paging, so
        // Next never requests more in this mode.
        mTotal = quickCodesets.size();
        mRCModels.addAll(quickCodesets);
        handlerDetailOfCodeSet(currentIndex);
        mNavBar.setText(mBrandItem.getCurrentLangBrandName(activity) + "(" + (currentIndex + 1) + "/" + mTotal + ")");
        mTotalDownload = mTotal;
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                if (mRCModels.isEmpty()) {
                    return;
                }
                // Next stops at the last entry downloaded so far.
                if (currentIndex >= mRCModels.size() - 1) {
                    // At the end the index is clamped, and the same entry's power code is sent
                    // again below.
                    currentIndex = mRCModels.size() - 1;
                } else {
                    currentIndex++;
                }
                updateState();
                // Fetches the next page when the user lands on the last downloaded entry and the
                // server reported more. Example: with 30 downloaded and mTotal 45, moving to index
                // 29 requests page 2, whose entries are appended at indexes 30 to 44.
                if (!TestACControl && !mLoading && currentIndex == mTotalDownload - 1 && mTotalDownload < mTotal) {//到最底要加载
                    getSimplifyModelsFromBrand(mPageNum, false);
                }
                // Runs after updateState so that currentTVModel already belongs to the new index.
                autoSendIRCode();
                break;
            case R.id.btn_ok:
                if (mRCModels.isEmpty()) {
                    return;
                }
                saveIrDevice();
                break;
            case R.id.btn_previous:
                if (mRCModels.isEmpty()) {
                    return;
                }
                // Clamped at the first entry; its power code is still re-sent below.
                if (currentIndex <= 0) {
                    currentIndex = 0;
                } else {
                    currentIndex--;
                }
                updateState();
                autoSendIRCode();
                break;
        }
    }

    /**
     * Sends the power-on code from currentTVModel using the entry at currentIndex. Any exception,
     * such as an out-of-range index, is caught and printed, and then nothing is sent.
     */
    private void autoSendIRCode() {
        try {
            OgeInfraredCodeSet ogeInfraredCodeSet = mRCModels.get(currentIndex);
            String value = currentTVModel.getOnCodeSetValue();
            if (!TextUtils.isEmpty(value)) {
                sendIRCode(ogeInfraredCodeSet, value);
            } else {
                ToastUtils.show(activity, R.string.Show_msg_infrared_detail_none);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveIrDevice() {
        // This local name shadows the codesets map field.
        OgeInfraredCodeSet codesets = mRCModels.get(currentIndex);
        if (codesets == null) {
            ToastUtils.showDebug(this, getString(R.string.Show_msg_study_infrared_none));
            return;
        }
        mOgeIRDeviceModel = new OgeIRDeviceModel();
        mOgeIRDeviceModel.setCodesetID(codesets.getCodeSetID());
        mOgeIRDeviceModel.setApplianceType(applicanceType);
        mOgeIRDeviceModel.setDeviceID(mCommonDevice.getDeviceID());
        mOgeIRDeviceModel.setCodeSetVersion(codesets.getCodeSetVersion());
        // The name field starts out with the brand's display name.
        final CustomRenameDialog dialog = new CustomRenameDialog(activity);
        dialog.getEditText().setText(mBrandItem.getCurrentLangBrandName(activity));
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismisss();
                // When validHostName returns true, the method stops here after the dialog has
                // already been dismissed, so nothing is saved.
                if (BaseCompatActivity.validHostName(activity, dialog.getEditText())) {
                    return;
                }
                closeInputMethod(dialog.getEditText());
                mOgeIRDeviceModel.setApplianceName(dialog.getText().trim());
                SeeTimeSmartSDK.addIRDevice(mOgeIRDeviceModel, new DefaultResponseCallback() {
                    @Override
                    public void before(IRequest request) {
                        super.before(request);

                    }

                    @Override
                    public void error(IRequest request, IResponse response) {
                        super.error(request, response);
                        Toast.makeText(TVBrandMatchActivity.this, R.string.Show_msg_op_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void timeout(IRequest request) {
                        super.timeout(request);
                        Toast.makeText(TVBrandMatchActivity.this, R.string.Show_msg_op_timeout, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(IRequest request, IResponse response) {
                        super.success(request, response);
                        Toast.makeText(TVBrandMatchActivity.this, R.string.Show_msg_op_success, Toast.LENGTH_SHORT).show();
                        // Closes the screen and posts 0 under the add-IR-device tag, so
                        // subscribers to that tag can react.
                        finish();
                        EventBus.getDefault().post(0, "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS");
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
     * @description 更新数据，RecyclerView, 按钮状态
     */
    private void updateState() {
        // Button state and the title counter are refreshed first, and then the entry at
        // currentIndex is re-parsed.
        updateBottomButtonState();
        handlerDetailOfCodeSet(currentIndex);
    }

    /**
     * @description 处理RCMdels
     */
    private void handlerDetailOfCodeSet(final int currentIndex) {
        try {
            // Indexes that fail this check are logged and ignored. Any exception from the lookup
            // or the parsing below is caught and printed.
            if (currentIndex < 0 || currentIndex > mRCModels.size()) {
                L.e(TAG, "handlerDetailOfCodeSet currentIndex<0||currentIndex>mRCModels.size() currentIndex=" + currentIndex);
                return;
            }

            OgeInfraredCodeSet codesetItem = mRCModels.get(currentIndex);
            if (codesetItem == null) {
                return;
            }
            L.i(TAG, "handlerDetailOfCodeSet=" + codesetItem.getCodeSetID());
            // Stores the set for this index so the key grid can check that the current entry has a
            // compressed set before sending.
            codesets.put(currentIndex, codesetItem);
            // Replaces currentTVModel, which key taps and autoSendIRCode read.
            currentTVModel = parseFANModelFromCodeset(codesetItem);
            GetInfraredCodeSetInfoBean codeSetInfoBean = new GetInfraredCodeSetInfoBean();
            codeSetInfoBean.setCodeSetID(codesetItem.getCodeSetID());
            codeSetInfoBean.setCodeSetVersion("");
            codeSetInfoBean.setCompressStyle(2);
            //更新状态
            mItems = ACMenuItem.createTVBrandMatchMenus(this, applicanceType);
            mCommonAdapter.getDatas().clear();
            mCommonAdapter.getDatas().addAll(mItems);
            mCommonAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts as an empty TVModel so that reads before the first parse have an object. Its getters
     * supply the code value for each key.
     */
    private TVModel currentTVModel = new TVModel();

    /**
     * Compress type 0 parses the original code set JSON, and any other type parses the compressed
     * set. A parse failure is logged and yields an empty TVModel.
     */
    public TVModel parseFANModelFromCodeset(OgeInfraredCodeSet codesetItem) {
        try {
            if (codesetItem.getCompressType() == 0) {
                return new Gson().fromJson(codesetItem.getOriginalCodeSet(), TVModel.class);
            }
            return new Gson().fromJson(codesetItem.getCompressCodeSet(), TVModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            return new TVModel();
        }
    }


    /**
     * @description 更新底部按钮状态
     */
    public void updateBottomButtonState() {
        // With nothing loaded, only the brand name is shown and the buttons keep their current
        // state.
        if (mRCModels.size() == 0) {
            mNavBar.setText(mBrandItem.getCurrentLangBrandName(activity));
        } else {
            // The counter shows the position over the downloaded count; for example, index 4 with
            // 30 downloaded reads (5/30).
            mNavBar.setText(mBrandItem.getCurrentLangBrandName(activity) + "(" + (currentIndex + 1) + "/" + mTotalDownload + ")");
            if (currentIndex == 0) {
                mBtnPrevious.setEnabled(false);
                mBtnPrevious.setBackground(DrawableUtils.createGradientDrawable(this, ContextCompat.getColor(this, R.color.btn_bg_disable1)));
            } else {
                mBtnPrevious.setEnabled(true);
                mBtnPrevious.setBackground(createSelector(ContextCompat.getColor(this, R.color.btn_next_bg)));
            }

            // Next is disabled only at the last of mTotal entries, not the last downloaded one, so
            // it stays active while more pages can still be fetched.
            if (currentIndex == mTotal - 1) {
                mBtnNext.setBackground(DrawableUtils.createGradientDrawable(this, ContextCompat.getColor(this, R.color.btn_bg_disable1)));
                mBtnNext.setEnabled(false);
            } else {
                mBtnNext.setBackground(createSelector(ContextCompat.getColor(this, R.color.btn_next_bg)));
                mBtnNext.setEnabled(true);
            }
        }
    }

    /**
     * @description 发送数据
     */
    public void sendData(String posttt) {
        // Splits a comma-separated list, skips its first two fields, and multiplies each remaining
        // integer by 26.3, rounded, to build the pattern. Example: "a,b,10,20" gives [263, 526].
        // The pattern is transmitted with a 38000 Hz carrier, and only when the device reports an
        // IR emitter.
        String[] timeLine = posttt.split(",");
        int[] pattern = new int[timeLine.length - 2];
        for (int i = 0; i < pattern.length; i++) {
            pattern[i] = (int) Math.round(Integer.parseInt(timeLine[i + 2]) * 26.3);
        }
        if (irManager.hasIrEmitter()) {
            irManager.transmit(38000, pattern);
        }
    }
}
