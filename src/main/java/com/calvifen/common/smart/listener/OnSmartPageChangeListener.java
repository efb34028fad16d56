package com.calvifen.common.smart.listener;

import android.support.v4.view.ViewPager;

import com.calvifen.common.smart.adapter.SmartRotatingFragmentStatePageAdapter;

/**
 * Page listener of a SmartRotatingFragmentStatePageAdapter pager. Scrolls and scroll states are
 * passed on for every page; selections only for content pages, whose pager position is their
 * content position. The ad page loads its ad by itself when it is shown.
 */
public abstract class OnSmartPageChangeListener implements ViewPager.OnPageChangeListener {
    private final SmartRotatingFragmentStatePageAdapter adapter;

    public OnSmartPageChangeListener(SmartRotatingFragmentStatePageAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract void onSmartPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    public abstract void onSmartPageSelected(int position);

    public abstract void onSmartPageScrollStateChanged(int state);

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        onSmartPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        if (position < adapter.getSmartCount()) {
            onSmartPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        onSmartPageScrollStateChanged(state);
    }
}
