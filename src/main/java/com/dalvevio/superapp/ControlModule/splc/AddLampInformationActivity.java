/*
 * Collects a new lamp's type, name, number and remark for one route of an SPLC device. It writes
 * the lamp number to the device as its address, then adds the lamp to the stored layout and
 * uploads that layout. initView reads the route from the intent, builds the grid of type icons and
 * wires the nav bar's right button to addLamp. addLamp checks the input and calls
 * SeeTimeSmartSDK.setDeviceAddress. Only when that succeeds does it edit the layout from
 * SplcManager.getResultBean and upload it; the layout is stored back and RESULT_OK returned only
 * after the upload succeeds.
 */
package com.dalvevio.superapp.ControlModule.splc;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevio.MyApplication;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.bean.DownloadLampIcoResponse;
import com.dalvevio.data.bean.DownloadLayoutResponse;
import com.dalvevio.data.bean.LayoutContent;
import com.dalvevio.data.bean.LayoutItemsBean;
import com.dalvevio.data.bean.UploadLayoutReq;
import com.dalvevio.data.bean.UploadResponse;
import com.dalvevio.data.model.OgeSplcModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AddLampInformationActivity extends BaseControlActivity {
    /**
     * Request code matched in onActivityResult; a RESULT_OK result carrying the "remark" extra
     * fills mTvRemark.
     */
    public static final int SET_REMARK_RESULT_CODE = 2000;
    private static final String TAG = "AddLampInformationActivity";
    /**
     * Lamps already stored for the current route, gathered in initView by matching line number.
     */
    private List<LayoutContent.LampListBean> mList = new ArrayList<>();
    /**
     * The lamp entry appended on the first successful address write, kept so a later attempt edits
     * it instead of appending another.
     */
    private LayoutContent.LampListBean mLampListBean;
    /**
     * False until the first successful address write. After that, a retry (for example after a
     * failed upload) takes the update branch in addLamp.
     */
    private boolean haveToSend;
    private List<DownloadLampIcoResponse.ResultBean.LampTypeListBean> mLampTypeList;
    private CommonAdapter<DownloadLampIcoResponse.ResultBean.LampTypeListBean> mCommonAdapter;
    OgeSplcModel mDevice;
    /**
     * -1 means no type chosen yet, and addLamp refuses to proceed. The adapter compares each
     * icon's type with this value to decide which icon is drawn as selected.
     */
    private int lampType = -1;
    private int mNumber;
    private int mRoute;
    private List<LayoutContent.LampListBean> mLampList;
    /**
     * The layout detail appended alongside mLampListBean, reused on retries for the same reason.
     */
    private LayoutItemsBean.LayoutDetailsBean mLayoutDetailsBean;
    NavigationBar mNavBar;
    RecyclerView mRecycleview;
    EditText mTvLampName;
    EditText mTvNumber;
    EditText mTvRemark;
    TextView mTvRoute;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRecycleview = (RecyclerView) findViewById(R.id.recycleview);
        mTvLampName = (EditText) findViewById(R.id.tv_lamp_name);
        mTvNumber = (EditText) findViewById(R.id.tv_number);
        mTvRemark = (EditText) findViewById(R.id.tv_remark);
        mTvRoute = (TextView) findViewById(R.id.tv_route);
    }

    private void Oge_InitOnClick() {
        findViewById(R.id.rl_edit_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.rl_remark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setStatusBarTranslucent();
        setContentView(R.layout.activity_add_lamp_information);
        Oge_InitBind();
        Oge_InitOnClick();

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        initView();
    }

    private void initView() {
        // Both extras fall back to 1 when the intent does not carry them.
        mNumber = getIntent().getIntExtra("number", 1);
        mRoute = getIntent().getIntExtra("route", 1);
        mTvRoute.setText(mRoute + "路");
        // mCommonDevice comes from BaseControlActivity; the cast requires it to be an
        // OgeSplcModel.
        mDevice = (OgeSplcModel) mCommonDevice;
        mLampTypeList = MyApplication.getInstance().getLampTypeList();
        mLampList = SplcManager.getResultBean(mCommonDevice).getLayoutContent().getLampList();

        for (int i = 0; i < mLampList.size(); i++) {
            if (mLampList.get(i).getLineNo() == mRoute) {
                mList.add(mLampList.get(i));
            }
        }
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {

            @Override
            public void onNavBackClick() {
                finish();
            }
        });

        mCommonAdapter = new CommonAdapter<DownloadLampIcoResponse.ResultBean.LampTypeListBean>(this, R.layout.rv_item_lamp_type, mLampTypeList) {
            @Override
            protected void convert(ViewHolder holder, final DownloadLampIcoResponse.ResultBean.LampTypeListBean lampTypeListBean, final int position) {
                try {
                    String strBase64;
                    if (lampTypeListBean.getLampType() == lampType) {
                        // Icon strings hold a prefix, a comma and a Base64 payload; index 1 takes
                        // the text after the first comma. A string with no comma throws, the catch
                        // below swallows it, and that cell keeps no image.
                        strBase64 = lampTypeListBean.getLampSelectIco().split(",")[1];
                    } else {
                        strBase64 = lampTypeListBean.getLampIco().split(",")[1];
                    }
                    // Flag 0 is Base64.DEFAULT.
                    byte[] decode = Base64.decode(strBase64, 0);
                    holder.setImageBitmap(R.id.iv_icon, BitmapFactory.decodeByteArray(decode, 0, decode.length));
                    holder.getView(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Redrawing every cell makes the newly chosen icon use its selected
                            // image and the previous one revert.
                            lampType = lampTypeListBean.getLampType();
                            mCommonAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Type icons are laid out five per row.
        mRecycleview.setLayoutManager(new GridLayoutManager(this, 5));
        mRecycleview.setAdapter(mCommonAdapter);

        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLamp();
            }
        });
    }

    private void addLamp() {
        // Checks run in order: type chosen, name non-empty, number non-empty, number numeric. Each
        // failure shows a toast and returns before the loading indicator appears.
        if (lampType == -1) {
            ToastUtils.newToast(AddLampInformationActivity.this, "请选择灯具类型");
            return;
        }
        final String lampName = mTvLampName.getText().toString();
        if (TextUtils.isEmpty(lampName)) {
            ToastUtils.newToast(AddLampInformationActivity.this, "灯具名称不能为空");
            return;
        }
        final String number = mTvNumber.getText().toString();
        if (TextUtils.isEmpty(number)) {
            ToastUtils.newToast(AddLampInformationActivity.this, "灯具编号不能为空");
            return;

        }
        // setLineNo is applied to the object returned by copy(), and that object is what the
        // address call receives.
        OgeSplcModel mSplcDevice = mDevice.copy();
        mSplcDevice.setLineNo(mRoute);
        // The number must parse as an int before anything is sent.
        final int lampNo;
        try {
            // For example "12" gives 12, while "12a" or a value beyond int range is rejected here.
            lampNo = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            ToastUtils.newToast(AddLampInformationActivity.this, "灯具编号格式不正确");
            return;
        }
        showLoading();
        SeeTimeSmartSDK.setDeviceAddress(mSplcDevice, lampNo, new DefaultResponseCallback() {
            @Override
            public void timeout(IRequest request) {
                // Timeout and error only close the loading indicator; the layout is not touched
                // and the screen stays open.
                super.timeout(request);
                closeLoading();
            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
                closeLoading();
            }

            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
                // The new entries are added to the lists taken from this bean, and the same bean
                // is uploaded and then stored back.
                final DownloadLayoutResponse.ResultBean resultBean = SplcManager.getResultBean(mCommonDevice);

                // The first success appends new lamp and layout entries; later successes only
                // rewrite the saved ones, so repeated taps do not add duplicates.
                if (!haveToSend) {
                    haveToSend = true;
                    List<LayoutContent.LampListBean> lampList = resultBean.getLayoutContent().getLampList();
                    mLampListBean = new LayoutContent.LampListBean();
                    mLampListBean.setLineNo(mRoute);
                    // number already parsed above, so valueOf cannot throw here.
                    mLampListBean.setLampNo(Integer.valueOf(number));
                    mLampListBean.setLampType(lampType);
                    mLampListBean.setLampName(lampName);
                    mLampListBean.setRemark(mTvRemark.getText().toString());
                    lampList.add(mLampListBean);

                    // Only the first layout item receives the new detail, so getLayoutItems() must
                    // hold at least one item.
                    List<LayoutItemsBean.LayoutDetailsBean> layoutDetails = resultBean.getLayoutContent().getLayoutItems().get(0).getLayoutDetails();
                    mLayoutDetailsBean = new LayoutItemsBean.LayoutDetailsBean();
                    mLayoutDetailsBean.setLineNo(mRoute);
                    mLayoutDetailsBean.setLampNo(Integer.valueOf(number));
                    // The order is one past the current count; with 3 existing details the new one
                    // gets 4.
                    mLayoutDetailsBean.setListOrder(layoutDetails.size() + 1);
                    // The new lamp starts at position (0, 0) in the layout pattern.
                    mLayoutDetailsBean.setPatternX(0);
                    mLayoutDetailsBean.setPatternY(0);

                    layoutDetails.add(mLayoutDetailsBean);

                    resultBean.getLayoutContent().getLayoutItems().get(0).setLayoutDetails(layoutDetails);
                } else {
                    // Retry branch: updates number, type and name of the saved lamp, and line and
                    // number of the saved detail. Remark and list order keep the values set on the
                    // first success.
                    mLampListBean.setLampNo(Integer.valueOf(number));
                    mLampListBean.setLampType(lampType);
                    mLampListBean.setLampName(lampName);

                    mLayoutDetailsBean.setLineNo(mRoute);
                    mLayoutDetailsBean.setLampNo(Integer.valueOf(number));
                }

                // The whole layout content is uploaded together with the device ID.
                UploadLayoutReq uploadLayoutReq = new UploadLayoutReq();
                uploadLayoutReq.setLayoutContent(resultBean.getLayoutContent());
                uploadLayoutReq.setDID(mCommonDevice.getDeviceID());
                //上传布局图到服务器
                SeeTimeHttpSmartSDK.uploadLayoutContent(uploadLayoutReq, new IDataCallBack<UploadResponse>() {
                    @Override
                    public void onSuccess(UploadResponse uploadLayoutResponse) {
                        closeLoading();
                        // The layout is stored and RESULT_OK returned only once the server accepts
                        // the upload.
                        SplcManager.setResultBean(AddLampInformationActivity.this, mCommonDevice, resultBean);
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }

                    @Override
                    public void onError(int code, String message) {
                        // On upload failure the screen stays open with haveToSend still true, so
                        // the next tap updates the entries already added.
                        ToastUtils.newToast(AddLampInformationActivity.this, message);
                        closeLoading();
                    }
                });

            }
        });
    }

    public void onViewClicked(View view) {
        int viewId = view.getId();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are logged and ignored.
        if (resultCode != RESULT_OK) {
            L.e(TAG, "resultCode!=RESULT_OK");
            return;
        }
        switch (requestCode) {
            case SET_REMARK_RESULT_CODE:
                String remark = data.getStringExtra("remark");
                mTvRemark.setText(remark);
                break;
        }
    }
}
