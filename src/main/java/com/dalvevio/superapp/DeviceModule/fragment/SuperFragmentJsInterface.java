/*
 * Exposes three methods to page scripts in the fragment's WebView. One answers with a language
 * code by calling back into the page, one forwards a title to the fragment, and one opens a URL in
 * a separate H5 activity. Every bridge call uses the fragment, WebView and handler given at
 * construction.
 */
package com.dalvevio.superapp.DeviceModule.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dalvevio.common.SPUtils;
import com.dalvevio.data.utils.LanguageUtils;
import com.dalvevio.superapp.CommonModule.BaseH5Activity;

public class SuperFragmentJsInterface {

    private CommunityFragment mCommunityFragment;
    private WebView mWebView;
    private Handler mHandler;

    /**
     * 与h5交互的类
     */
    public SuperFragmentJsInterface(CommunityFragment mCommunityFragment, WebView mWebview, Handler mHandler) {
        this.mCommunityFragment = mCommunityFragment;
        this.mWebView = mWebview;
        this.mHandler = mHandler;
    }


    @JavascriptInterface
    public void getLangCode() {
        try {
            // Bridge methods run off the UI thread, so this work is posted to the given handler.
            // The answer is returned asynchronously through the page's langFromNative function,
            // not as a return value.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String lang;
                    // A saved language preference wins; an empty or missing value falls back to
                    // the activity's language-country code.
                    String saveLang = (String) SPUtils.get(mCommunityFragment.getActivity(), "LANG_KEY", "");
                    if (!TextUtils.isEmpty(saveLang)) {
                        lang = saveLang;
                    } else {
                        lang = LanguageUtils.getLanguageCountryCode(mCommunityFragment.getActivity());
                    }
                    mWebView.loadUrl("javascript:langFromNative(\"" + lang + "\")");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改titlebar
     */
    @JavascriptInterface
    public void setTitle(String title) {
        try {
            mCommunityFragment.setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳页面
     */
    @JavascriptInterface
    public void jumpPage(String defaultUrl) {
        try {
            Intent intent = new Intent(mCommunityFragment.getActivity(), BaseH5Activity.class);
            intent.putExtra("url", defaultUrl);
            intent.putExtra("title", "");
            mCommunityFragment.getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
