/*
 * Shows the user's profile tab: nickname and avatar, an unread-message badge, a settings list that
 * opens other screens, and logout and app-update checks. The view is built in a fixed order:
 * onCreate fills the setting items, and onCreateView binds views, wires clicks, registers on the
 * EventBus and builds the list adapter. Each onResume shows cached account data, sets the badge
 * from stored messages and then fetches fresh account info. Bus events and the update-check
 * callback share the hasNewVersion flag, which the adapter reads to show the new-version marker.
 */
package com.dalvevio.superapp.DeviceModule.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvevio.MyApplication;
import com.dalvevio.api.DebugConfig;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.VersionUtils;
import com.dalvevio.common.entity.NewAppVersionEntity;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.RequestBuilder;
import com.dalvevio.data.assembly.ServerDatagramFactory;
import com.dalvevio.data.model.OgeUserMessage;
import com.dalvevio.data.response.UserInfoResponse;
import com.dalvevio.data.task.AppVersionCheckTask;
import com.dalvevio.server.ServerConfig;
import com.dalvevio.superapp.CommonModule.BaseH5Activity;
import com.dalvevio.superapp.CommonModule.LoadingDialogFragment;
import com.dalvevio.superapp.DeviceModule.automation.AutomationListActivity;
import com.dalvevio.superapp.DeviceModule.group.GroupListActivity;
import com.dalvevio.superapp.DeviceModule.home.BaseFragment;
import com.dalvevio.superapp.DeviceModule.my.settings.MoreActivity;
import com.dalvevio.superapp.DeviceModule.my.settings.ProfileActivity;
import com.dalvevio.superapp.DeviceModule.my.settings.VirtualExperienceActivity;
import com.dalvevio.superapp.MessageModule.MessageTypeListActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.SuperApplication;
import com.dalvevio.superapp.UserModule.LoginActivity;
import com.dalvevio.superapp.utils.DrawableUtils;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.CustomDialog;
import com.dalvevio.uilib.RoundImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class ProfileFragment extends BaseFragment{

    /**
     * Request code for every ProfileActivity launch; onActivityResult refetches account info on
     * any RESULT_OK without checking this code.
     */
    public static final int REQUEST_CODE = 2000;
    /**
     * Set by showDialogFragment and dismissed by closeDialgFragment; each call to
     * showDialogFragment replaces the reference with a new dialog.
     */
    protected LoadingDialogFragment mDialogFragment;

    private static final String TAG ="ProfileFragment";
    /**
     * Creates the fragment with an empty arguments bundle; nothing in this class reads it.
     */
    public static ProfileFragment newInstance(){
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }
    //<editor-fold desc="注入开始的代码">
    private void Oge_InitOnClick() {
        mIvMsg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ProfileFragment.this.onMIvMsgClicked();
            }
        });
        mIvAvatars.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ProfileFragment.this.onMIvAvatarsClicked();
            }
        });
        mTvNickName.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ProfileFragment.this.onMTvNickNameClicked();
            }
        });
        mBtnLogout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ProfileFragment.this.logout();
            }
        });
        mIvEditInformation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ProfileFragment.this.editInformation();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView so that mList1 already holds the rows when initViews hands it
        // to the adapter.
        initData();
    }

    /**
     * Looks up each widget in the inflated layout. mRvSetting gets its adapter in initViews, and
     * mTvServer is only assigned here.
     */
    private void Oge_InitBind(View view) {
        mIvMsg = (ImageView) view.findViewById(R.id.iv_msg);
        mIvAvatars = (RoundImageView) view.findViewById(R.id.iv_avatars);
        mTvNickName = (TextView) view.findViewById(R.id.tv_nick_name);
        mRvSetting = (RecyclerView) view.findViewById(R.id.rv_setting);
        mBtnLogout = (Button) view.findViewById(R.id.btn_logout);
        mIvEditInformation = (ImageView) view.findViewById(R.id.iv_information);
        mIvMsgFlag = (ImageView) view.findViewById(R.id.iv_msg_flag);
        mTvServer = (TextView) view.findViewById(R.id.tv_server);
    }
    //</editor-fold>

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.fragment_profile, container, false);
        Oge_InitBind(view);
        Oge_InitOnClick();
        // The fragment registers here and unregisters in onDestroyView, so each view holds a
        // single registration of this instance on the bus.
        EventBus.getDefault().register(this);
        initViews();
        // Both branches give false, so each new view starts with the update marker hidden until
        // the bus event or a background check sets the flag.
        hasNewVersion = DebugConfig.DEBUG ? false : false;
        return view;
    }

    /**
     * The int payload is ignored; the event only sets the flag and redraws the list so row 6 shows
     * its marker. The null check covers an event arriving before initViews has created the
     * adapter.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "EVENT_EXIST_VERSION_NEW")
    public void eventExistNewAppVersion(int test) {
        try {
            hasNewVersion = true;
            if (settingAdapter != null) {
                settingAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //声明成员变量
    List<Item> mList1 = new ArrayList<Item>();

    /**
     * Pairs each entry of the profile_setting string array with the icon at the same index, in
     * order: group, automation, device share, virtual, help, feedback, more. The list is filled
     * only while empty, so calling this again never appends a second copy of the rows.
     */
    private void initData() {
        if (mList1.isEmpty()) {
            final String[] strings = getResources().getStringArray(R.array.profile_setting);
            final int[] imageIds = new int[]{
                    R.drawable.s_icon_group,
                    R.drawable.s_icon_auto,
                    R.drawable.s_icon_device_share,
                    R.drawable.s_virtual,
                    R.drawable.s_icon_help,
                    R.drawable.icon_feedback,
                    R.drawable.s_icon_more
            };

            mList1.clear();
            for (int i = 0; i < strings.length; i++) {
                Item item = new Item(imageIds[i], strings[i]);
                mList1.add(item);
            }
        }
    }

    /**
     * Read in the adapter's convert for row 6. It is set by the bus event or by a silent update
     * check, and reset to false in onCreateView.
     */
    private boolean hasNewVersion = false;

    /**
     * Requires the views bound by Oge_InitBind and the rows loaded by initData.
     */
    private void initViews() {

        StateListDrawable selDrawable = DrawableUtils.createSelector(getActivity());
        mBtnLogout.setBackground(selDrawable);
        String pkgName = getActivity().getApplicationInfo().packageName;
        // When the app's package name differs from this literal, the logout button and the edit
        // icon are hidden, so those actions are unreachable from this screen.
        if (!pkgName.equals("com.tata.super")) {
            mBtnLogout.setVisibility(View.GONE);
            mIvEditInformation.setVisibility(View.GONE);
        }
        settingAdapter = new CommonAdapter<Item>(getContext(), R.layout.list_item_profile_setting, mList1) {
            @Override
            protected void convert(ViewHolder holder, Item s, final int position) {
                holder.setImageResource(R.id.iv_icon, s.resId);
                holder.setText(R.id.tv_name, s.name);
                // Row 6 is the seventh and last row ("more"). It alone can show the new-version
                // marker, and its divider is hidden. Every other row hides the marker explicitly,
                // because views are recycled and could otherwise keep a marker from row 6.
                if (position == 6) {
                    holder.setVisible(R.id.iv__flag, hasNewVersion == true);
                    holder.setVisible(R.id.tv_line, false);
                } else {
                    holder.setVisible(R.id.iv__flag, false);
                }
                holder.setOnClickListener(R.id.rl_container, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured at bind time picks the destination: 0 groups, 1
                        // automations, 2 device sharing, 3 virtual experience, 4 and 5 open a web
                        // page with URLs from ServerConfig.getFormatUrl(1) and (4), and 6 opens
                        // MoreActivity.
                        switch (position) {
                            case 0: {
                                Intent intent = new Intent(getActivity(), GroupListActivity.class);
                                startActivity(intent);
                                break;
                            }
                            case 1: {
                                Intent intent = new Intent(getActivity(), AutomationListActivity.class);
                                startActivity(intent);
                                break;
                            }
                            case 2: {
                                Intent intent = new Intent(getActivity(), DeviceShareActivity.class);
                                startActivity(intent);
                                break;
                            }
                            case 3: {
                                Intent intent = new Intent(getActivity(), VirtualExperienceActivity.class);
                                startActivity(intent);
                                break;
                            }
                            case 4: {
                                Intent intent = new Intent(getActivity(), BaseH5Activity.class);
                                intent.putExtra("url", ServerConfig.getFormatUrl(1, null));
                                intent.putExtra("title", getString(R.string.My_slide_suppert));
                                startActivity(intent);
                                break;
                            }
                            case 5: {
                                Intent intent = new Intent(getActivity(), BaseH5Activity.class);
                                intent.putExtra("url", ServerConfig.getFormatUrl(4, null));
                                intent.putExtra("title", getString(R.string.SideslipView_Feedback_Text));
                                startActivity(intent);
                                break;
                            }
                            case 6: {
                                Intent intent = new Intent(getActivity(), MoreActivity.class);
                                startActivity(intent);
                                break;
                            }
                            case 7:
                                onCheckUpdateClicked(true);
                                break;
                            default: {
                                Intent intent = new Intent(getActivity(), DeviceShareActivity.class);
                                startActivity(intent);
                                break;
                            }
                        }
                    }
                });
            }
        };
        mRvSetting.setAdapter(settingAdapter);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Shows the account data cached by the last successful fetch first, so the name and
            // avatar appear before the server answers.
            if (SeeTimeSmartSDK.getInstance().getUserInfoResponse() != null) {
                initWithResultBean(SeeTimeSmartSDK.getInstance().getUserInfoResponse());
            }
            // Counts stored messages for the current uid whose operateResult is "0". An empty
            // result hides the badge, otherwise it is shown.
            List<OgeUserMessage> list = OgeUserMessage.where("operateResult=? and uid= ?", "0", "" + SeeTimeSmartSDK.getInstance().getUid()).find(OgeUserMessage.class);
            if (list.isEmpty()) {
                mIvMsgFlag.setVisibility(View.GONE);
                // The badge state is also posted under tag DataParser0x1402, which this fragment
                // receives itself in hiddenBadge, and which other subscribers on the same tag
                // receive as well.
                EventBus.getDefault().post(false, "DataParser0x1402");
            } else {
                mIvMsgFlag.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(true, "DataParser0x1402");
            }
            getDataFromServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in onCreateView, so that a destroyed view no longer receives
        // badge or account events.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 点击消息图标
     */
    public void onMIvMsgClicked() {
        Intent intent = new Intent(getActivity(), MessageTypeListActivity.class);
        startActivity(intent);
    }

    /**
     * 点击头像
     */
    public void onMIvAvatarsClicked() {
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 点击昵称
     */
    public void onMTvNickNameClicked() {
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }


    /**
     * Builds the confirmation dialog. Only its positive button is given an action here; the
     * negative text is set without a listener.
     */
    public void logout() {
        final CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setMessage(getString(R.string.More_clear_dialog_message));
        dialog.getNegativeTextView().setText(R.string.More_clear_dialog_cancel);
        dialog.getPositiveTextView().setText(R.string.APTipView_OK_Btn);
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the session through MyApplication first. It then opens LoginActivity with
                // fromLogout=true and stops UDP listening. finish() is outside the try, so the
                // host activity closes even if starting the login screen or unregistering throws.
                MyApplication.getInstance().logout();
                try {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("fromLogout", true);
                    startActivity(intent);
                    SeeTimeSmartSDK.getInstance().unregisterUDPListener();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getActivity().finish();
            }
        });
    }

    /**
     * 编辑资料
     */
    public void editInformation() {
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            getDataFromServer();
        }
    }

    /**
     * Fetches account info from the server. On success it updates the views and caches the
     * response in SeeTimeSmartSDK for the next onResume. Errors are ignored and leave the current
     * display unchanged.
     */
    private void getDataFromServer() {
        SeeTimeHttpSmartSDK.getPersonInfo(new IDataCallBack<UserInfoResponse>() {
            @Override
            public void onSuccess(UserInfoResponse data) {
                try {
                    initWithResultBean(data);
                    SeeTimeSmartSDK.getInstance().setUserInfoResponse(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String errMsg) {
            }
        });
    }

    /**
     * An empty nickname leaves the text as it is and shows the placeholder hint instead.
     * Exceptions are swallowed, so a failure (for example, a callback arriving when no views are
     * bound) leaves the screen unchanged.
     */
    private void initWithResultBean(UserInfoResponse userInfoResponse) {
        try {
            if (TextUtils.isEmpty(userInfoResponse.getNickName())) {
                mTvNickName.setHint(R.string.PersonView_ThirdRow_Placeholder);
            } else {
                mTvNickName.setText(userInfoResponse.getNickName());
            }
            String avatarUrl = userInfoResponse.getHeadImgThumbnailURL();
            // A null URL is replaced by an empty string before it reaches Glide. default_avatar is
            // set as the error image.
            if (TextUtils.isEmpty(avatarUrl)) {
                avatarUrl = "";
            }
            Glide.with(getActivity()).load(avatarUrl).error(R.drawable.default_avatar).into(mIvAvatars);
        } catch (Exception e) {
        }
    }

    /**
     * Created in initViews and null until the view exists; the bus handler checks for that, and a
     * silent update check refreshes it when a newer version is found.
     */
    private CommonAdapter<Item> settingAdapter;

    /**
     * showDialog chooses between a visible check (loading dialog, error toast with code, "already
     * highest" toast) and a quiet one. Only the quiet one sets hasNewVersion and refreshes the
     * list. The only caller in this class is the case 7 branch, which passes true.
     */
    public void onCheckUpdateClicked(final boolean showDialog) {
        try {
            // The 0x1F01 request body carries a leading 0 byte and the current language code.
            byte[] data = ServerDatagramFactory.build0x1F01((byte) 0,
                    SuperApplication.getInstance().getLanguageArea().getLanguageCode(), getActivity());
            DefaultResponseCallback callback = new DefaultResponseCallback() {
                @Override
                public void before(IRequest request) {
                    if (showDialog) {
                        showDialogFragment(R.string.Show_msg_hold_on);
                    }
                }

                @Override
                public void timeout(IRequest request) {
                }

                @Override
                public void error(IRequest request, IResponse response) {
                    if (showDialog) {
                        Toast.makeText(getActivity(), getString(R.string.Show_msg_query_error) + response.getErrorCode(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void success(IRequest request, IResponse response) {
                    try {
                        NewAppVersionEntity newAppVersionEntity = (NewAppVersionEntity) response.getResult();
                        String versionServer = newAppVersionEntity.getAppVersion();
                        String versionNow = VersionUtils.getVersionName(getActivity());
                        // Versions are compared part by part as numbers, so "1.10" is newer than
                        // "1.9".
                        L.i(TAG, "versionServer=" + versionServer + "versionNow=" + versionNow);

                        // A positive result marks the shared static
                        // AppVersionCheckTask.existNewVerison and always shows the new-version
                        // toast. For "2.0.1" against "2.0.1" the result is 0, so the "highest
                        // version" toast appears, and only when showDialog is true.
                        if (MoreActivity.compareVersionNames(versionServer, versionNow) > 0) {
                            AppVersionCheckTask.existNewVerison = true;
                            if (!showDialog) {
                                hasNewVersion = true;
                                settingAdapter.notifyDataSetChanged();
                            }
                            ToastUtils.show(getString(R.string.App_version_new2));
                        } else {
                            if (showDialog) {
                                Toast.makeText(getActivity(), R.string.App_version_highest, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void after(IRequest request) {
                    // Closes the loading dialog whether the call ended in success or error.
                    // closeDialgFragment skips a dialog that was never added, as in quiet checks.
                    closeDialgFragment();
                }
            };
            SeeTimeSmartSDK.sendRequest(new RequestBuilder()
                    .callback(callback)
                    .requestBody(data)
                    .local(false)
                    .needAsyncResponse(false)
                    .build()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loading dialog under the tag "loading" through the host activity's support fragment
     * manager.
     */
    public void showDialogFragment(int resid) {
        mDialogFragment = LoadingDialogFragment.newInstance(
                getString(resid));
        mDialogFragment.show(getActivity().getSupportFragmentManager(), "loading");
    }

    public void closeDialgFragment() {
        // Dismisses only a dialog that is currently added, so calling it with no dialog, or a
        // second time, does nothing.
        if (mDialogFragment != null && mDialogFragment.isAdded()) {
            mDialogFragment.dismiss();
        }
    }

    /**
     * Any event on get_account_info triggers a fresh server fetch; the Integer payload is unused.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "get_account_info")
    public void eventRefreshAvatar(Integer test) {
        getDataFromServer();
    }

    /**
     * Receives the badge state posted under DataParser0x1402, including this fragment's own post
     * from onResume. true shows the message badge and false hides it.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "DataParser0x1402")
    public void hiddenBadge(boolean flag) {
        try {
            if (mIvMsgFlag != null) {
                mIvMsgFlag.setVisibility(flag ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * One settings row: an icon drawable resource and its label, bound by the adapter's convert.
     */
    class Item {
        public Item(int resId, String name) {
            this.resId = resId;
            this.name = name;
        }

        int resId;
        String name;
    }


    //<editor-fold desc="声明成员变量">
    ImageView mIvMsg;
    RoundImageView mIvAvatars;
    TextView mTvNickName;
    RecyclerView mRvSetting;
    Button mBtnLogout;
    ImageView mIvEditInformation;
    ImageView mIvMsgFlag;
    TextView mTvServer;
    //</editor-fold>

}
