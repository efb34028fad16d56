package com.calvifen.common.smart.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.calvifen.common.smart.activities.SmartActivityBase;
import com.calvifen.common.smart.fragments.SmartViewPagerAdFragment;

/**
 * Pager of content pages followed by one ad page. Pager position p is content position p for
 * every p below getSmartCount(), because screens and subclasses look fragments up by pager
 * position; the only place an ad page can rotate in without shifting them is after the last
 * content page, so the ad page from getAdFragment sits at position getSmartCount() and moves
 * along when content is added. The ad page is kept outside the state the base class keeps by
 * position, so the page it leaves is built as content.
 */
public abstract class SmartRotatingFragmentStatePageAdapter extends FragmentStatePagerAdapter {
    private static final String STATE_AD_FRAGMENT = "ad";
    private final FragmentManager fragmentManager;
    private SmartViewPagerAdFragment adFragment;
    private int adPosition = -1;
    private FragmentTransaction adTransaction;

    /**
     * The ad page reads its settings itself, so the activity and context are not kept.
     */
    public SmartRotatingFragmentStatePageAdapter(FragmentManager fm, SmartActivityBase activity, Context context) {
        super(fm);
        this.fragmentManager = fm;
    }

    public abstract int getSmartCount();

    /**
     * Content page of a position; null when the content has no page of its own.
     */
    public abstract Fragment getSmartItem(int position);

    /**
     * The number of pages in each direction of the current page within which an ad page may rotate
     * in. Here the ad page always closes the pager, so the value does not move it.
     */
    public abstract int getRotatingOffset();

    public abstract SmartViewPagerAdFragment getAdFragment(int position);

    /**
     * The content pages plus the ad page; no ad page without content.
     */
    @Override
    public int getCount() {
        int count = getSmartCount();
        return count > 0 ? count + 1 : 0;
    }

    /**
     * Called for content positions only; a content without a page gets an empty one.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = getSmartItem(position);
        return fragment != null ? fragment : new Fragment();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position < getSmartCount()) {
            // Content added since the ad page was placed here takes the position back.
            if (adFragment != null && adPosition == position) {
                removeAdFragment();
            }
            return super.instantiateItem(container, position);
        }
        if (adFragment == null) {
            adFragment = getAdFragment(position);
            adFragment.setMenuVisibility(false);
            adFragment.setUserVisibleHint(false);
            adTransaction().add(container.getId(), adFragment);
        }
        adPosition = position;
        return adFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object == adFragment) {
            removeAdFragment();
        } else {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        if (adTransaction != null) {
            adTransaction.commitNowAllowingStateLoss();
            adTransaction = null;
        }
    }

    /**
     * Content pages keep their positions when content is added; the ad page moves to the new end.
     */
    @Override
    public int getItemPosition(Object object) {
        if (object == adFragment) {
            adPosition = getSmartCount();
            return adPosition > 0 ? adPosition : POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = (Bundle) super.saveState();
        if (adFragment != null && adFragment.isAdded()) {
            if (state == null) {
                state = new Bundle();
            }
            fragmentManager.putFragment(state, STATE_AD_FRAGMENT, adFragment);
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
        if (state != null) {
            adFragment = (SmartViewPagerAdFragment) fragmentManager.getFragment((Bundle) state, STATE_AD_FRAGMENT);
            if (adFragment != null) {
                adFragment.setMenuVisibility(false);
            }
        }
    }

    private void removeAdFragment() {
        adTransaction().remove(adFragment);
        adFragment = null;
        adPosition = -1;
    }

    private FragmentTransaction adTransaction() {
        if (adTransaction == null) {
            adTransaction = fragmentManager.beginTransaction();
        }
        return adTransaction;
    }
}
