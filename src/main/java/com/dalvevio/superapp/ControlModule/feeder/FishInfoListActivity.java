/*
 * Shows a web page of fish information, loaded with the user's token and UID, in a WebView. The
 * nav bar's right button submits that page by calling its SubmitInfo JavaScript function. The
 * WebViewClient keeps links on the FishWeb host inside the view, sends other links to another app,
 * and records each started URL in currentUrl. currentUrl decides both when the right button is
 * visible and whether back moves through web history or closes the screen.
 */
package com.dalvevio.superapp.ControlModule.feeder;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.server.ServerConfig;
import com.dalvevio.server.ServiceKeyType;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import org.simple.eventbus.EventBus;

public class FishInfoListActivity extends BaseCompatActivity implements NavigationBar.OnNavBackListener {

    private static final String TAG = "FishInfoListActivity";

    /**
     * Must run after setContentView so the IDs resolve against the inflated layout.
     */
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
        setContentView(R.layout.activity_fish_info);
        Oge_InitBind();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);
        initWebview();
    }

    private void initWebview() {
        WebSettings settings=mWebview.getSettings();
        // JavaScript is required both by the page's own scripts and by the javascript: call the
        // right button makes.
        settings.setJavaScriptEnabled(true);
        mWebview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                L.e(TAG,"url="+url);
                currentUrl=url;
                if(url.contains("FeedingInfoEdit")){
                    mNavBar.setRightVisibility(View.VISIBLE);
                }else{
                    mNavBar.setRightVisibility(View.INVISIBLE);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isFishWebUrl(url)) {
                    view.loadUrl(url);
                } else {
                    openExternally(url);
                }
                // Returning true means every navigation is handled here. Same-host URLs are
                // reloaded with loadUrl, so onPageStarted still tracks them.
                return true;
            }
        });

        String url=ServerConfig.getServerUrl(ServiceKeyType.FishWeb, ServerConfig.FISH_INFO);
        // The arguments fill the template in order: access token, UID, then UID again.
        url=String.format(url, SeeTimeSmartSDK.getInstance().getAccessToken(),SeeTimeSmartSDK.getInstance().getUid(),SeeTimeSmartSDK.getInstance().getUid());
        mWebview.loadUrl(url);
        mNavBar.setOnNavBackListener(this);
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call is skipped unless the page shown is on the FishWeb host, so the token
                // is only passed into that site's page.
                if (!isFishWebUrl(mWebview.getUrl())) {
                    return;
                }
                // Builds a call such as SubmitInfo('token','uid'), with the current token and UID
                // quoted as string arguments.
                String sub="SubmitInfo('"+SeeTimeSmartSDK.getInstance().getAccessToken()+"','"+SeeTimeSmartSDK.getInstance().getUid()+"')";
                mWebview.loadUrl("javascript:"+sub);
            }
        });
    }

    /**
     * Compares the URL's host with the host of the FishWeb base URL, ignoring case. A null URL, or
     * a base URL with no host, gives false.
     */
    private boolean isFishWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(ServerConfig.getServerUrl(ServiceKeyType.FishWeb, "")).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * Hands the URL to any app that accepts ACTION_VIEW; if no app matches, the link is only
     * logged.
     */
    private void openExternally(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            L.e(TAG, "no activity for url=" + url);
        }
    }

    @Override
    public void onNavBackClick() {
        // "FeedingInfo" also matches FeedingInfoEdit, so on those pages back closes the screen;
        // elsewhere it steps back in web history while there is any.
        if(mWebview.canGoBack() && !currentUrl.contains("FeedingInfo")){
            mWebview.goBack();
        }else{
            finish();
        }
    }

    /**
     * Starts empty so the contains checks work before any page has started loading.
     */
    private String currentUrl="";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the nav bar, except that it falls back to
        // the default handling instead of calling finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && !currentUrl.contains("FeedingInfo")) {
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
}
