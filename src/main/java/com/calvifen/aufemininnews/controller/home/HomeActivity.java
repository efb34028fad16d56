package com.calvifen.aufemininnews.controller.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.ContentsListFragment;
import com.calvifen.aufemininnews.controller.drawer.DrawerActivity;
import com.calvifen.aufemininnews.controller.drawer.LeftNavigationDrawerFragment;
import com.calvifen.aufemininnews.model.UrlGenerator;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.enums.ListDisplayEnum;
import com.calvifen.aufemininnews.model.object.LeftDrawerItem;
import com.calvifen.aufemininnews.model.object.MoreApp;
import com.calvifen.aufemininnews.model.task.AppSettingsManager;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.aufemininnews.util.SmartAdServerUtil;
import com.calvifen.aufemininnews.view.SlidingTabLayout;
import com.calvifen.common.analytics.ga.GATracker;
import com.calvifen.common.notification.NotificationHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home activity of the app.
 * It shows a tutorial if needed and then loads the home tabs
 *
 */
public class HomeActivity extends DrawerActivity  implements AppSettingsManager.AppSettingsListener {

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide fragments
     */
    private HomePagerAdapter adapter;

    /**
     * The {@link android.support.v4.view.ViewPager} that will display the object collection.
     */
    private ViewPager mViewPager;

    /**
     * The {@link com.calvifen.aufemininnews.view.SlidingTabLayout} of the home
     */
    private SlidingTabLayout mSlidingTabLayout;

    // Tutorial items
    /** Boolean to show the tutorial */
    private boolean showTuto = false;

    /**
     * One bullet per tutorial page. The fourth is made visible only for FR, matching the four
     * pages TutorialPagerAdapter gives FR.
     */
    private ArrayList<ImageView> bulletsImage;
    /**
     * Tutorial pager built in code, added to layout_tutorial and removed again in unloadTutorial.
     */
    private ViewPager vp;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        setTitle(CountryHelper.getCurrentCountry().getAppNameRes());

        mViewPager = (ViewPager) findViewById(R.id.pager_home);
        mSlidingTabLayout =(SlidingTabLayout) findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setCapatalizeTabText(false);
        // customize the tabs
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.home_tab_underline);
            }

            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.home_actionbar);
            }

        });
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // Only the page in the centre is marked action-ready. Neighbours kept alive by the
                // offscreen limit are switched off, for example limit 1 on page 3 visits pages 2,
                // 3 and 4. getFragment returns null for positions not currently created or out of
                // range, so those are skipped.
                if (null != adapter && null != mViewPager) {
                    int offset = mViewPager.getOffscreenPageLimit();
                    for (int i=-offset; i<=offset; i++) {
                        // The cast holds because HomePagerAdapter only ever creates
                        // ContentsListFragment pages.
                        ContentsListFragment contentsListFragment = (ContentsListFragment) adapter.getFragment(mViewPager.getCurrentItem() + i);
                        if (null != contentsListFragment) {
                            if (i == 0) {
                                contentsListFragment.setActionReady(true);
                            }
                            else {
                                contentsListFragment.setActionReady(false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Do nothing
            }
        });

        // Notification callback
        if (fromNotification) {
            NotificationHelper.sendNotificationCallback(messageId);
        }

        // Check whether the tutorial still has to be shown
        SharedPreferences prefs = this.getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE);
        // Defaults to true, so a first launch with nothing stored shows the tutorial;
        // unloadTutorial stores false.
        showTuto = prefs.getBoolean("tutorial", true);

        // The home tabs are only requested once the tutorial is dismissed, so the pager stays
        // empty while it shows.
        if (showTuto) {
            loadTutorial();
        }
        else {
            loadHome();
        }
    }

    @Override
    protected void onResume() {
        // When the settings ask for a refresh, the activity restarts itself so the tabs are
        // rebuilt from fresh settings. loadHome clears the flag in the new instance, which stops a
        // restart loop.
        if (AppSettingsManager.getInstance().shouldRefresh()) {
            Intent intent = new Intent(this, HomeActivity.class);
            finish();
            startActivity(intent);
            smartInfo = null; // to force smart to reload
        }
        super.onResume();
    }

    /**
     * This method is called on the back press and is overridden to unload the tutorial
     */
    @Override
    public void onBackPressed() {
        // While the tutorial is up, back dismisses it instead of leaving the activity.
        if (showTuto)
            unloadTutorial();
        else
            super.onBackPressed();
    }

    /**
     * Tutorial was not shown, so load it
     */
    private void loadTutorial() {

        String pageId = CountryHelper.getCurrentCountry().getPageIdOther();
        String itemId = "";
        smartInfo = SmartAdServerUtil.createSmart(pageId, itemId);

        // Instantiate the bullets
        bulletsImage = new ArrayList<ImageView>();
        bulletsImage.add((ImageView) findViewById(R.id.bullet_1));
        bulletsImage.add((ImageView) findViewById(R.id.bullet_2));
        bulletsImage.add((ImageView) findViewById(R.id.bullet_3));
        bulletsImage.add((ImageView) findViewById(R.id.bullet_4));

        // Hide the action bar
        ActionBar ab = getSupportActionBar();
        if (ab!=null) {
            ab.hide();
        }

        // Don't let the user move the drawer right now
        mDrawerLayoutLeft.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayoutRight.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        FrameLayout fl = (FrameLayout) findViewById(R.id.layout_tutorial);

        // Generate the View Pager with the tutorial screens for the images
        vp = new ViewPager(this);
        vp.setVisibility(View.VISIBLE);

        vp.setAdapter(new TutorialPagerAdapter());

        smartInfo = SmartAdServerUtil.createSmart(CountryHelper.getCurrentCountry().getPageIdOther(), "");

        // Change the bullet image when the page is changed
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // We do not need to do anything right now
            }

            @Override
            public void onPageSelected(int position) {
                // Change the images for the bullets
                for (int i=0; i< bulletsImage.size(); i++) {
                    bulletsImage.get(i).setImageResource((i==position)?R.drawable.bullet_on:R.drawable.bullet_off);
                }
                // Toggling ready off and then on makes setSmartReady(true) take effect again for
                // each page, even though it was already true.
                enableInterticial(true, interstitial, smartInfo,false);
                resetSmartMaster(true, interstitial, smartInfo, false);
                HomeActivity.this.setSmartReady(false);
                HomeActivity.this.setSmartReady(true);
                // Send google analytics event to track
                GATracker.sendScreen(HomeActivity.this, "tutorial");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // We do not need to do anything right now
            }
        });

        // Add the ViewPager having the image for the Tutorial to the tutorial layout
        fl.addView(vp);
        // Show the bullets (this layout was already setted but not visible)
        findViewById(R.id.layout_bullets).setVisibility(View.VISIBLE);
        // Only FR has the fourth page, in line with TutorialPagerAdapter.getCount().
        if (CountryHelper.getCurrentCountry() == CountryEnum.FR)
            findViewById(R.id.bullet_4).setVisibility(View.VISIBLE);
        // Bring the layout of the bullets to the Z front
        fl.bringChildToFront(findViewById(R.id.layout_bullets));

        // Enable the interstitial
        enableInterticial(true, interstitial, smartInfo,true);
        setSmartReady(true);

        // Send google analytics event to track
        GATracker.sendScreen(HomeActivity.this, "tutorial");
    }

    /**
     * This method is called when the tutorial should be removed
     * It has to make sure to initialize the non-tutorial logic for the app
     */
    private void unloadTutorial() {

        // Ads are stopped and smartInfo is cleared before the home loads, so the tutorial's ad
        // setup is not carried over.
        setSmartReady(false);

        showTuto = false;
        smartInfo = null;

        if (vp != null)
            vp.setVisibility(View.GONE);

        // Let the user move the drawers
        mDrawerLayoutLeft.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mDrawerLayoutRight.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // Remove the tutorial
        FrameLayout fl = (FrameLayout) findViewById(R.id.layout_tutorial);
        findViewById(R.id.layout_bullets).setVisibility(View.GONE);
        fl.removeView(vp);
        // Show the action bar again
        ActionBar ab = getSupportActionBar();
        if (ab!=null) {
            ab.show();
        }

        // Update the shared preferences to avoid show the tutorial every time
        SharedPreferences prefs = getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("tutorial", false);
        // apply() writes in the background; showTuto, already false, covers the rest of this
        // session.
        editor.apply();

        // Now load the home
        loadHome();
    }

    /**
     * Rebinding the tabs lets the strip re-read the titles. Because getItemPosition returns
     * POSITION_NONE, notifyDataSetChanged recreates every page.
     */
    public void refreshHome() {
        this.mSlidingTabLayout.setViewPager(this.mViewPager);
        adapter.notifyDataSetChanged();
    }

    /**
     * This method is called to show the Home view for the app
     */
    private void loadHome() {

        // Refresh the appSettings
        AppSettingsManager.getInstance().clearManager();
        // Results come back through onAppSettingsLoadFinish, which builds the tabs.
        AppSettingsManager.getInstance().getLeftDrawerItems(this, countryType);
        // Cleared here so onResume does not restart the activity again once the new settings have
        // been requested.
        AppSettingsManager.getInstance().setShouldRefresh(false);
    }

    /**
     * Check if we can proceed to set the pager or not
     *
     * @param leftDrawerItems: The list of the items for the drawer
     * @param moreApps: Unused parameter
     */
    @Override
    public void onAppSettingsLoadFinish(ArrayList<ArrayList<LeftDrawerItem>> leftDrawerItems, ArrayList<MoreApp> moreApps) {
        // Only "section" items become tabs. A digits-only extra, a section id such as "12", gives
        // a draggable tab; any other extra, a home type, gives a fixed tab. TextUtils.isDigitsOnly
        // is true for an empty string, so an empty extra counts as draggable.
        ArrayList<LeftDrawerItem> fixedItems = new ArrayList<>();
        ArrayList<LeftDrawerItem> draggableItems = new ArrayList<>();
        if (null != leftDrawerItems) {
            for (ArrayList<LeftDrawerItem> list : leftDrawerItems) {
                for (LeftDrawerItem item : list) {
                    if (item.getKind().equals("section")) {
                        if (TextUtils.isDigitsOnly(item.getExtra())) {
                            draggableItems.add(item);
                        }
                        else {
                            fixedItems.add(item);
                        }
                    }
                }
            }
            // A null list leaves the pager as it was; an empty one still builds a pager with no
            // tabs.
            onSectionItemsLoadFinish(fixedItems, draggableItems);
        }
    }

    /**
     * This method is called when we need to initialize the {@link android.support.v4.view.ViewPager}
     * to show the default home fixed tabs
     * @param fixedItems
     *            The list of the items to show as fixed for the top tabs
     * @param draggableItems
     *            The list of the items to show as draggable for the top tabs (reserved for the sub items)
     */
    public void onSectionItemsLoadFinish(@NonNull ArrayList<LeftDrawerItem> fixedItems, @NonNull ArrayList<LeftDrawerItem> draggableItems) {
        // Without the left drawer fragment no tabs are built at all, so the drawer menu and the
        // tabs always come from the same lists.
        if (null == getSupportFragmentManager() || null == getSupportFragmentManager().findFragmentById(R.id.actionbar_left))
            return;

        // Set the items to the menu
        ((LeftNavigationDrawerFragment)getSupportFragmentManager().findFragmentById(R.id.actionbar_left)).setMenuItemsLeft(draggableItems);

        // A new adapter starts with no page references, and the fragments of the old one are
        // dropped.
        this.adapter = new HomePagerAdapter(getSupportFragmentManager(), fixedItems, draggableItems);
        this.mViewPager.setAdapter(this.adapter);

        // Need to initialise it AFTER the ViewPager was set with adapter
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    public void setCurrentHomeItem(LeftDrawerItem item) {
        if (null != adapter) {
            adapter.setCurrentHomeItem(item);
        }
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * This is the pager adapter for having the action bar showing the tabs
     *
     */
    private class HomePagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<LeftDrawerItem> draggableItems = new ArrayList<>();
        private ArrayList<LeftDrawerItem> fixedItems = new ArrayList<>();


        /**
         * Maps each draggable item to its index in the draggable list. Lookups depend on
         * LeftDrawerItem's equals and hashCode.
         */
        private  HashMap<LeftDrawerItem,Integer> mIdMap;/**
         Constant for a NO-ID result
         */
        private final int              INVALID_ID = -1;
        /**
         * Live page fragments by position: filled in getItem and emptied in destroyItem, so
         * getFragment only returns pages that currently exist.
         */
        private HashMap<Integer, Fragment> mPageReferenceMap;

        /**
         * Constructor of the class
         * @param fm the fragment manager to handle this pager
         */
        public HomePagerAdapter(FragmentManager fm, ArrayList<LeftDrawerItem> fixedItems, ArrayList<LeftDrawerItem> draggableItems) {
            super(fm);
            mIdMap = new HashMap<>();
            mPageReferenceMap = new  HashMap<>();
            for (int i = 0; i < draggableItems.size(); i++) {
                mIdMap.put(draggableItems.get(i), i);
            }
            mPageReferenceMap.clear();
            this.draggableItems = draggableItems;
            this.fixedItems = fixedItems;
        }

        @Override
        public int getCount() {
            // Fixed tabs come first, then draggable ones; for example 3 fixed and 5 draggable give
            // 8 tabs, with positions 0 to 2 fixed and 3 to 7 draggable.
            return (null != fixedItems ? fixedItems.size() : 0)
                    + (null != draggableItems ? draggableItems.size() : 0);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Fragment getItem(int position) {

            LeftDrawerItem sectionItem = null;
            // Positions past the fixed tabs are shifted down by their count, for example with 3
            // fixed tabs position 4 is draggable index 1.
            if (null != fixedItems && position < fixedItems.size()) {
                sectionItem = fixedItems.get(position);
            }
            else if (null != fixedItems && null != draggableItems && draggableItems.size() > position - fixedItems.size()) {
                sectionItem = draggableItems.get(position - fixedItems.size());
            }
            ListDisplayEnum listDisplayType;
            String urlPattern;
            String analyticsScreen;
            // Same split as in onAppSettingsLoadFinish. Sections name their analytics screen after
            // the title, home types after the extra, for example extra "News" gives
            // "news-articles-list".
            if (TextUtils.isDigitsOnly(sectionItem.getExtra())) {
                listDisplayType = ListDisplayEnum.THUMBNAIL_IMAGE;
                urlPattern = UrlGenerator.getSectionWithId(String.valueOf(sectionItem.getExtra()), countryType);
                analyticsScreen = sectionItem.getTitle().toLowerCase() + "-articles-list";
            }
            else {
                listDisplayType = ListDisplayEnum.FULL_SCREEN_IMAGE;
                urlPattern = UrlGenerator.getHomeFromType(sectionItem.getExtra(), countryType);
                analyticsScreen = sectionItem.getExtra().toLowerCase() + "-articles-list";
            }
            Fragment f = ContentsListFragment.newInstance(listDisplayType, position, urlPattern, analyticsScreen, countryType);
            mPageReferenceMap.put(position, f);
            return f;
        }

        /*
       * {@ inheritDoc}
       */
        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as gone on notifyDataSetChanged, so refreshHome rebuilds all
            // pages instead of keeping old fragments.
            return POSITION_NONE;
        }

        public Fragment getFragment(int key) {
            return mPageReferenceMap.get(key);
        }

        /**
         * {@ inheritDoc}
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return (null != fixedItems && position < fixedItems.size()) ? fixedItems.get(position).getTitle()
                    : (null != fixedItems && null != draggableItems && draggableItems.size() > position - fixedItems.size()) ? draggableItems.get(position - fixedItems.size()).getTitle()
                    : "";
        }

        /**
         * Returns the id of the draggable item at this position, -1 otherwise
         */
        public long getItemId(int position) {
            // -1 for fixed positions; for draggable ones, the item's index from mIdMap, for
            // example with 3 fixed tabs position 5 returns 2.
            int positionToSubstract = null != fixedItems ? fixedItems.size() : 0;
            long toReturn = INVALID_ID;
            if ((null != fixedItems && position < fixedItems.size())) {
                toReturn = INVALID_ID;
            }
            else if (position - positionToSubstract < mIdMap.size()) {
                LeftDrawerItem item = null != draggableItems ? draggableItems.get(position - positionToSubstract) : null;
                toReturn = mIdMap.get(item);
            }
            return toReturn;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container,position,object);
            // Keeps getFragment from handing out a fragment whose page has been destroyed.
            mPageReferenceMap.remove(position);
        }

        public void setCurrentHomeItem(LeftDrawerItem item) {
            if (null != mViewPager) {
                // A fixed item's pager position is its list index; draggable items are offset by
                // the number of fixed items.
                if (null != fixedItems && fixedItems.contains(item)) {
                    mViewPager.setCurrentItem(fixedItems.indexOf(item), true);
                }
                else if (null != draggableItems && draggableItems.contains(item)) {
                    int position = (null == fixedItems ? 0 : fixedItems.size()) + draggableItems.indexOf(item);
                    mViewPager.setCurrentItem(position, true);
                }
            }
        }
    }

    /**
     * This is the pager adapter for having the tutorial showing the images of the tutorial
     *
     */
    private class TutorialPagerAdapter extends PagerAdapter {

        /**
         * FR gets an extra first page introducing the new app; other countries start at the second
         * entry of the switch.
         */
        private static final int TUTORIAL_NB_PAGE_FR = 4;
        private static final int TUTORIAL_NB_PAGE = 3;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflate the layout for the page
            LayoutInflater inflater = (LayoutInflater) HomeActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.activity_tutorial_cell, container, false);

            // Start declaring the different ids
            int resImage = 0;
            int resText = 0;
            // Get the resources necessary for this position
            int index = (getCount() == TUTORIAL_NB_PAGE_FR) ? position : position + 1;
            switch (index) {
                case 0:
                    // Smaller text on API 10 and below.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                        ((TextView) itemView.findViewById(R.id.text_new_app)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                    itemView.findViewById(R.id.text_new_app).setVisibility(View.VISIBLE);
                    resText = R.string.activity_tutorial_new_app_first_part;
                    resImage = R.drawable.tut_nouvelle_app;
                    break;
                case 1:
                    resText = R.string.activity_tutorial_home;
                    resImage = R.drawable.tut_navigation;
                    break;
                case 2:
                    resText = R.string.activity_tutorial_drawer;
                    resImage = R.drawable.tut_menu;
                    break;
                case 3:
                    resText = R.string.activity_tutorial_follow;
                    resImage = R.drawable.tut_suivre;
                    break;
            }

            // Set the resources to the layout
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                ((TextView) itemView.findViewById(R.id.text_tuto)).setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            }
            ((ImageView) itemView.findViewById(R.id.image_tuto)).setImageResource(resImage);
            ((TextView) itemView.findViewById(R.id.text_tuto)).setText(resText);

            // If this is the last position of the tutorial, close tutorial with a single click
            if (position == getCount()-1) {
                itemView.findViewById(R.id.image_tuto_close).setVisibility(View.VISIBLE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unloadTutorial();
                    }
                });
            }

            container.addView(itemView);

            return itemView;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getCount() {
            // The country is read on every call; the fourth bullet in loadTutorial depends on the
            // same FR check.
            return CountryHelper.getCurrentCountry() == CountryEnum.FR ? TUTORIAL_NB_PAGE_FR : TUTORIAL_NB_PAGE ;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Do not destroy any object
        }
    }
}
