package com.calvifen.aufemininnews.model.enums;

/**
 * Used to configure webview
 */
public enum WebViewEnum {
    // Light webview
    LIGHT_WEBVIEW,

    // Open full webview
    FULL_WEBVIEW,
}
