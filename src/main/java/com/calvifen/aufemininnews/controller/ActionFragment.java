package com.calvifen.aufemininnews.controller;

import android.support.v4.app.Fragment;

import com.calvifen.common.smart.object.SmartAdViewReference;
import com.calvifen.common.smart.object.SmartInfo;
import com.smartadserver.android.library.SASBannerView;

/**
 * Fragment whose "action" (a page view: analytics, ads, history) fires once each time the page is
 * both ready and shown. Screens call setActionReady(true) whenever the page may have become
 * visible or its data has loaded, and setActionReady(false) when it is left; the action fires at
 * the first true for which the fragment is attached and isFillActionCondition() holds, and not
 * again until a false has started a new ready period.
 */
public abstract class ActionFragment extends Fragment {

    /**
     * Whether the action already fired in the current ready period.
     */
    private boolean actionDone = false;

    public void setActionReady(boolean ready) {
        if (!ready) {
            actionDone = false;
        } else if (!actionDone && isAdded() && isFillActionCondition()) {
            actionDone = true;
            callAction();
        }
    }

    /**
     * The page view: the hosting activity makes the master ad call (through its interstitial,
     * with the wake-up page id after a launch or wake-up), the page's banners are loaded, then
     * the subclass does its part.
     */
    private void callAction() {
        SmartInfo smartInfo = getSmartInfo();
        AbstractActivity activity = (AbstractActivity) getActivity();
        activity.resetSmartMaster(true, activity.getInterstitial(), smartInfo, activity.isLaunchOrWakeUp());
        activity.setSmartReady(false);
        activity.setSmartReady(true);
        activity.setLaunchOrWakeUp(false);

        for (SmartAdViewReference reference : getSmartViewReferences()) {
            SASBannerView banner = reference.getAdView();
            if (banner != null) {
                banner.loadAd(smartInfo.getSiteId(), smartInfo.getPageId(), reference.getFormatId(), false, smartInfo.getTarget());
            }
        }

        onActionCall();
    }

    /**
     * True when the action may fire: typically the page is the one shown and its ad information
     * has loaded.
     */
    protected abstract boolean isFillActionCondition();

    /**
     * The subclass's part of the action (analytics screen, list ads, history...).
     */
    protected abstract void onActionCall();

    /**
     * Ad settings of the page; read only once isFillActionCondition() holds.
     */
    public abstract SmartInfo getSmartInfo();

    /**
     * Banners of the page, loaded with getSmartInfo() when the action fires.
     */
    public abstract SmartAdViewReference[] getSmartViewReferences();
}
