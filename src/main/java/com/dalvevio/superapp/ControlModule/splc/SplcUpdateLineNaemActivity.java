/*
 * Lists one row per line of the device, numbered from 1 to getMutilShunt(), and lets the user
 * rename each line through an HTTP API. On open it requests the saved line names; the success
 * callback stores them in ogeReviseList and redraws, and each row then looks up its name by line
 * number. Each row's save button sends the device ID, that row's line number and the current text
 * of its name field. If the cast of mCommonDevice or the setup throws, the exception is only
 * printed and no listeners or adapter are set.
 */
package com.dalvevio.superapp.ControlModule.splc;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.bean.LineInformationBean;
import com.dalvevio.data.bean.LineInformationReq;
import com.dalvevio.data.bean.UpdateLineInformationReq;
import com.dalvevio.data.model.OgeSplcModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.quickadapter.BaseAdapterHelper;
import com.dalvevio.uilib.quickadapter.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class SplcUpdateLineNaemActivity extends BaseControlActivity {
    private OgeSplcModel mSplcModel;
    NavigationBar mNavBar;
    ListView mLvRevise;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_splc_update_line_naem);
        Oge_InitBind();
        try {
            // The shared device from the base class must be an OgeSplcModel; any other type throws
            // here and is caught below.
            mSplcModel = (OgeSplcModel) mCommonDevice;
            initViews();
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mLvRevise = (ListView) findViewById(R.id.lv_revise);
    }



    /**
     * Names returned by the server; each successful query replaces this list rather than merging
     * into it.
     */
    private List<LineInformationBean.ResultBean> ogeReviseList = new ArrayList<>();
    /**
     * One-based line numbers backing the adapter, e.g. getMutilShunt() of 3 gives [1, 2, 3].
     */
    private List<Integer> mList = new ArrayList<>();
    QuickAdapter mQuickAdapter;
    private void initViews() {

        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        int lineCounts = mSplcModel.getMutilShunt();
        for (int i = 0; i < lineCounts; i++) {
            mList.add(i+1);
        }
        // Assigned before the request is sent at the end of initViews, after mQuickAdapter exists,
        // since onSuccess calls notifyDataSetChanged on it.
        queryLineInfoback = new IDataCallBack<LineInformationBean>() {
            @Override
            public void onSuccess(LineInformationBean ogeSetLineNameReceiveModels) {
                closeLoading();

                ogeReviseList=ogeSetLineNameReceiveModels.getData();
                mQuickAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                closeLoading();
                // Error code 137 gets its own message saying the device has no line information
                // set yet; every other code gets the generic query-failure text.
                if (errorCode==137){
                    ToastUtils.newToast(SplcUpdateLineNaemActivity.this,"该设备还未设置分路信息");
                }else {
                    ToastUtils.newToast(SplcUpdateLineNaemActivity.this,R.string.Show_msg_query_error);
                }


            }
        };
        setLineInfoback = new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                closeLoading();
                ToastUtils.newToast(SplcUpdateLineNaemActivity.this, R.string.PersonView_ResetInfoSuccess_Tip);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                closeLoading();
                ToastUtils.newToast(SplcUpdateLineNaemActivity.this, errorMessage);
            }
        };
        mQuickAdapter = new QuickAdapter<Integer>(this, R.layout.list_item_update_line_name, mList) {
            @Override
            protected void convert(BaseAdapterHelper helper, final Integer item) {
                // The row title is the line number followed by the Chinese word for "line".
                helper.setText(R.id.tv_line,String.valueOf(item)+"线路");
                final TextView lineName =helper.getView(R.id.left1);
                // Linear scan of the fetched names; if several entries share a line number the
                // last one wins, and with no match the field keeps its current text.
                for (int i = 0; i < ogeReviseList.size(); i++) {
                    if (ogeReviseList.get(i).getLineNo()==item){
                        lineName.setText(ogeReviseList.get(i).getLineName());
                    }
                }
                helper.setOnClickListener(R.id.btn_save1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        UpdateLineInformationReq reqs = new UpdateLineInformationReq();
                        reqs.setDID(mSplcModel.getDeviceID());
                        reqs.setLineNo(item);
                        // The name is read from the field when the button is pressed, so whatever
                        // the user typed into it is what gets saved.
                        reqs.setLineName(lineName.getText().toString());
                        SeeTimeHttpSmartSDK.updateLineInformation(reqs, setLineInfoback);
                    }
                });

            }
        };
        mLvRevise.setAdapter(mQuickAdapter);


        LineInformationReq requestModel = new LineInformationReq();
        requestModel.setDID(mSplcModel.getDeviceID());
        showLoading();
        SeeTimeHttpSmartSDK.getLineInformation(requestModel, queryLineInfoback);

    }
    /**
     * Both callbacks are assigned in initViews before any request that uses them is sent.
     */
    IDataCallBack queryLineInfoback;
    IDataCallBack setLineInfoback;
}
