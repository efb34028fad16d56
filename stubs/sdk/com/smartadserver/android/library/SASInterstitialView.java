/*
 * Stand-in for com.smartadserver.android.library.SASInterstitialView of the SmartAdServer SDK (ad
 * service), which cannot be had from a build or a Robolectric run: a full-screen ad view that shows
 * nothing; its loads are recorded by SASAdView.
 */
package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

public class SASInterstitialView extends SASAdView {

    public SASInterstitialView(Context context) {
        super(context);
    }
}
