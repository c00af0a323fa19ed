/*
 * Shows one article in a WebView that fills the screen, with JavaScript on and links opened in the
 * same view.
 */
package com.dalvevio.superapp.ControlModule.feeder;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvevio.server.ServerConfig;
import com.dalvevio.server.ServiceKeyType;

import java.net.URI;

/**
 * A fish knowledge article: the page "subUrl" that FishKnowledgeActivity's page hands over,
 * relative to the FishWeb address.
 */
public class FishKnowledgeDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String base = ServerConfig.getServerUrl(ServiceKeyType.FishWeb, "");
        // resolve treats subUrl as a relative reference: a base ending in /fish/ with subUrl
        // a/1.html gives .../fish/a/1.html, while a subUrl starting with / replaces the base's
        // whole path.
        webView.loadUrl(URI.create(base).resolve(getIntent().getStringExtra("subUrl")).toString());
    }
}
