/*
 * Shows the settings "more" screen: a list of rows built from string resources, plus a logout
 * button. The package name and login type decide which rows appear. Each row click is routed by
 * its adapter position to the about page, a bundled privacy or service page, an app version check,
 * or the account clearing screen. onCreate runs a silent version check. A newer server version,
 * found by that check or announced by the EVENT_EXIST_VERSION_NEW event, sets hasNewVersion, which
 * the adapter reads to show a flag on the version check row.
 */
package com.dalvevio.superapp.DeviceModule.my.settings;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.VersionUtils;
import com.dalvevio.common.entity.NewAppVersionEntity;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.Request;
import com.dalvevio.common2.RequestBuilder;
import com.dalvevio.data.assembly.ServerDatagramFactory;
import com.dalvevio.data.task.AppVersionCheckTask;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.CommonModule.BaseH5Activity;
import com.dalvevio.superapp.DeviceModule.my.ClearAccoutActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.SuperApplication;
import com.dalvevio.superapp.UserModule.LoginActivity;
import com.dalvevio.superapp.utils.DrawableUtils;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class MoreActivity extends BaseCompatActivity {
    private static final String TAG = "MoreActivity";
    NavigationBar mNavBar;
    RecyclerView mRvSenior;
    Button mBtnLogout;

    /**
     * Row titles in display order. Both delegates and the click switch key on each title's adapter
     * position, so adding or reordering entries here means updating those position checks too.
     */
    List<String> mList = new ArrayList<>();
    private MultiItemTypeAdapter<String> settingAdapter;
    /**
     * Read by mainItemDelegate.convert on every bind to decide whether the version check row shows
     * its flag. It becomes true only through the event handler or a silent check that finds a
     * newer version.
     */
    private boolean hasNewVersion = false;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRvSenior = (RecyclerView) findViewById(R.id.rv_senior);
        mBtnLogout = (Button) findViewById(R.id.btn_logout);
    }

    private void Oge_InitOnClick() {
        mBtnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_s_more);
        // Order matters: the views are bound before the click listener and initViews use them, and
        // initViews creates settingAdapter before the silent check can refresh it.
        Oge_InitBind();
        Oge_InitOnClick();
        setNavBarBackListener(mNavBar);
        initViews();
        // Silent check: no waiting dialog and no error or up-to-date toast, but a newer version
        // still shows a toast and sets the row flag.
        onCheckUpdateClicked(false);
        // Clears the flag at the end of setup; after this it is set only by the event handler or
        // by the check's success callback.
        hasNewVersion = false;
    }

    /**
     * Runs on the main thread for the EVENT_EXIST_VERSION_NEW tag. The version argument is not
     * read; only the fact that a newer version exists matters. Rebinding the list lets the version
     * row show its flag, and the null check covers events that arrive before initViews.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "EVENT_EXIST_VERSION_NEW")
    public void eventExistNewAppVersion(int version) {
        try {
            this.hasNewVersion = true;
            if (settingAdapter != null) {
                settingAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * For the superapp package the rows are about, privacy, service and check version at positions
     * 0 to 3; other packages get about and check version at 0 and 1. A clear account row is then
     * appended, at position 4 or 2, unless the package is com.tata.super or the login type is 1.
     * That position is exactly the one accountItemDelegate claims. For com.tata.super the logout
     * button is hidden instead.
     */
    private void initViews() {
        StateListDrawable gd = DrawableUtils.createSelector(this);
        mBtnLogout.setBackground(gd);
        int[] ids = null;
        if (getApplicationInfo().packageName.equals("com.dalvevio.superapp")) {
            ids = new int[]{R.string.AboutWeView_Title, R.string.oge_privacy_policy, R.string.oge_service_agreement, R.string.Check_app_version};
        } else {
            ids = new int[]{R.string.AboutWeView_Title, R.string.Check_app_version};
        }

        for (int i = 0; i < ids.length; i++) {
            mList.add(getString(ids[i]));
        }
        // The adapter is created before the optional account row is appended to mList, and that
        // row is added before the adapter is attached to the RecyclerView.
        settingAdapter = new MultiItemTypeAdapter<>(this, mList);
        settingAdapter.addItemViewDelegate(mainItemDelegate);
        if (!getApplicationInfo().packageName.equals("com.tata.super")) {//该包名不需要删除用户的界面
            //如果是客户登陆，不显示清除页面
            if (SeeTimeSmartSDK.getInstance().getLoginType() != 1) {
                mList.add(getString(R.string.More_page_clear_account));
                settingAdapter.addItemViewDelegate(accountItemDelegate);
            }
        } else {
            mBtnLogout.setVisibility(View.GONE);
        }
        mRvSenior.setLayoutManager(new LinearLayoutManager(this));
        mRvSenior.setAdapter(settingAdapter);
    }

    /**
     * Handles every row except clear account. The version row is position 3 for the superapp
     * package and 1 otherwise. Its flag mirrors hasNewVersion, and all other rows hide the flag.
     */
    ItemViewDelegate<String> mainItemDelegate = new ItemViewDelegate<String>() {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.list_item_more;
        }

        // Returns the opposite of accountItemDelegate.isForViewType for the same position, so a
        // row goes to the account delegate only at its one position.
        @Override
        public boolean isForViewType(String s, int i) {
            if (getApplicationInfo().packageName.equals("com.dalvevio.superapp")) {
                return !(i == 4);
            } else {
                return !(i == 2);
            }
        }

        @Override
        public void convert(ViewHolder holder, String s, final int position) {
            boolean isSuperApp = getApplicationInfo().packageName.equals("com.dalvevio.superapp");
            if (isSuperApp) {
                if (position == 3) {
                    holder.setVisible(R.id.iv__flag, hasNewVersion);
                } else {
                    holder.setVisible(R.id.iv__flag, false);
                }
            } else {
                if (position == 1) {
                    holder.setVisible(R.id.iv__flag, hasNewVersion);
                } else {
                    holder.setVisible(R.id.iv__flag, false);
                }
            }

            holder.setText(R.id.tv_name, s);
            // The click is dispatched on the captured position, so case 1 means privacy policy in
            // the superapp list but check version in the shorter list.
            holder.setOnClickListener(R.id.rl_container, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (position) {
                        case 0:
                            // 关于
                            Intent intentAbout = new Intent(activity, AboutActivity.class);
                            startActivity(intentAbout);
                            break;
                        case 1:
                            boolean isSuperApp = getApplicationInfo().packageName.equals("com.dalvevio.superapp");
                            if (isSuperApp) {
                                Intent itPrivacy = new Intent(MoreActivity.this, BaseH5Activity.class);
                                if (MyApplication.getInstance().getCurrentLang().contains("CN")) {
                                    itPrivacy.putExtra("url", "file:///android_asset/PrivacyPolicy_cn.html");
                                } else {
                                    itPrivacy.putExtra("url", "file:///android_asset/PrivacyPolicy_en.html");
                                }
                                itPrivacy.putExtra("title", getString(R.string.oge_privacy_policy));
                                startActivity(itPrivacy);
                            } else {
                                onCheckUpdateClicked(true);
                            }
                            break;
                        case 2:
                            Intent itService = new Intent(MoreActivity.this, BaseH5Activity.class);
                            if (MyApplication.getInstance().getCurrentLang().contains("CN")) {
                                itService.putExtra("url", "file:///android_asset/ServiceAgreement_cn.html");
                            } else {
                                itService.putExtra("url", "file:///android_asset/ServiceAgreement_en.html");
                            }
                            itService.putExtra("title", getString(R.string.oge_service_agreement));
                            startActivity(itService);
                            break;
                        case 3:
                            // 检查更新
                            onCheckUpdateClicked(true);
                            break;
                    }

                }
            });
        }
    };

    /**
     * Binds the clear account row, which exists only when initViews appended it. Its position, 4
     * for the superapp package and 2 otherwise, matches where that row lands in mList.
     */
    ItemViewDelegate<String> accountItemDelegate = new ItemViewDelegate<String>() {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.list_item_more_2;
        }

        @Override
        public boolean isForViewType(String s, int i) {
            if (getApplicationInfo().packageName.equals("com.dalvevio.superapp")) {
                return (i == 4);
            } else {
                return (i == 2);
            }
        }

        @Override
        public void convert(ViewHolder holder, String s, final int position) {
            holder.setOnClickListener(R.id.rl_container, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MoreActivity.this, ClearAccoutActivity.class);
                    startActivity(intent);
                }
            });
        }
    };

    /**
     * Sends the 0x1F01 request with a zero byte and the current language code, then compares the
     * returned version with the installed one. showDialog is true for a click on the version row
     * and false for the silent startup check; it controls the waiting dialog, the error toast and
     * the up-to-date toast. Exceptions while building or sending the request are caught and
     * printed, so a failed check leaves the screen unchanged.
     */
    public void onCheckUpdateClicked(final boolean showDialog) {
        try {
            byte[] requestBody = ServerDatagramFactory.build0x1F01((byte) 0, SuperApplication.getInstance().getLanguageArea().getLanguageCode(), MoreActivity.this);
            DefaultResponseCallback requestCallback = new DefaultResponseCallback() {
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
                        Toast.makeText(activity, getString(R.string.Show_msg_query_error) + response.getErrorCode(),
                                Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void success(IRequest request, IResponse response) {
                    try {
                        NewAppVersionEntity entity = (NewAppVersionEntity) response.getResult();
                        // Versions are compared part by part as numbers, so "1.10" is newer than
                        // "1.9". A missing version name throws and is swallowed below.
                        String versionServer = entity.getAppVersion();
                        String versionNow = VersionUtils.getVersionName(MoreActivity.this.activity);
                        L.i(TAG, "versionServer=" + versionServer + "versionNow=" + versionNow);

                        // A newer server version sets the shared
                        // AppVersionCheckTask.existNewVerison flag in both modes. Only the silent
                        // check sets hasNewVersion and rebinds the list, so a user-started check
                        // reports by toast alone.
                        if (compareVersionNames(versionServer, versionNow) > 0) {
                            AppVersionCheckTask.existNewVerison = true;
                            if (!showDialog) {
                                hasNewVersion = true;
                                settingAdapter.notifyDataSetChanged();
                            }
                            ToastUtils.show(getString(R.string.App_version_new2));
                        } else {
                            if (showDialog) {
                                Toast.makeText(activity, R.string.App_version_highest, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void after(IRequest request) {
                    // Not guarded by showDialog, so it also runs after a silent check that never
                    // showed a dialog.
                    closeDialgFragment();
                }
            };
            RequestBuilder builder = new RequestBuilder();
            IRequest request = builder.callback(requestCallback).requestBody(requestBody).local(false).needAsyncResponse(false).build();
            SeeTimeSmartSDK.sendRequest((Request) request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares dotted version names part by part as numbers and returns 1, -1 or 0. Each part
     * keeps only its leading digits, and a missing or digitless part counts as 0. For example,
     * "2.0.1-beta" against "2.0" reduces the third parts to 1 and 0 and gives 1, while "1.0"
     * against "1" gives 0. A null argument, or a digit run too long for a long, throws.
     */
    public static int compareVersionNames(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // replaceAll drops the first non-digit and everything after it, so "3rc2" becomes "3"
            // and "rc1" becomes empty.
            String sa = i < pa.length ? pa[i].trim().replaceAll("\\D.*", "") : "";
            String sb = i < pb.length ? pb[i].trim().replaceAll("\\D.*", "") : "";
            long va = sa.isEmpty() ? 0 : Long.parseLong(sa);
            long vb = sb.isEmpty() ? 0 : Long.parseLong(sb);
            if (va != vb) {
                return va > vb ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Clears the session first, then opens the login screen flagged fromLogout, disconnects
     * Bluetooth and unregisters the UDP listener. finish sits outside the try, so this screen
     * closes even if one of those steps throws.
     */
    public void onViewClicked() {
        MyApplication.getInstance().logout();
        try {
            Intent intent_login = new Intent(this, LoginActivity.class);
            intent_login.putExtra("fromLogout", true);
            startActivity(intent_login);
            disconnectBluetooth();
            SeeTimeSmartSDK.getInstance().unregisterUDPListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

}
