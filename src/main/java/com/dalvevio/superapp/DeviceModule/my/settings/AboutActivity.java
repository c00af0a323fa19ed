/*
 * Shows the about screen: the installed version, two QR code images with their labels ordered by
 * the device language, and a request that checks the server for a newer app version. onCreate
 * makes the status bar translucent, inflates the layout, binds the views and then fills them in,
 * so every view field is set before initViews reads it. onViewClicked builds a request body with
 * the current language code and sends it through SeeTimeSmartSDK. Its callback shows a wait dialog
 * before the request and closes it afterwards, then compares the server's version with the
 * installed one and toasts the outcome.
 */
package com.dalvevio.superapp.DeviceModule.my.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.VersionUtils;
import com.dalvevio.common.entity.NewAppVersionEntity;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.RequestBuilder;
import com.dalvevio.data.assembly.ServerDatagramFactory;
import com.dalvevio.data.utils.LanguageUtils;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.SuperApplication;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;

public class AboutActivity extends BaseCompatActivity {

    private static final String TAG = "AboutActivity";
    NavigationBar mNavBar;
    TextView mTvVersion;
    ImageView mIvCode1;
    TextView mTvCode1;
    ImageView mIvCode2;
    TextView mTvCode2;
    LinearLayout mLl2;

    /**
     * Looks up each view by its id in the inflated layout, so it must run after setContentView;
     * otherwise findViewById returns null and initViews would throw on the first field it uses.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvVersion = (TextView) findViewById(R.id.tv_version);
        mIvCode1 = (ImageView) findViewById(R.id.iv_code_1);
        mTvCode1 = (TextView) findViewById(R.id.tv_code_1);
        mIvCode2 = (ImageView) findViewById(R.id.iv_code_2);
        mTvCode2 = (TextView) findViewById(R.id.tv_code_2);
        mLl2 = (LinearLayout) findViewById(R.id.ll_2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_about_us);
        Oge_InitBind();
        initViews();
    }

    private void initViews() {
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });

        // The label is "V", then the package's versionName, then a fixed suffix; if the version
        // lookup fails, the empty name makes "V" run straight into the suffix.
        mTvVersion.setText("V" + getVersionName(this) + "(2021_07_17_18_08_23)");
        // The language code is lowercased and searched for "zh", so "zh-CN" or "ZH_TW" keep the
        // official code in slot 1. Any other code, such as "en", swaps both the image and the
        // label into the opposite slots.
        if (LanguageUtils.getLanguageCode(this).toLowerCase().contains("zh")) {
            mIvCode1.setImageResource(R.drawable.official_qr_code);
            mTvCode1.setText(R.string.About_official);
            mIvCode2.setImageResource(R.drawable.google_play_qr_code);
            mTvCode2.setText(R.string.About_goolge_play);
        } else {
            mIvCode2.setImageResource(R.drawable.official_qr_code);
            mTvCode2.setText(R.string.About_official);
            mIvCode1.setImageResource(R.drawable.google_play_qr_code);
            mTvCode1.setText(R.string.About_goolge_play);
        }
    }

    /**
     * Reads versionName from the PackageInfo of the context's own package; a NameNotFoundException
     * is printed and turned into an empty string instead of being thrown.
     */
    public String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName;
        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    /**
     * The body build and the send share one try, so an exception from either one is printed and
     * nothing is shown; the wait dialog opens only when the callback's before runs.
     */
    public void onViewClicked() {
        try {
            byte[] body = ServerDatagramFactory.build0x1F01((byte) 0, SuperApplication.getInstance().getLanguageArea().getLanguageCode(), AboutActivity.this);
            DefaultResponseCallback callback = new DefaultResponseCallback() {
                @Override
                public void before(IRequest request) {
                    showDialogFragment(R.string.Show_msg_hold_on);
                }

                @Override
                public void error(IRequest request, IResponse response) {
                    // The error toast is the message text with the numeric error code appended,
                    // e.g. code 5 gives the message followed directly by "5".
                    String info = getString(R.string.Show_msg_query_error) + response.getErrorCode();
                    Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void success(IRequest request, IResponse response) {
                    try {
                        NewAppVersionEntity mNewAppVersionEntity = (NewAppVersionEntity) response.getResult();
                        // Both versions are compared part by part as numbers, so "1.10" ranks
                        // above "1.9". A missing version name throws; the catch below swallows it,
                        // and no toast appears.
                        String versionServer = mNewAppVersionEntity.getAppVersion();
                        String versionNow = VersionUtils.getVersionName(activity);
                        L.i(TAG, "versionServer=" + versionServer + "versionNow=" + versionNow);
                        // A positive result means the server version is higher and shows the
                        // new-version toast; equal or lower versions show the already-latest
                        // toast.
                        if (MoreActivity.compareVersionNames(versionServer, versionNow) > 0) {
                            ToastUtils.show(getString(R.string.App_version_new2));
                        } else {
                            Toast.makeText(activity, R.string.App_version_highest,
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void after(IRequest request) {
                    // Closes the dialog opened in before; timeout below has an empty body and
                    // closes nothing itself.
                    closeDialgFragment();
                }

                @Override
                public void timeout(IRequest request) {

                }
            };
            RequestBuilder builder = new RequestBuilder().callback(callback).requestBody(body).local(false).needAsyncResponse(false);
            SeeTimeSmartSDK.sendRequest(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
