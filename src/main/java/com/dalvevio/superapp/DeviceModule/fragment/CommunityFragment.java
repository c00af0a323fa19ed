/*
 * Shows the community web page in a WebView and lets the page's script change the navigation bar
 * title. Calls from the page reach the object registered under "SuperApp", which comes back to
 * setTitle.
 */
package com.dalvevio.superapp.DeviceModule.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvevio.server.ServerConfig;
import com.dalvevio.superapp.DeviceModule.home.BaseFragment;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

/**
 * 社区页(首页第三个标签): 用 WebView 打开社区地址, 页面通过 SuperFragmentJsInterface 修改标题
 */
public class CommunityFragment extends BaseFragment {

    NavigationBar mNavBar;
    WebView mWebView;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs it;
     * setTitle uses it to reach the views from the JavaScript thread.
     */
    private final Handler mHandler = new Handler();

    public static CommunityFragment newInstance() {
        return new CommunityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community, container, false);
        mNavBar = (NavigationBar) view.findViewById(R.id.nav_bar);
        mWebView = (WebView) view.findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient keeps link loads inside this WebView instead of handing them to a
        // browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new SuperFragmentJsInterface(this, mWebView, mHandler), "SuperApp");
        mWebView.loadUrl(ServerConfig.getFormatUrl(3, ""));
        return view;
    }

    /**
     * 页面调用, 不在主线程
     */
    public void setTitle(final String title) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mNavBar.setText(title);
            }
        });
    }
}
