package com.calvifen.aufemininnews.controller.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.AbstractActivity;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.calvifen.common.analytics.ga.GATracker;

/**
 * Shows a web page of the site (the horoscope) inside the app. The intent gives the URL, the
 * toolbar title, the analytics screen name and the ad information.
 */
public class WebViewActivity extends AbstractActivity {

    private WebView webView;
    private String analyticsScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this web view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());

        IntentHelper ih = new IntentHelper(getIntent());
        if (ih.hasExtras()) {
            setTitle(ih.getActionBarTitle());
            analyticsScreen = ih.getGoogleAnalytics();
            smartInfo = ih.getSmart();
            webView.loadUrl(ih.getUrl());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // launchOrWakeUp is passed only on the first resume after it is set, then cleared.
        resetSmartMaster(true, interstitial, smartInfo, launchOrWakeUp);
        setSmartReady(true);
        GATracker.sendScreen(this, analyticsScreen);
        launchOrWakeUp = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        setSmartReady(false);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Back goes through the pages visited in the web view before leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
