/*
 * Hosts the logged-in main screen: a bottom navigation bar whose tabs swap fragments in one
 * content container, plus event-bus handlers that drive a badge dot, a Wi-Fi access-point dialog
 * and a return to the scene tab. onCreate binds the views before initViews uses them, registers
 * with the event bus and a connectivity receiver, and starts the server fetches for device icons
 * and lamp types. Tab selection goes through setScrollableText, which creates each fragment lazily
 * and hides the others. A connectivity broadcast closes the access-point dialog once the phone
 * joins the network named in wifiName. Back presses need a second press within two seconds before
 * the home screen opens.
 */
package com.dalvevio.superapp.DeviceModule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDelegate;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.ShapeBadgeItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.dalvevio.HttpResponse.DeviceICO;
import com.dalvevio.MyApplication;
import com.dalvevio.ServerConfigInit.LamptypeInitTask;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.EspWifiAdminSimple;
import com.dalvevio.data.model.OgeUserMessage;
import com.dalvevio.http.GetDeviceIconTask;
import com.dalvevio.http.HttpResponseCallback;
import com.dalvevio.server.ServerConfig;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.DeviceModule.fragment.CommunityFragment;
import com.dalvevio.superapp.DeviceModule.home.DeviceFragment;
import com.dalvevio.superapp.DeviceModule.my.ProfileFragment;
import com.dalvevio.superapp.DeviceModule.scene.SceneFragment;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.UserModule.LoginActivity;
import com.dalvevio.superapp.runtimepermissions.PermissionsManager;
import com.dalvevio.superapp.runtimepermissions.PermissionsResultAction;
import com.dalvevio.uilib.CustomDialog;
import com.dalvevio.uilib.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class MainActivity extends BaseCompatActivity implements BottomNavigationBar.OnTabSelectedListener {
    private static final String TAG = "MainActivity";

    static {

        // Runs once when the class loads, so AppCompat can inflate vector drawables from resources
        // before any layout of this activity is built.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG_TAG = TAG;
        switchLanguage();
        clearGreyTop();
        // Window features have to be requested before setContentView adds content, so this call
        // stays above it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // Must come before initViews, which uses mBottomNavigationBar and would throw on a null
        // bar.
        Oge_InitBind();
        EventBus.getDefault().register(this);
        registerReceiver();
        initViews();
        requestPermissions();
        initDeviceIcons();
        SeeTimeSmartSDK.getInstance().setLoginedPage(true);
        MyApplication.mGroupSwitchStateMap.clear();
    }

    private void initDeviceIcons() {
        // The callback stores the icon list on the application object only when it is non-null, so
        // a null result keeps whatever list was stored before.
        new GetDeviceIconTask(new HttpResponseCallback<List<DeviceICO>>() {
            @Override
            public void onSuccess(List<DeviceICO> data) {
                if (data != null) {
                    MyApplication.getInstance().setDeviceICOS(data);
                }
            }
        }).getDataFromServer();
        LamptypeInitTask.getLampTypeFormServer();
    }

    private void initViews() {
        // This text badge is built here but is never attached to any tab below.
        mTextBadgeItem = new TextBadgeItem()
                .setBorderWidth(4)
                .setBackgroundColorResource(R.color.bottom_blue)
                .setText("2")
                .setHideOnSelect(true);

        mShapeBadgeItem = new ShapeBadgeItem()
                .setShape(ShapeBadgeItem.SHAPE_OVAL)
                .setShapeColorResource(R.color.text_color_red)
                .setGravity(Gravity.END | Gravity.TOP)
                .setSizeInDp(activity, 6, 6)
                .setHideOnSelect(false);

        mBottomNavigationBar.setTabSelectedListener(this);
        mBottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        mBottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        mBottomNavigationBar.setAutoHideEnabled(false);
        // The local names do not match positions: tab2 sits at position 1, and tab11 is added only
        // conditionally.
        BottomNavigationItem tab0 = new BottomNavigationItem(R.drawable.s_icon_home, R.string.Tar_home)
                .setActiveColorResource(R.color.main_blue)
                .setInactiveIconResource(R.drawable.s_icon_home_normal)
                .setInActiveColorResource(R.color.main_text_hint_color999999)
                ;
        BottomNavigationItem tab2 = new BottomNavigationItem(R.drawable.icon_tab_scene_select, R.string.Scene_title_my_scene)
                .setActiveColorResource(R.color.main_blue)
                .setInactiveIconResource(R.drawable.icon_tab_scene_normal)
                .setInActiveColorResource(R.color.main_text_hint_color999999)

                ;
        BottomNavigationItem tab11 = new BottomNavigationItem(R.drawable.s_icon_find, R.string.Tar_find)
                .setActiveColorResource(R.color.main_blue)
                .setInactiveIconResource(R.drawable.s_icon_find_normal)
                .setInActiveColorResource(R.color.main_text_hint_color999999)
                ;
        BottomNavigationItem tab3 = new BottomNavigationItem(R.drawable.s_icon_my, R.string.Tar_my)
                .setActiveColorResource(R.color.main_blue)
                .setInactiveIconResource(R.drawable.s_icon_my_normal)
                .setInActiveColorResource(R.color.main_text_hint_color999999)
                .setBadgeItem(mShapeBadgeItem)
                ;

        mBottomNavigationBar.addItem(tab0);
        mBottomNavigationBar.addItem(tab2);
        // The community tab is added only when a community server address is configured; showFind
        // records this so setScrollableText knows whether position 2 means community or profile.
        if (!TextUtils.isEmpty(ServerConfig.CommunityWeb_SERVER_ADDRESS)) {
            mBottomNavigationBar.addItem(tab11);
            showFind = true;
        }
        mBottomNavigationBar.addItem(tab3)
                .setFirstSelectedPosition(0)
                .initialise();
        // Fills the content area for the first tab directly, since the fragments are only created
        // inside setScrollableText.
        setScrollableText(0);
        // The dot on the profile tab shows when needShowBadge finds matching message rows.
        hiddenBadge(needShowBadge());
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The flag is set by changePage and cleared before use, so the jump to the scene tab
            // happens on only one resume per event.
            if (addSceneSuccess) {
                addSceneSuccess = false;
                // The true argument asks the bar to notify its listener, so onTabSelected runs and
                // the scene fragment is shown.
                mBottomNavigationBar.selectTab(1, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPermissions() {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    @Override
    public void onTabSelected(int position) {
        setScrollableText(position);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * Maps a bar position to a fragment and shows it in rl_content, creating it on first use. With
     * the community tab, positions 0 to 3 are home, scene, community and profile; without it,
     * position 2 is profile. Every fragment created so far is hidden first, so exactly one is left
     * visible after the commit.
     */
    private void setScrollableText(int position) {
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction transaction = fManager.beginTransaction();
        hindFragment(transaction);
        switch (position) {
            case 0:
                if (null == fragmentDevice) {
                    fragmentDevice = DeviceFragment.newInstance();
                    // Adding the new fragment to the list is what lets hindFragment hide it on
                    // later tab changes.
                    fragments.add(fragmentDevice);
                    transaction.add(R.id.rl_content, fragmentDevice);
                } else {
                    transaction.show(fragmentDevice);
                }
                break;
            case 1:
                if (null == mSceneFragment) {
                    mSceneFragment = SceneFragment.newInstance();
                    fragments.add(mSceneFragment);
                    transaction.add(R.id.rl_content, mSceneFragment);
                } else {
                    transaction.show(mSceneFragment);
                }
                break;
            case 2:
                if (showFind) {
                    if (null == fragmentCommunity) {
                        fragmentCommunity = CommunityFragment.newInstance();
                        fragments.add(fragmentCommunity);
                        transaction.add(R.id.rl_content, fragmentCommunity);
                    } else {
                        transaction.show(fragmentCommunity);
                    }
                    break;
                }
                // Without the community tab, position 2 is the profile tab
            case 3:
                if (null == fragmentProfile) {
                    fragmentProfile = ProfileFragment.newInstance();
                    fragments.add(fragmentProfile);
                    transaction.add(R.id.rl_content, fragmentProfile);
                } else {
                    transaction.show(fragmentProfile);
                }
                break;

        }
        transaction.commit();
    }

    /**
     * Hides every fragment in the list, including the one about to be shown; show() later in the
     * same transaction makes that one visible again.
     */
    public void hindFragment(FragmentTransaction fragmentTransaction) {
        for (int i = 0; i < fragments.size(); i++) {
            fragmentTransaction.hide(fragments.get(i));

        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super stops the default back handling, so this activity
        // is not finished here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按下的如果是BACK
            exit();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void exit() {            //MainActivity 中的back 退出程序
        // exitTime starts at 0, so the first press always shows the hint. Example: a press at time
        // t stores t; a second press at t+1500 gives 1500, which is not above 2000, so the home
        // screen opens; a second press at t+2500 shows the hint again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), R.string.Show_msg_exit_app_hint, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            // This opens the launcher's home screen and leaves the activity alive in the
            // background instead of finishing it.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    @Subscriber(tag = "DataParser0x1402")
    public void hiddenBadge(boolean hidden) {
        try {
            if (hidden) {
                mShapeBadgeItem.show();
            } else {
                mShapeBadgeItem.hide();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "com.dalvevio.datamanager.MESSAGE_EVENT_TAG_REFRESH")
    public void eventMessageRefresh(int message) {
        try {
            hiddenBadge(needShowBadge());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean needShowBadge() {
        // True when at least one stored OgeUserMessage row has operateResult "0" and the current
        // user's uid; the uid is turned into a string by appending an empty string.
        return !OgeUserMessage.where("operateResult=? and uid= ?", "0", SeeTimeSmartSDK.getInstance().getUid() + "").find(OgeUserMessage.class).isEmpty();
    }

    @Subscriber(tag = "TAG_SHOW_AP_CONFIG_DIALOG")
    public void showApDialog(String ssid) {
        this.wifiName = ssid;
        // A dialog is built only when none exists; a repeated event while one is held only updates
        // wifiName.
        if (mCustomDialog == null) {
            mCustomDialog = new CustomDialog(activity);
            TextView infoTextView = mCustomDialog.getMessageTextView();
            infoTextView.setTextColor(0xff333333);
            // The format string receives the SSID wrapped in a font tag, so Html.fromHtml renders
            // the network name in blue.
            mCustomDialog.setMessage(Html.fromHtml(String.format(getString(R.string.APConfigView_Check_WIFI_Text), "<font color='#61a2d7'>" + ssid + "</font>")));
            mCustomDialog.setHintMessageVisible(false);
            mCustomDialog.setPositiveButtonString(getString(R.string.APConfigView_Connect_WIFI_Text));
            mCustomDialog.setNegativeButtonVisibility(View.GONE);
            mCustomDialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCustomDialog.dismisss();
                    // Clearing the reference lets the next TAG_SHOW_AP_CONFIG_DIALOG event build a
                    // fresh dialog.
                    mCustomDialog = null;
                    gotoWifiConnectActivity();
                }
            });
        }
    }

    @Subscriber(tag = "TAG_DISMISS_REPEAT_AP_CONFIG_DIALOG")
    public void dismissRepeatApDialog(Integer do_nothing) {
        final CustomProgressDialog dialog = new CustomProgressDialog(this);
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismisss();
            }
        });
    }


    @Subscriber(tag = "EVENT_ADD_SCENE_SUCCESS")
    public void changePage(Boolean changePage) {
        // Only records the event; the tab switch waits until onResume.
        addSceneSuccess = true;
    }


    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // myReceiver was registered in onCreate; any exception here is caught and printed.
            unregisterReceiver(myReceiver);
            SeeTimeSmartSDK.getInstance().setLoginedPage(false);
            MyApplication.mGroupSwitchStateMap.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On each connectivity change, closes the access-point dialog once Wi-Fi is connected to the
     * network whose SSID matches wifiName, ignoring case. A missing network info or SSID throws
     * inside the try and is only printed.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                EspWifiAdminSimple simpleAdmin = new EspWifiAdminSimple(activity);
                String ssidString = simpleAdmin.getWifiConnectedSsid();
                if (wifiNetworkInfo.isConnected() && ssidString.equalsIgnoreCase(wifiName)) {
                    if (mCustomDialog != null) {
                        mCustomDialog.dismisss();
                        mCustomDialog = null;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();

            }

        }
    }


    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new ConnectionChangeReceiver();
        // The receiver is kept in myReceiver so onDestroy can unregister the same instance.
        registerReceiver(myReceiver, intentFilter);
    }

    BottomNavigationBar mBottomNavigationBar;
    RelativeLayout mRlDiscovery;
    CoordinatorLayout mMainContainer;
    TextBadgeItem mTextBadgeItem;
    ShapeBadgeItem mShapeBadgeItem;
    /**
     * Holds fragments in creation order; hindFragment walks it to hide each one.
     */
    private List<Fragment> fragments = new ArrayList<>();
    DeviceFragment fragmentDevice;
    CommunityFragment fragmentCommunity;
    ProfileFragment fragmentProfile;
    SceneFragment mSceneFragment;
    private ConnectionChangeReceiver myReceiver;
    private String wifiName = "";
    private CustomDialog mCustomDialog;
    /**
     * True only when the community tab was added in initViews.
     */
    private boolean showFind = false;
    private boolean addSceneSuccess = false;

    private long exitTime = 0;

    private void Oge_InitBind() {
        mBottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        // rl_content is the container that setScrollableText adds fragments into.
        mRlDiscovery = (RelativeLayout) findViewById(R.id.rl_content);
        mMainContainer = (CoordinatorLayout) findViewById(R.id.main_container);
    }

    /**
     * The application's logout runs first, then the login screen is started with a fromLogout
     * extra and the UDP listener is unregistered. finish() sits outside the try, so the activity
     * closes even if starting the login screen fails.
     */
    public void logout() {
        MyApplication.getInstance().logout();
        try {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            intent.putExtra("fromLogout", true);
            startActivity(intent);
            SeeTimeSmartSDK.getInstance().unregisterUDPListener();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finish();
    }
}
