/*
 * Shows the users bound to the current device and lets an account of user type 1 remove other
 * users from it. onCreate only builds the views and the adapter. onResume fetches the list on each
 * return to the screen, taking the device from mCommonDevice and looking up the signed-in
 * account's own binding by device ID and uid. The SDK callbacks post their list changes through
 * handler, so the shared mDeviceUsers list, which the adapter reads directly, changes in step with
 * notifyDataSetChanged.
 */
package com.dalvevio.superapp.ControlModule.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeUserOfDevice;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class DeviceUserListActivity extends BaseControlActivity {
    public static final String TAG = "DeviceUserListActivity";
    NavigationBar mNavBar;
    ListView mListViewUserList;
    UserListAdapter mAdapter;
    OgeCommonDeviceModel mDevice;
    /**
     * Backing list read directly by UserListAdapter; it is changed in place with clear, addAll and
     * remove rather than replaced, so the adapter always sees the current contents.
     */
    List<OgeUserOfDevice> mDeviceUsers = new ArrayList<>();
    /**
     * The signed-in account's binding to mDevice; its user type decides in getView whether kick
     * buttons appear.
     */
    OgeDeviceOfUser mDevicePhone;
    /**
     * Kept so the toast inside the posted Runnable has a context; set in initViews.
     */
    Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_device_user_list);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so the request and the binding lookup follow whatever
        // mCommonDevice holds at that moment.
        mDevice = mCommonDevice;
        mDevicePhone = OgeDeviceOfUser.findByDeviceAndUid(mDevice
                .getDeviceID(), SeeTimeSmartSDK.getInstance().getUid());
        DefaultResponseCallback callback = new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                // Runs on the callback's thread, so the list replacement and the adapter refresh
                // are both posted to the UI thread.
                final List<OgeUserOfDevice> result = (List<OgeUserOfDevice>) response.getResult();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDeviceUsers.clear();
                        mDeviceUsers.addAll(result);
                        // An empty result still clears the old rows first, then shows the
                        // not-registered tip.
                        if (mDeviceUsers.isEmpty()) {
                            Toast.makeText(mActivity, R.string.ErrorCode_DeviceNotRegister_Tip, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });

            }
        };
        // Sent on each onResume, so coming back from another screen reloads the list.
        SeeTimeSmartSDK.getDeviceUserList(mDevice, callback);
    }

    private void initViews() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mListViewUserList = (ListView) findViewById(R.id.list_view_user_list);
        mActivity = this;
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        mAdapter = new UserListAdapter();
        mListViewUserList.setAdapter(mAdapter);
    }

    /**
     * Holds no data of its own; count, items and rows all come from the outer mDeviceUsers.
     */
    class UserListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDeviceUsers.size();
        }

        @Override
        public OgeUserOfDevice getItem(int position) {
            return mDeviceUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a row is inflated and given a ViewHolder tag only when ListView
            // offers no old view, otherwise the stored holder is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity)
                        .inflate(R.layout.list_view_device_user, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final OgeUserOfDevice user = getItem(position);
            viewHolder.mTvUserName.setText(user.getShowNickName());
            // The kick button shows only when the signed-in binding has user type 1 and the row
            // belongs to someone else, so an account is never offered itself. For example, own uid
            // 7 viewing user 42 gives a visible button. Both branches set visibility because a
            // recycled row may carry the other state.
            if (mDevicePhone.getUserType() == 1 &&
                    user.getUserId() != SeeTimeSmartSDK.getInstance().getUid()) {
                viewHolder.mBtnTick.setVisibility(View.VISIBLE);
                viewHolder.mBtnTick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DefaultResponseCallback callback = new DefaultResponseCallback() {
                            @Override
                            public void success(IRequest request, IResponse response) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs only after the server reports success: the local
                                        // record is deleted, the same object is removed from the
                                        // shared list, and the rows are redrawn.
                                        user.delete();
                                        mDeviceUsers.remove(user);
                                        notifyDataSetChanged();
                                    }
                                });

                            }
                        };
                        // The array holds just this row's user id, so one tap removes one user.
                        SeeTimeSmartSDK.kickUserOfDevice(mDevice,
                                new int[]{user.getUserId()}, callback);
                    }
                });
            } else {
                viewHolder.mBtnTick.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches a row's three child views so findViewById runs once per inflated row.
         */
        class ViewHolder {
            ImageView mIvAvatar;
            TextView mTvUserName;
            Button mBtnTick;

            ViewHolder(View view) {
                mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
                mTvUserName = (TextView) view.findViewById(R.id.tv_user_name);
                mBtnTick = (Button) view.findViewById(R.id.btn_tick);
            }
        }
    }
}
