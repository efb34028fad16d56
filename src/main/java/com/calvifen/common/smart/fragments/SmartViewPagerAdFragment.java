package com.calvifen.common.smart.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvifen.common.smart.object.SmartInfo;
import com.smartadserver.android.library.SASBannerView;

/**
 * Full-page ad of a SmartRotatingFragmentStatePageAdapter pager: one banner filling the page,
 * loaded with the swipe format of getSmartInfo() as a master call each time the page becomes the
 * current one.
 */
public abstract class SmartViewPagerAdFragment extends Fragment {
    private SASBannerView banner;

    /**
     * Ad settings of the page; null leaves the page empty.
     */
    protected abstract SmartInfo getSmartInfo();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        banner = new SASBannerView(inflater.getContext());
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (getUserVisibleHint()) {
            loadAd();
        }
        return banner;
    }

    /**
     * The pager marks its current page visible, possibly before the view exists; onCreateView
     * then loads instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && banner != null) {
            loadAd();
        }
    }

    @Override
    public void onDestroyView() {
        banner.onDestroy();
        banner = null;
        super.onDestroyView();
    }

    private void loadAd() {
        SmartInfo smartInfo = getSmartInfo();
        if (smartInfo != null) {
            banner.loadAd(smartInfo.getSiteId(), smartInfo.getPageId(), smartInfo.getFormatSwipe(), true, smartInfo.getTarget());
        }
    }
}
