/*
 * Edits a single lamp, identified by the line number and lamp number of the layout entry passed in
 * the intent. It works on the device's cached layout result from SplcManager: it finds the lamp in
 * the shared lamp list and in every layout item's details, and shows its name, number, route,
 * remark, type and the layouts that hold it. Complete validates the input, writes the changes into
 * that shared result in place and uploads the whole layout content. Delete removes the lamp and
 * uploads the same way. On upload success the result is cached again through SplcManager and the
 * screen closes.
 */
package com.dalvevio.superapp.ControlModule.splc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevio.MyApplication;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.common.Base64;
import com.dalvevio.common.L;
import com.dalvevio.data.bean.DownloadLampIcoResponse;
import com.dalvevio.data.bean.DownloadLayoutResponse;
import com.dalvevio.data.bean.LayoutContent;
import com.dalvevio.data.bean.LayoutItemsBean;
import com.dalvevio.data.bean.UploadLayoutReq;
import com.dalvevio.data.bean.UploadResponse;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.superapp.view.ChangeLampNameDialog;
import com.dalvevio.superapp.view.DeleteLampDialog;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class LampInformationActivity extends BaseControlActivity {

    private static final String TAG = LampInformationActivity.class.getSimpleName();
    public static final int SET_REMARK_RESULT_CODE = 1000;
    NavigationBar mNavBar;
    RecyclerView mRecycleview;
    EditText mTvLampName;
    EditText mTvNumber;
    TextView mTvLocation;
    TextView mTvRoute;
    EditText mTvRemark;
    Button mBtnComplete;
    LinearLayout mRootView;

    /**
     * Adapter for the lamp-type grid; its rows are the application-wide type list, and it redraws
     * on each type tap.
     */
    private CommonAdapter<DownloadLampIcoResponse.ResultBean.LampTypeListBean> mCommonAdapter;
    private List<DownloadLampIcoResponse.ResultBean.LampTypeListBean> mLampTypeList;
    /**
     * The lamp being edited, as received from the intent. It is matched against the shared data
     * only by line number and lamp number, never by identity.
     */
    private LayoutItemsBean.LayoutDetailsBean mLayoutDetailsBean;
    private DownloadLayoutResponse.ResultBean mResultBean;
    private List<LayoutItemsBean> mLayoutItems;
    private List<LayoutContent.LampListBean> mLampList;
    /**
     * Position taken from the intent, defaulting to 1. Only the value 1 makes delete also drop the
     * lamp's entry from the lamp list.
     */
    private int mPosition;
    /**
     * The matching entry in the shared lamp list. Complete mutates this object directly, so the
     * new values end up in mResultBean.
     */
    private LayoutContent.LampListBean mLampListBean;
    private ChangeLampNameDialog mLampNameDialog;
    /**
     * Type currently chosen in the grid. It starts at the lamp's stored type (0 if no lamp-list
     * entry matched) and changes on each icon tap.
     */
    private int lampType = 0;

    private void bindViews() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRecycleview = (RecyclerView) findViewById(R.id.recycleview);
        mTvLampName = (EditText) findViewById(R.id.tv_lamp_name);
        mTvNumber = (EditText) findViewById(R.id.tv_number);
        mTvLocation = (TextView) findViewById(R.id.tv_location);
        mTvRoute = (TextView) findViewById(R.id.tv_route);
        mTvRemark = (EditText) findViewById(R.id.tv_remark);
        mBtnComplete = (Button) findViewById(R.id.btn_complete);
        mRootView = (LinearLayout) findViewById(R.id.ll_rootview);
    }

    private void bindClickListeners() {
        mBtnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mTvRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView adds content, so this order must
        // stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_lamp_information);
        bindViews();
        bindClickListeners();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        mLayoutDetailsBean = (LayoutItemsBean.LayoutDetailsBean) intent.getSerializableExtra("layoutDetailsBean");
        // Shared cached layout data for this device. The edit and delete paths change its lists in
        // place before uploading it.
        mResultBean = SplcManager.getResultBean(mCommonDevice);
        mPosition = intent.getIntExtra("position", 1);
        mLayoutItems = mResultBean.getLayoutContent().getLayoutItems();
        StringBuilder builder = new StringBuilder();
        for (int j = 0; j < mLayoutItems.size(); j++) {
            List<LayoutItemsBean.LayoutDetailsBean> layoutDetails = mLayoutItems.get(j).getLayoutDetails();
            for (int p = 0; p < layoutDetails.size(); p++) {
                if (layoutDetails.get(p).getLineNo()==(mLayoutDetailsBean.getLineNo()) && mLayoutDetailsBean.getLampNo()==(layoutDetails.get(p).getLampNo())) {
                    builder.append(mLayoutItems.get(j).getLayoutName() + " ");
                }
            }
        }
        mTvLocation.setText(builder.toString());
        mTvNumber.setText(String.valueOf(mLayoutDetailsBean.getLampNo()));
        mTvRoute.setText(mLayoutDetailsBean.getLineNo() + "路");

        mLampList = mResultBean.getLayoutContent().getLampList();


        // Scans the whole lamp list without breaking, so if several entries share the pair the
        // last one wins. If none match, the fields keep their previous values.
        for (int i = 0; i < mLampList.size(); i++) {
            if(mLayoutDetailsBean.getLineNo()==mLampList.get(i).getLineNo()&&mLayoutDetailsBean.getLampNo()==mLampList.get(i).getLampNo()){
                mTvLampName.setText(mLampList.get(i).getLampName());
                mTvRemark.setText(mLampList.get(i).getRemark());
                lampType = mLampList.get(i).getLampType();
                mLampListBean = mLampList.get(i);
            }
        }
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DeleteLampDialog dialog1 = new DeleteLampDialog(LampInformationActivity.this, R.style.Dialog1);
                dialog1.show();
                WindowManager.LayoutParams attributes = dialog1.getWindow().getAttributes();
                // Dialog width is 80% of the display width; a 1080 px wide display gives 864 px.
                attributes.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
                dialog1.getWindow().setAttributes(attributes);
                dialog1.setOndeleteClick(new DeleteLampDialog.onDeleteClickedListener() {
                    @Override
                    public void onClick() {
                        // Only position 1 removes the lamp's lamp-list entry; other positions only
                        // take it out of the layouts below.
                        if(mPosition==1){
                            mLampList.remove(mLampListBean);
                        }
                        // Removes every matching detail from every layout. The p-- step makes the
                        // entry that slides into index p after a removal get checked too.
                        for (int j = 0; j < mLayoutItems.size(); j++) {
                            List<LayoutItemsBean.LayoutDetailsBean> layoutDetails = mLayoutItems.get(j).getLayoutDetails();
                            for (int p = 0; p < layoutDetails.size(); p++) {
                                if (layoutDetails.get(p).getLineNo()==(mLayoutDetailsBean.getLineNo()) && layoutDetails.get(p).getLampNo()==(mLayoutDetailsBean.getLampNo())) {
                                    layoutDetails.remove(p);
                                    p--;
                                }
                            }
                        }
                        // Uploads the entire layout content with the device ID. Only success
                        // caches the result and closes; the error callback does nothing, so the
                        // screen stays open.
                        UploadLayoutReq req = new UploadLayoutReq();
                        req.setDID(mCommonDevice.getDeviceID());
                        req.setLayoutContent(mResultBean.getLayoutContent());
                        SeeTimeHttpSmartSDK.uploadLayoutContent(req, new IDataCallBack<UploadResponse>() {
                            @Override
                            public void onSuccess(UploadResponse response) {
                                SplcManager.setResultBean(LampInformationActivity.this,mCommonDevice,mResultBean);
                                LampInformationActivity.this.finish();
                            }

                            @Override
                            public void onError(int errorCode, String errorInfo) {

                            }
                        });
                    }
                });
            }
        });


        mLampTypeList = MyApplication.getInstance().getLampTypeList();

        mCommonAdapter = new CommonAdapter<DownloadLampIcoResponse.ResultBean.LampTypeListBean>(this, R.layout.rv_item_lamp_type, mLampTypeList) {

            @Override
            protected void convert(ViewHolder holder, final DownloadLampIcoResponse.ResultBean.LampTypeListBean lampTypeListBean, int position) {
                // Each icon is a Base64 payload after the first comma of the stored string. The
                // selected type shows its select icon and every other type shows its normal icon.
                // If decoding fails, the exception is caught and the cell gets neither a bitmap
                // nor a click listener.
                byte[] image;
                try {
                    if(lampTypeListBean.getLampType() == lampType){
                        image = Base64.decode(lampTypeListBean.getLampSelectIco().split(",")[1]);
                    }else{
                        image = Base64.decode(lampTypeListBean.getLampIco().split(",")[1]);
                    }
                    holder.setImageBitmap(R.id.iv_icon, BitmapFactory.decodeByteArray(image, 0, image.length));
                    holder.getView(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a type only updates lampType and redraws the whole grid, so
                            // exactly the tapped type shows the selected icon. Nothing is saved
                            // until Complete.
                            lampType = lampTypeListBean.getLampType();
                            mCommonAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Lamp types are laid out five per row.
        mRecycleview.setLayoutManager(new GridLayoutManager(this, 5));
        mRecycleview.setAdapter(mCommonAdapter);

        //被键盘遮挡的布局上移

        final View activityRootView = getWindow().getDecorView();
        final View rootView2 = findViewById(android.R.id.content);
        // The listener is added to the decor view's tree but pads the content view. It fires on
        // every global layout change for the life of the window.
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = getGlobalLayoutListener(activityRootView, rootView2);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }


    /**
     * Only the Complete button has a case here; other views, such as the remark field, fall
     * through to default. The checks run in order: name not empty, number not empty, number parses
     * as an int, number not used by another lamp on the same line. Any failure shows a toast and
     * returns before anything is changed.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_complete:
                String lampName = mTvLampName.getText().toString().trim();
                if (TextUtils.isEmpty(lampName)) {
                    ToastUtils.newToast(this, "请输入灯具名称");
                    return;
                }
                String lampNo = mTvNumber.getText().toString().trim();
                if (TextUtils.isEmpty(lampNo)) {
                    ToastUtils.newToast(this, "请填写灯具遥控编号");
                    return;
                }
                try {
                    Integer.parseInt(lampNo);
                } catch (NumberFormatException e) {
                    ToastUtils.newToast(this, "灯具编号格式不正确");
                    return;
                }
                // Another lamp on the same line must not already use the new number. The lamp's
                // own current number is excluded, so keeping the same number passes.
                for (int j = 0; j < mLampList.size(); j++) {
                    if(mLampList.get(j).getLineNo()==mLampListBean.getLineNo()&&mLampList.get(j).getLampNo()!=mLampListBean.getLampNo()){
                        if(mLampList.get(j).getLampNo()==Integer.valueOf(lampNo)){
                            ToastUtils.newToast(this, mLampListBean.getLineNo() + "线路已有此编号");
                            return;
                        }
                    }
                }
                for (int j = 0; j < mLayoutItems.size(); j++) {
                    List<LayoutItemsBean.LayoutDetailsBean> layoutDetails = mLayoutItems.get(j).getLayoutDetails();
                    for (int p = 0; p < layoutDetails.size(); p++) {
                        if (layoutDetails.get(p).getLineNo()==(mLayoutDetailsBean.getLineNo()) && mLayoutDetailsBean.getLampNo()==(layoutDetails.get(p).getLampNo())) {
                            layoutDetails.get(p).setLampNo(Integer.parseInt(lampNo));
                        }
                    }
                }
                // These setters change the shared lamp-list entry in place, so the upload below
                // already carries the new values.
                mLampListBean.setLampName(lampName);
                mLampListBean.setLampNo(Integer.parseInt(lampNo));
                // The lamp type picked in the grid is saved along with name, number and remark.
                mLampListBean.setLampType(lampType);
                mLampListBean.setRemark(mTvRemark.getText().toString().trim());
                // Same upload as delete: on success the cache is updated and the screen closes; on
                // error nothing happens.
                UploadLayoutReq req = new UploadLayoutReq();
                req.setLayoutContent(mResultBean.getLayoutContent());
                req.setDID(mCommonDevice.getDeviceID());
                SeeTimeHttpSmartSDK.uploadLayoutContent(req, new IDataCallBack<UploadResponse>() {
                    @Override
                    public void onSuccess(UploadResponse response) {
                        SplcManager.setResultBean(LampInformationActivity.this, mCommonDevice, mResultBean);
                        LampInformationActivity.this.finish();
                    }

                    @Override
                    public void onError(int errorCode, String errorInfo) {

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Keyboard height is the screen height minus the bottom of the visible frame. For example, a
     * 1920 px screen with the visible frame ending at 1200 gives 720 px of bottom padding. Any
     * nonzero gap is treated this way. Padding is set only when it differs, so re-laying out after
     * setPadding does not start another change.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View activityRootView, final View rootView2) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = activityRootView.getContext().getResources().getDisplayMetrics().heightPixels;
                int keyboardHeight = screenHeight - r.bottom;

                if (keyboardHeight != 0) {
                    if (rootView2.getPaddingBottom() != keyboardHeight) {
                        rootView2.setPadding(0, 0, 0, keyboardHeight);
                    }
                } else {
                    if (rootView2.getPaddingBottom() != 0) {
                        rootView2.setPadding(0, 0, 0, 0);
                    }
                }

            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are only logged; OK results get no further handling here.
        if (resultCode != Activity.RESULT_OK) {
            L.e(TAG, "resultCode!=RESULT_OK");
            return;
        }


    }

}
