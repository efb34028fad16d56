/*
 * WebView subclass with no behaviour of its own: each of its three constructors passes its
 * arguments unchanged to the matching WebView constructor, and VideoEnabledWebChromeClient's
 * constructor takes this type.
 */
package com.calvifen.aufemininnews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView whose HTML5 videos can play full screen through a VideoEnabledWebChromeClient.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
