/*
 * Shares selected devices with another account named by phone number or email. initViews fills
 * deviceList with the SDK device models whose user record for the current uid has user type 1,
 * clears their checked flag, and shows them in a RecyclerView, or shows the empty layout when none
 * qualify. Tapping the navigation bar's right drawable runs submit. It requires at least one
 * checked device, non-empty input, a valid phone or email format and a target other than the login
 * username, then calls SeeTimeSmartSDK.shareDevices with the checked device ids. mCallback, built
 * in initCallback, shows a progress dialog, reports the outcome with toasts and finishes the
 * screen on success.
 */
package com.dalvevio.superapp.DeviceModule.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.RegexUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.DeviceModule.home.DeviceListAdapter;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class DeviceShareActivity extends BaseCompatActivity {

    NavigationBar navBar;
    EditText etUidShare;
    /**
     * Recomputed on each submit: 3 when the input contains '@', otherwise 2.
     */
    private int type = -1;

    /**
     * Holds only the devices that pass the user-type check; it is handed to the adapter, and its
     * checked flags decide what gets shared.
     */
    private List<OgeCommonDeviceModel> deviceList = new ArrayList<>();
    TextView mTvNoData;
    LinearLayout mLlNoDingshi;

    private void bindViews() {
        navBar = (NavigationBar) findViewById(R.id.nav_bar);
        etUidShare = (EditText) findViewById(R.id.et_uid_share);
        mTvNoData = (TextView) findViewById(R.id.tv_no_data);
        mLlNoDingshi = (LinearLayout) findViewById(R.id.ll_no_dingshi);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_device_share);
        bindViews();
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        initViews();
        // mCallback is only read in submit, which runs on a user tap, so it is set by the time it
        // is used even though it is built after initViews.
        initCallback();
    }

    private void initCallback(){
        mCallback = new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                showDialogFragment(R.string.Show_msg_hold_on);
            }

            @Override
            public void error(IRequest request, IResponse response) {
                // Error code 5 gets the account-not-registered message; any other code gets the
                // generic error toast.
                if (response.getErrorCode() == 5) {
                    Toast.makeText(activity, R.string.LoginView_AccountNotRegister_Tip, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.Show_msg_op_error, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void timeout(IRequest request) {
                Toast.makeText(activity, R.string.Show_msg_op_timeout, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(IRequest request, IResponse response) {
                // On success the keyboard is hidden and the screen finishes, so the user is not
                // left on a completed form.
                Toast.makeText(activity, R.string.Show_msg_op_success, Toast.LENGTH_SHORT).show();
                closeInputMethod(etUidShare);
               DeviceShareActivity.this.finish();
            }

            @Override
            public void after(IRequest request) {
                // Closes the progress dialog opened in before().
                closeDialgFragment();
            }
        };

    }

    DeviceListAdapter listAdapter;
    RecyclerView recyclerView;
    private void initViews() {
        mTvNoData.setText(R.string.Show_msg_deviceList_none);
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                // Hides the keyboard tied to the input field before leaving.
                closeInputMethod(etUidShare);
                DeviceShareActivity.this.finish();
            }
        });
        // 点击图片，提交数据
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // Walks the SDK device list by index and looks up each device's user record for the
        // current uid. Devices with no record, or with a user type other than 1, are skipped. Each
        // kept model has its checked flag reset to false, so no device starts selected.
        int devorAcstcount = SeeTimeSmartSDK.getInstance().getDeviceModels().size();
        for (int i = 0; i < devorAcstcount; i++) {
            OgeCommonDeviceModel deviceModel = SeeTimeSmartSDK.getInstance().getDeviceModels().get(i);
            OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceModel.getDeviceID(), SeeTimeSmartSDK.getInstance().getUid());
            if (deviceOfUser != null && deviceOfUser.getUserType() == 1) {
                deviceModel.setChecked(false);
                deviceList.add(deviceModel);
            }

        }


        listAdapter = new DeviceListAdapter(this, deviceList, new DeviceListAdapter.ItemClickedListener() {
            @Override
            public void onDeviceItemClicked(OgeCommonDeviceModel deviceModel) {


            }
        }, true);
        recyclerView=(RecyclerView)findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(listAdapter);
        // Must come after the adapter and recycler view are set, because notifyDataSetChanged uses
        // both.
        notifyDataSetChanged();

    }

/**
 * Filled by sureChooseDevice with the checked device ids just before shareDevices reads it.
 */
int[] shareDeviceDid;
    private void submit() {
        // The checks run in order and the first failure shows a toast and returns: no devices,
        // none checked, empty input, bad format, then sharing with oneself.
        if(deviceList==null||deviceList.size()==0){
            ToastUtils.show(this, getString(R.string.ShareView_NotSelectDevice_Tip));
            return;
        }

        if (!sureChooseDevice()) {
            ToastUtils.show(this, getString(R.string.ShareView_NotSelectDevice_Tip));
            return;
        }

        if (TextUtils.isEmpty(etUidShare.getText().toString())) {
            ToastUtils.show(this, getString(R.string.ShareView_TfTextNull_Tip));
            return;
        }

        if (etUidShare.getText().toString().contains("@")) {
            type = 3;
        } else {
            type = 2;
        }

        if (type == 1) {
            if (!RegexUtils.isUid(etUidShare.getText().toString())) {
                return;
            }
            int uid = -1;
            try {
                uid = Integer.parseInt(etUidShare.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (uid == -1) {
                ToastUtils.show(this, getString(R.string.ShareView_AccountFormatError_Tip));
                return;
            } else {
                if (uid == SeeTimeSmartSDK.getInstance().getUid()) {
                    ToastUtils.show(this, getString(R.string.ShareView_ShareSelf_Error));
                    return;
                }
            }
        } else if (type == 2) {
            if (!RegexUtils.isMobileNO(etUidShare.getText().toString())) {
                ToastUtils.show(this, R.string.PersonView_PhoneFormatError_Tip);
                return;
            }

        } else if (type == 3) {
            if (!RegexUtils.checkEmail(etUidShare.getText().toString())) {
                ToastUtils.show(this, R.string.PersonView_EmailFormatError_Tip);
                return;
            }
        }

        // For phone or email input, an exact match with the logged-in username counts as sharing
        // with oneself.
        if ((type == 2 || type == 3)) {
            if (etUidShare.getText().toString().equals(SeeTimeSmartSDK.getInstance().getLoginInfo().getUsername())) {
                ToastUtils.show(this, getString(R.string.ShareView_ShareSelf_Error));
                return;
            }
        }


        // The input text is sent as typed, without trimming.
        SeeTimeSmartSDK.shareDevices(shareDeviceDid, etUidShare.getText().toString(), mCallback);
    }

    protected IResponseCallback mCallback;


    /**
     * Collects the ids of checked models in adapter order. For example, if items 0 and 2 of three
     * are checked, shareDeviceDid becomes their two ids and the method returns true. With nothing
     * checked it returns false and leaves shareDeviceDid as it was.
     */
    public boolean sureChooseDevice() {
        List<Integer> alickeList = new ArrayList<>();
        for (int i = 0; i < listAdapter.getItemCount(); i++) {
            if (listAdapter.getDeviceModels().get(i).isChecked()) {
                alickeList.add(listAdapter.getDeviceModels().get(i).getDeviceID());
            }
        }
        if (alickeList.size() == 0) {
            return false;
        } else {
           shareDeviceDid = new int[alickeList.size()];
            for (int i = 0; i < alickeList.size(); i++) {
                shareDeviceDid[i] =alickeList.get(i);
            }
        }
        return true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);

    }


    /**
     * An empty or null deviceList shows mLlNoDingshi and hides the list; otherwise the reverse.
     * The adapter is then refreshed in both cases.
     */
    protected void notifyDataSetChanged() {
        boolean empty = (deviceList == null || deviceList.isEmpty());
        mLlNoDingshi.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        listAdapter.notifyDataSetChanged();
    }
}
