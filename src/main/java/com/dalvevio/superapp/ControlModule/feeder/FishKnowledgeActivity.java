/*
 * Shows fish-knowledge pages from the FishWeb host in a WebView and exposes a JavaScript bridge
 * named "android" through which a page can open a detail screen. Links on that host stay in the
 * view, and other links go to another app. The back key walks the web history before leaving,
 * while the nav bar's back button closes the screen at once.
 */
package com.dalvevio.superapp.ControlModule.feeder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvevio.common.L;
import com.dalvevio.server.ServerConfig;
import com.dalvevio.server.ServiceKeyType;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import org.simple.eventbus.EventBus;

public class FishKnowledgeActivity extends BaseCompatActivity implements NavigationBar.OnNavBackListener {
    private static final String TAG = "FishKnowledgeActivity";

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mWebview = (WebView) findViewById(R.id.webview);
    }

    NavigationBar mNavBar;

    WebView mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Unlike the other feeder screens, the action bar is not hidden here.
        setContentView(R.layout.activity_fish_knowledge);
        Oge_InitBind();
        EventBus.getDefault().register(this);
        initWebview();
    }

    private void initWebview() {
        WebSettings settings=mWebview.getSettings();
        // JavaScript must be on for the pages to call the "android" bridge.
        settings.setJavaScriptEnabled(true);
        mWebview.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isFishWebUrl(url)) {
                    view.loadUrl(url);
                } else {
                    openExternally(url);
                }
                // Every navigation is consumed here; same-host URLs reload in this view, and
                // others go to openExternally.
                return true;
            }
        });

        // The r parameter takes the current time in milliseconds, so each load requests a
        // different URL and a cached copy is not reused.
        String url= ServerConfig.getServerUrl(ServiceKeyType.FishWeb,"")+"index.html?r="+System.currentTimeMillis();
        mWebview.loadUrl(url);
        // Exposes the bridge to page scripts as "android"; only its methods annotated with
        // @JavascriptInterface can be called.
        mWebview.addJavascriptInterface(new JavaScriptinterface(this), "android");
    }

    /**
     * Same host test as in the info screen: a case-insensitive match against the FishWeb base
     * URL's host, and false for null.
     */
    private boolean isFishWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(ServerConfig.getServerUrl(ServiceKeyType.FishWeb, "")).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private void openExternally(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            L.e(TAG, "no activity for url=" + url);
        }
    }

    @Override
    public void onNavBackClick() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history while there is any; otherwise it falls back to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mWebview.canGoBack()){
                mWebview.goBack();
                return true;
            }else {
                return super.onKeyDown(keyCode, event);
            }
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Bridge object whose annotated method page scripts call; Android runs such calls on a WebView
     * background thread.
     */
    public class JavaScriptinterface {

        Context context;

        public JavaScriptinterface(Context c) {

            this.context = c;

        }
        @JavascriptInterface
        public  void openKnowledgeDetailPage(String subUrl){
            L.e(TAG,"子URL="+subUrl);
            Intent intent=new Intent(activity,FishKnowledgeDetailActivity.class);
            intent.putExtra("subUrl",subUrl);
            startActivity(intent);
        }

    }

}
