/*
 * Shows two tabs of alert lists, each an AlertFragment, in a ViewPager bound to a sliding tab
 * strip, opening on the tab named by the intent. The inner adapter creates the fragments and
 * records each live one in a map keyed by position. The page-change listener reads that map to
 * reach the selected fragment and its neighbours. The selected fragment refreshes its adapter and
 * is marked ready for actions, while the others are marked not ready. Creation, restore and
 * destruction of fragments keep the map in step with the pager.
 */
package com.calvifen.aufemininnews.controller.alert;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.AbstractActivity;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.calvifen.aufemininnews.view.SlidingTabLayout;

import java.util.HashMap;

/**
 * Class that represents the view with tabs
 */
public class AlertActivity extends AbstractActivity {

    /**
     * Adapter
     */
    private AlertPagerAdapter mPagerAdapter;

    /**
     * View pager
     */
    private ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        setTitle(getString(R.string.activity_alert_title));

        IntentHelper intentHelper = new IntentHelper(getIntent());
        // Tab to open, read from the intent and applied only after the adapter is attached.
        int pagerPosition = intentHelper.getViewPagerPosition();

        mViewPager = (ViewPager) findViewById(R.id.pager_alert);

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);

        slidingTabLayout.setCapatalizeTabText(false);
        slidingTabLayout.setTextViewMatchParent(true);
        slidingTabLayout.setBackgroundResource(R.drawable.sliding_tab_text_selector);

        // Both colours ignore the position, so every tab gets the same indicator and divider
        // colour.
        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.home_tab_underline);
            }

            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.home_actionbar);
            }

        });

        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // DO NOTHING
            }

            // Visits the selected page and each page within the offscreen limit, the only pages
            // the pager keeps alive.
            @Override
            public void onPageSelected(int position) {
                // mPagerAdapter is assigned only after this listener is registered, so the checks
                // cover a call that comes earlier.
                if (mPagerAdapter != null && mViewPager != null) {

                    // Example: with a limit of 1 and item 1 selected, keys 0, 1 and 2 are looked
                    // up; 2 has no fragment and is skipped, 0 is marked not ready, and 1 refreshes
                    // and is marked ready.
                    int offset = mViewPager.getOffscreenPageLimit();
                    for (int i = -offset; i <= offset; i++) {
                        // Uses the pager's current item rather than the position argument. The
                        // map holds every fragment the pager shows, restored ones included.
                        AlertFragment alertFragment = mPagerAdapter.getFragment(mViewPager.getCurrentItem() + i);

                        if (alertFragment != null) {
                            if (i == 0) {
                                alertFragment.alterAdapter();
                                alertFragment.setActionReady(true);
                            } else {
                                alertFragment.setActionReady(false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // DO NOTHING
            }
        });

        // The adapter is set before setCurrentItem and before the tab strip is bound, so both act
        // on a pager that already has its two pages.
        mPagerAdapter = new AlertPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(pagerPosition);
        slidingTabLayout.setViewPager(mViewPager);

    }

    /**
     * Gives other classes the pager created in onCreate; it is null until onCreate has run.
     */
    public ViewPager getViewPager(){
        return mViewPager;
    }


    /**
     * FragmentStatePagerAdapter saves and destroys fragments that leave the offscreen range, so
     * the map below holds only fragments that are currently alive.
     */
    private class AlertPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Map to get all fragments from the view pager
         * <p/>
         * Key is the number position of current tab and the value is it's fragment
         */
        private HashMap<Integer, AlertFragment> mPageReferenceMap;

        public AlertPagerAdapter(FragmentManager fm) {
            super(fm);
            mPageReferenceMap = new HashMap<>();
            mPageReferenceMap.clear();
        }

        @Override
        public int getCount() {
            // Fixed at two tabs, so getItem and getPageTitle only receive positions 0 and 1.
            return 2;
        }

        /**
         * The base class calls this only when no saved fragment exists for the position, and the
         * new fragment is recorded so getFragment can return it.
         */
        @Override
        public AlertFragment getItem(int position) {

            AlertFragment f = AlertFragment.newInstance(position, countryType);
            mPageReferenceMap.put(position, f);
            return f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Fragments restored after re-creation skip getItem, so they are recorded here.
            AlertFragment f = (AlertFragment) super.instantiateItem(container, position);
            mPageReferenceMap.put(position, f);
            return f;
        }

        /**
         * POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so both
         * fragments are rebuilt through instantiateItem.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Returns null for a position with no live fragment, including -1 and 2, which the
         * page-change loop can ask for.
         */
        public AlertFragment getFragment(int key) {
            return mPageReferenceMap.get(key);
        }

        /**
         * Position 0 gets the all-topics title, and any other position gets the my-alerts title.
         */
        @Override
        public CharSequence getPageTitle(int pos) {
            return getString(pos == 0 ? R.string.activity_alert_all_topics
                    : R.string.activity_alert_my_alerts);
        }

        /**
         * Dropping the entry stops getFragment from returning a destroyed fragment.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            mPageReferenceMap.remove(position);
        }
    }
}
