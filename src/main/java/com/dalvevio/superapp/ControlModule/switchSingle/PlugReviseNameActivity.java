/*
 * Lets the user rename the sub-switches of a switch device. onCreate casts the base activity's
 * device to OgeSwitchModel, and initViews wires the nav bar, builds both SDK callbacks and
 * requests the virtual list. The list reply fills ogeReviseList and the adapter. Each row's
 * EditText writes its trimmed text back into the matching list entry, so the list holds the edited
 * names. The nav bar's right button calls save, which checks the names and sends the whole list
 * with updateVirtual; a successful save closes the screen.
 */
package com.dalvevio.superapp.ControlModule.switchSingle;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeSwitchReviseModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.quickadapter.BaseAdapterHelper;
import com.dalvevio.uilib.quickadapter.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlugReviseNameActivity extends BaseControlActivity {



    NavigationBar mNavBar;
    ListView mLvRevise;




    /**
     * Must run after setContentView, because findViewById searches the inflated layout.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mLvRevise = (ListView) findViewById(R.id.lv_revise);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_plug_revise_name);
        Oge_InitBind();

        // Failures in the cast to OgeSwitchModel or in initViews are printed rather than thrown,
        // so the screen stays open.
        try {
            if (mCommonDevice == null) {
                finish();
            }
            mOgeSwitchModel = (OgeSwitchModel) mCommonDevice;

            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Both callbacks are created in initViews before any request is sent, and each request is
     * given one of them.
     */
    DefaultResponseCallback queryVirtualback;
    DefaultResponseCallback setVirtualNameback;

    private QuickAdapter<OgeSwitchReviseModel> mQuickAdapter;
    OgeSwitchModel mOgeSwitchModel;

    private void initViews() {
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        // before and after show and hide the loading indicator around the request, whatever its
        // outcome.
        queryVirtualback = new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                showLoading();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void success(IRequest request, IResponse response) {

                // On success the field is replaced with the SDK's list and the adapter is cleared
                // and refilled from it. The row bindings and save read the field, so they see the
                // new list.
                ogeReviseList = (List<OgeSwitchReviseModel>) response.getResult();
                mQuickAdapter.clear();
                mQuickAdapter.addAll(ogeReviseList);

            }

            @Override
            public void error(IRequest request, IResponse response) {
                ToastUtils.newToast(PlugReviseNameActivity.this, R.string.Show_msg_query_error);

            }

            @Override
            public void timeout(IRequest request) {
                ToastUtils.newToast(PlugReviseNameActivity.this, R.string.RequestTimeout_Tip);

            }

            @Override
            public void after(IRequest request) {
                closeLoading();
            }

        };
        // 修改名字返回
        setVirtualNameback = new DefaultResponseCallback() {
            // before and after wrap the update request in the same loading indicator as the query.
            @Override
            public void before(IRequest request) {
                showLoading();

            }

            @Override
            public void success(IRequest request, IResponse response) {
                ToastUtils.newToast(PlugReviseNameActivity.this, R.string.ReviseNameView_ReviseNameSuccess_Tip);
                // The screen closes only after a successful update; an error or timeout shows a
                // toast and leaves the edits in place.
                finish();
            }

            @Override
            public void error(IRequest request, IResponse response) {
                ToastUtils.newToast(PlugReviseNameActivity.this, R.string.Show_msg_query_error);
            }

            @Override
            public void timeout(IRequest request) {
                ToastUtils.newToast(PlugReviseNameActivity.this, R.string.RequestTimeout_Tip);
            }

            @Override
            public void after(IRequest request) {
                closeLoading();
            }

        };
        mQuickAdapter = new QuickAdapter<OgeSwitchReviseModel>(PlugReviseNameActivity.this,
                R.layout.list_item_revise_name, ogeReviseList) {
            @Override
            protected void convert(BaseAdapterHelper helper, OgeSwitchReviseModel mModel) {
                // The label is 1-based, so the first row reads as name number 1, while the name is
                // read from ogeReviseList at the same 0-based position.
                helper.setText(R.id.tv_appliances_id,
                        getString(R.string.ReviseNameView_SubSwitch_Name_Num, (helper.getPosition() + 1)));
                helper.setText(R.id.tv_appliances, ogeReviseList.get(helper.getPosition()).getApplianceName());
                ((EditText) helper.getView(R.id.tv_appliances)).addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // helper.getPosition() is read when the text changes, and the trimmed text
                        // is stored into the list entry at that index.
                        ogeReviseList.get(helper.getPosition()).setApplianceName(s.toString().trim());
                    }
                });
            }
        };
        mLvRevise.setAdapter(mQuickAdapter);
        SeeTimeSmartSDK.getVirtualList(mOgeSwitchModel.getDeviceID(), queryVirtualback);
    }

    /**
     * Initialized with the declaration, so it is non-null when initViews passes it to the adapter
     * before the query returns.
     */
    private List<OgeSwitchReviseModel> ogeReviseList = new ArrayList<OgeSwitchReviseModel>();


    /**
     * 校验名字后保存
     */
    private void save() {
        // The first failed check shows its toast and returns without sending. Checks: any empty
        // name; any name over 32 bytes in DEFAULT_CODE_TYPE; any two different indexes with equal
        // names. For example, names "Lamp" and "Lamp" fail on i=0, j=1 with the duplicate toast.
        // An empty list skips both loops.
        try {
            for (int i = 0; i < ogeReviseList.size(); i++) {
                for (int j = 0; j < ogeReviseList.size(); j++) {
                    if (TextUtils.isEmpty(ogeReviseList.get(i).getApplianceName())) {
                        ToastUtils.newToast(this, R.string.ReviseNameView_NameNull_Tip);
                        return;
                    }
                    if (ogeReviseList.get(j).getApplianceName().getBytes(AppConstant.DEFAULT_CODE_TYPE).length > 32) {
                        ToastUtils.newToast(this, R.string.ReviseNameView_NameBeyond_Tip);
                        return;
                    }
                    if (i != j && ogeReviseList.get(i).getApplianceName().equals(ogeReviseList.get(j).getApplianceName())) {
                        ToastUtils.newToast(this, R.string.ReuestError_34);// 名字重复
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The whole list is sent in one request, including entries whose names were not edited.
        SeeTimeSmartSDK.updateVirtual(mOgeSwitchModel.getDeviceID(), ogeReviseList, setVirtualNameback);
    }

}
