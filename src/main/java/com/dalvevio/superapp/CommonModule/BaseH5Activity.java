/*
 * Web page screen. It loads the url and title from intent extras into a WebView under a navigation
 * bar. Intent type 1 adds a confirm button that returns RESULT_OK with the launching intent. A
 * SuperJsInterface is exposed to page scripts under the name "SuperApp". Back presses walk the web
 * history before closing the screen. Permission results for the interface's camera and gallery
 * requests are routed back to it, and the progress bar tracks page loading.
 */
package com.dalvevio.superapp.CommonModule;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalvevio.common.L;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

public class BaseH5Activity extends BaseCompatActivity implements NavigationBar.OnNavBackListener {
    NavigationBar mNavBar;
    WebView mWebview;
    private static final String TAG = "BaseH5Activity";
    ProgressBar mMyProgressBar;
    /**
     * Must match the request codes SuperJsInterface passes to requestPermissions, because
     * onRequestPermissionsResult switches on them.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;
    private SuperJsInterface mSuperJsInterface;

    /**
     * Looks up views from the inflated layout, so it must run after setContentView.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mWebview = (WebView) findViewById(R.id.webview);
        mMyProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_base_h5_webview);
        Oge_InitBind();
        initViews();
    }

    /**
     * Overloads Activity.setTitle with a String argument. Calls from the page script with a String
     * land here and change the navigation bar text rather than the window title.
     */
    public void setTitle(String title) {
        mNavBar.setText(title);
    }

    private void initViews() {
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 可用过JavaScript开关window.open打开新窗口
        webSettings.setAppCacheEnabled(false);// 关闭H5(APPCache)缓存功能
        webSettings.setDomStorageEnabled(true);// 开启 DOM storage

        // LOAD_DEFAULT uses cached pages according to their HTTP cache headers.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // Defaults to 0 when the extra is absent. Only 1 changes the navigation bar.
        type = getIntent().getIntExtra("type", 0);
        L.e(TAG, "url=" + url);
        mNavBar.setText(title);
        mNavBar.setOnNavBackListener(this);
        mWebview.loadUrl(url);
        if (type == 1) {
            mNavBar.setRightVisibility(View.VISIBLE);
            mNavBar.setRightText(getString(R.string.Sure_Btn));
            mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands the caller back the very intent that started this screen, extras
                    // included.
                    setResult(RESULT_OK, getIntent());
                    finish();
                }
            });
        }

        // 绑定js调用本地方法
        mSuperJsInterface = new SuperJsInterface(this, mWebview, new Handler());
        // Page scripts reach the bridge as window.SuperApp. Only methods annotated with
        // @JavascriptInterface are callable.
        mWebview.addJavascriptInterface(mSuperJsInterface, "SuperApp");

        mWebview.setWebViewClient(new WebViewClient() {
            /**
             * url重定向会执行此方法以及点击页面某些链接也会执行此方法
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // Keeps the default handling, so redirects and link clicks load inside this
                // WebView.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });

        mWebview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                try {
                    if (title.contains("404")) {
                    } else if (title.contains("500")) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is removed from layout. Below that, an INVISIBLE bar is shown and
                // set to the value, for example 40.
                if (newProgress == 100) {
                    mMyProgressBar.setVisibility(View.GONE);
                } else {
                    if (View.INVISIBLE == mMyProgressBar.getVisibility()) {
                        mMyProgressBar.setVisibility(View.VISIBLE);
                    }
                    mMyProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
    }

    /**
     * Screen mode read from the "type" intent extra in initViews.
     */
    int type = 0;

    @Override
    public void onNavBackClick() {
        // Steps back one page when the WebView has history, otherwise closes the screen.
        if (mWebview.canGoBack()) {
            mWebview.goBack();// 返回前一个页面
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles hardware back the same way as the navigation bar back button, and returns true
        // so the system does not also finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebview.canGoBack()) {
                mWebview.goBack();// 返回前一个页面
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any progress layer still showing when the screen goes away.
        closeProgressLayer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case TAKE_PICTURE:
                // Only the first result, READ_EXTERNAL_STORAGE, is checked. An empty array, which
                // is what a cancelled request returns, counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mSuperJsInterface.openCamera();
                } else {
                    Toast.makeText(BaseH5Activity.this, R.string.Show_msg_not_give_permission,
                            Toast.LENGTH_LONG).show();
                }
                break;
            case CHOOSE_PICTURE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mSuperJsInterface.openGallerySingle();
                } else {
                    Toast.makeText(BaseH5Activity.this, R.string.Show_msg_not_give_permission,
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
