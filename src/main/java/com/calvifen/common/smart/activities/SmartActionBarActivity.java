package com.calvifen.common.smart.activities;

import android.support.v7.app.AppCompatActivity;

import com.calvifen.common.smart.object.SmartInfo;
import com.smartadserver.android.library.SASInterstitialView;

/**
 * Activity holding the screen-level ad state: the ready switch, the pending master call and the
 * interstitial. Each time ads become ready (setSmartReady false to true), the interstitial handed
 * over by enableInterticial or resetSmartMaster is loaded when it is enabled or a master call is
 * pending; a true that repeats a true does nothing.
 */
public class SmartActionBarActivity extends AppCompatActivity implements SmartActivityBase {
    private boolean smartReady = false;
    private boolean smartMaster = false;
    private boolean interstitialEnabled = false;
    private SASInterstitialView interstitial;
    private SmartInfo interstitialSmartInfo;
    private boolean launchOrWakeUp = false;
    private boolean netmetrixEnabled = false;

    @Override
    protected void onDestroy() {
        if (interstitial != null) {
            interstitial.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean isSmartReady() {
        return smartReady;
    }

    /**
     * Only the false to true change loads ads, so a screen toggles false then true to load again.
     */
    public void setSmartReady(boolean ready) {
        if (ready && !smartReady) {
            loadInterstitial();
        }
        smartReady = ready;
    }

    /**
     * Arms or disarms the interstitial for the next ready change. With launchOrWakeUp the wake-up
     * page id of smartInfo is called instead of its page id.
     */
    public void enableInterticial(boolean enable, SASInterstitialView interstitial, SmartInfo smartInfo, boolean launchOrWakeUp) {
        this.interstitialEnabled = enable;
        setInterstitial(interstitial, smartInfo, launchOrWakeUp);
    }

    /**
     * With reset, the next ad call of this screen is sent as the master call, which counts a new
     * page view; it goes through the given interstitial on the next ready change.
     */
    public void resetSmartMaster(boolean reset, SASInterstitialView interstitial, SmartInfo smartInfo, boolean launchOrWakeUp) {
        this.smartMaster = reset;
        setInterstitial(interstitial, smartInfo, launchOrWakeUp);
    }

    private void setInterstitial(SASInterstitialView interstitial, SmartInfo smartInfo, boolean launchOrWakeUp) {
        this.interstitial = interstitial;
        this.interstitialSmartInfo = smartInfo;
        this.launchOrWakeUp = launchOrWakeUp;
    }

    private void loadInterstitial() {
        if (interstitial != null && interstitialSmartInfo != null && (interstitialEnabled || smartMaster)) {
            String pageId = launchOrWakeUp ? interstitialSmartInfo.getPageIdWakeUp() : interstitialSmartInfo.getPageId();
            interstitial.loadAd(interstitialSmartInfo.getSiteId(), pageId, interstitialSmartInfo.getFormatInterstitial(),
                    smartMaster, interstitialSmartInfo.getTarget());
            smartMaster = false;
        }
    }

    /**
     * Whether this screen is counted by Netmetrix. The Netmetrix SDK is not part of the project,
     * so the switch is only kept for the screen.
     */
    public void setNetmetrixEnabled(boolean netmetrixEnabled) {
        this.netmetrixEnabled = netmetrixEnabled;
    }

    public boolean isNetmetrixEnabled() {
        return netmetrixEnabled;
    }
}
