/*
 * Builds the left navigation drawer around a DynamicListView. The list header holds menu entries
 * grouped by section index and loaded asynchronously through AppSettingsManager for the activity's
 * country type. The footer holds an expand/collapse switcher, a contact-us mail action and a pager
 * of promoted apps. Taps on header entries and on list rows all pass through
 * handleLeftDrawerElementClick, which sends an analytics event, opens the entry and then closes
 * the drawer. The app pager advances every five seconds through a chain of StopRunnable instances,
 * and the task field holds the latest one so that a page scroll or the view's destruction can stop
 * it.
 */
package com.calvifen.aufemininnews.controller.drawer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.AbstractActivity;
import com.calvifen.aufemininnews.controller.home.HomeActivity;
import com.calvifen.aufemininnews.model.object.LeftDrawerItem;
import com.calvifen.aufemininnews.model.object.MoreApp;
import com.calvifen.aufemininnews.model.task.AppSettingsManager;
import com.calvifen.aufemininnews.view.DynamicListView;
import com.calvifen.aufemininnews.view.viewpagerindicator.CirclePageIndicator;
import com.calvifen.common.analytics.ga.GATracker;
import com.calvifen.common.notification.NotificationRegister;

import java.util.ArrayList;
import java.util.List;

public class LeftNavigationDrawerFragment extends Fragment implements ViewSwitcher.ViewFactory {

    /**
     * Carries the header, the adapter rows and the footer. onPause saves its mDrawerList and
     * setMenuItemsLeft dereferences it, so both rely on onCreateView having run first.
     */
    private DynamicListView listView;
    /**
     * Container that addSection and the settings callback append views to, in call order. It is
     * added to the list as a non-selectable header view.
     */
    private LinearLayout header;
    protected OurAppsViewPager ourAppViewPager;
    protected CirclePageIndicator indicators;
    private OurApplicationAdapter ourAppsAdapter;
    /**
     * Page index last reported by onPageScrolled. showExitPopup and showApp use it to pick the
     * app, so before any scroll it points at the first page.
     */
    private int ourAppsPosition = 0;
    /**
     * Most recently scheduled rotation step. Only this one can be stopped; earlier steps have
     * already run by the time a new one is stored.
     */
    private StopRunnable task;

    public LeftNavigationDrawerFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        RelativeLayout contentView = (RelativeLayout) inflater.inflate(R.layout.fragment_navigation_drawer_left, container, false);

        if (contentView != null) {
            listView = (DynamicListView) contentView.findViewById(R.id.list_drawer_left);

            if (listView != null) {

                View footer = inflater.inflate(R.layout.fragment_navigation_drawer_left_footer, container, false);

                if (footer != null) {

                    ourAppViewPager = (OurAppsViewPager) footer.findViewById(R.id.pager_more_app);
                    indicators = (CirclePageIndicator) footer.findViewById(R.id.indicators);

                    // ImageSwitcher needs a factory before setImageResource; makeView supplies the
                    // ImageViews it fades between.
                    ImageSwitcher switcher = (ImageSwitcher) footer.findViewById(R.id.image_footer_switcher);
                    switcher.setFactory(this);
                    switcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                    switcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));

                    // The initial icon follows the list's current state: minus when expanded, plus
                    // when collapsed.
                    switcher.setImageResource((listView.getExpanded() ? R.drawable.icon_moins_menu : R.drawable.icon_plus_menu));
                    footer.findViewById(R.id.layout_footer_switcher).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggles the DynamicListView between its expanded and collapsed
                            // states.
                            listView.changeExpanded();
                        }
                    });
                    // Rows added as a list footer appear after every adapter row, so the app pager
                    // and contact link sit at the bottom of the drawer.
                    listView.addFooterView(footer);

                    footer.findViewById(R.id.drawer_contact_us)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // getAnalyticsScreen returns null, so this event is sent with
                                    // a null label.
                                    GATracker.sendEvent(CalvifenApplication.getInstance(), "left-menu-action", "contact-us-tapped", getAnalyticsScreen());

                                    String versionName = CalvifenApplication.getInstance().getVersionName();

                                    // The push registration id goes into the mail body together
                                    // with the device model, OS release and app version.
                                    final String regid = NotificationRegister.getRegistrationId(CalvifenApplication.getInstance());

                                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                    // The "message/rfc822" MIME type narrows the chooser toward
                                    // mail clients.
                                    emailIntent.setType("message/rfc822");
                                    String[] recipients = {getString(R.string.activity_contact_us_email)};
                                    emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
                                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.activity_contact_us_email_subject), getString(R.string.app_name)));
                                    // The body format string takes three arguments in order: model
                                    // plus release in parentheses, such as "Nexus 5 (6.0)", then
                                    // the registration id, then the version name.
                                    emailIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.activity_contact_us_email_text), Build.MODEL + " (" + android.os.Build.VERSION.RELEASE + ")", regid, versionName));
                                    // Wrapping the intent in a chooser makes the user pick the
                                    // mail app on every tap.
                                    startActivity(Intent.createChooser(emailIntent, getString(R.string.activity_contact_us_title)));
                                }
                            });
                }

                header = (LinearLayout) inflater.inflate(R.layout.fragment_navigation_drawer_left_header, container, false);

                // The hosting activity must be an AbstractActivity; its getCountryType selects
                // which drawer items are loaded.
                AbstractActivity activity = (AbstractActivity) getActivity();
                if (header != null && activity != null) {

                    // The listener fills header whenever loading finishes. Whether it runs before
                    // or after the header is attached below, the entries land in the same header
                    // view.
                    AppSettingsManager.getInstance().getLeftDrawerItems(new AppSettingsManager.AppSettingsListener() {
                        @Override
                        public void onAppSettingsLoadFinish(@NonNull ArrayList<ArrayList<LeftDrawerItem>> leftDrawerItems, ArrayList<MoreApp> moreApps) {

                            // The app pager is filled first; moreApps must not be null, since
                            // initOurApplicationBloc calls size() on it.
                            initOurApplicationBloc(moreApps);

                            // A header layout of 0 tells addSection to add no title view. The
                            // defaults use the plain item layout with a divider after each entry.
                            @LayoutRes
                            int resHeaderSection = 0;

                            @LayoutRes
                            int resEntrySection = R.layout.fragment_navigation_drawer_left_header_item;

                            @LayoutRes
                            int resDividerSection = R.layout.fragment_navigation_drawer_left_header_divider_1;

                            ArrayList<LeftDrawerItem> sectionList = new ArrayList<>();


                            if (leftDrawerItems != null) {

                                // Section 0 gathers matching items from every group in
                                // leftDrawerItems, skipping any kind that contains
                                // "contactsection".
                                for (ArrayList<LeftDrawerItem> homeItems : leftDrawerItems) {
                                    for (final LeftDrawerItem leftDrawerItem : homeItems) {

                                        if (!leftDrawerItem.getKind().contains("contactsection") && leftDrawerItem.getIndexSection() == 0) {

                                            sectionList.add(leftDrawerItem);

                                            // Topic entries switch the section to its own layouts
                                            if (leftDrawerItem.getKind().equals("topic")) {
                                                resHeaderSection = R.layout.fragment_navigation_drawer_left_header_header_section_2;
                                                resEntrySection = R.layout.fragment_navigation_drawer_left_header_item_section_2;
                                                resDividerSection = 0;
                                            }
                                        }
                                    }
                                }

                                // addSection runs only after the loop, so the layouts chosen by
                                // any topic entry apply to the whole section. For example,
                                // [section, topic] renders both entries with the section_2 item
                                // layout under a title, with no dividers.
                                addSection(sectionList, resHeaderSection, resEntrySection, resDividerSection);
                            }

                            // This divider between sections 0 and 1 is added even when a section
                            // turned out empty.
                            View divider = inflater.inflate(R.layout.fragment_navigation_drawer_left_header_divider_1, header, false);
                            header.addView(divider);

                            // Resetting to the defaults keeps section 1 from inheriting topic
                            // layouts chosen for section 0.
                            sectionList = new ArrayList<>();
                            resHeaderSection = 0;
                            resEntrySection = R.layout.fragment_navigation_drawer_left_header_item;
                            resDividerSection = R.layout.fragment_navigation_drawer_left_header_divider_1;

                            // Same filter as section 0, for items whose section index is 1.
                            for (ArrayList<LeftDrawerItem> homeItems : leftDrawerItems) {
                                for (final LeftDrawerItem leftDrawerItem : homeItems) {

                                    if (!leftDrawerItem.getKind().contains("contactsection") && leftDrawerItem.getIndexSection() == 1) {

                                        sectionList.add(leftDrawerItem);

                                        if (leftDrawerItem.getKind().equals("topic")) {
                                            resHeaderSection = R.layout.fragment_navigation_drawer_left_header_header_section_2;
                                            resEntrySection = R.layout.fragment_navigation_drawer_left_header_item_section_2;
                                            resDividerSection = 0;
                                        }
                                    }
                                }
                            }

                            addSection(sectionList, resHeaderSection, resEntrySection, resDividerSection);

                            divider = inflater.inflate(R.layout.fragment_navigation_drawer_left_header_divider_1, header, false);
                            header.addView(divider);

                            sectionList = new ArrayList<>();
                            resHeaderSection = 0;
                            resEntrySection = R.layout.fragment_navigation_drawer_left_header_item;
                            resDividerSection = R.layout.fragment_navigation_drawer_left_header_divider_1;

                            for (ArrayList<LeftDrawerItem> homeItems : leftDrawerItems) {
                                for (final LeftDrawerItem leftDrawerItem : homeItems) {

                                    // Sections 2 and 3 also skip entries whose extra consists only
                                    // of digits.
                                    if (!leftDrawerItem.getKind().contains("contactsection") && !TextUtils.isDigitsOnly(leftDrawerItem.getExtra()) && leftDrawerItem.getIndexSection() == 2) {

                                        sectionList.add(leftDrawerItem);

                                        if (leftDrawerItem.getKind().equals("topic")) {

                                            resHeaderSection = R.layout.fragment_navigation_drawer_left_header_header_section_2;
                                            resEntrySection = R.layout.fragment_navigation_drawer_left_header_item_section_2;
                                            resDividerSection = 0;
                                        }
                                    }
                                }
                            }

                            addSection(sectionList, resHeaderSection, resEntrySection, resDividerSection);

                            divider = inflater.inflate(R.layout.fragment_navigation_drawer_left_header_divider_1, header, false);
                            header.addView(divider);

                            // Section 3 is built inline instead of through addSection: plain item
                            // layout, no section title, and a divider after each entry.
                            for (ArrayList<LeftDrawerItem> homeItems : leftDrawerItems) {
                                for (final LeftDrawerItem leftDrawerItem : homeItems) {

                                    if (!leftDrawerItem.getKind().contains("contactsection") && !TextUtils.isDigitsOnly(leftDrawerItem.getExtra()) && leftDrawerItem.getIndexSection() == 3) {
                                        View viewItem = inflater.inflate(R.layout.fragment_navigation_drawer_left_header_item, header, false);
                                        ((TextView) viewItem).setText(leftDrawerItem.getTitle());

                                        viewItem.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            handleLeftDrawerElementClick(leftDrawerItem);
                                            }
                                        });

                                        // The entry is added before its divider, so each divider
                                        // sits below the entry it belongs to.
                                        divider = inflater.inflate(R.layout.fragment_navigation_drawer_left_header_divider_1, header, false);
                                        header.addView(viewItem);
                                        header.addView(divider);
                                    }
                                }
                            }
                        }
                    }, activity.getCountryType());
                    // Passing null data and isSelectable false means the list does not treat
                    // header rows as clickable items; taps reach only the per-entry listeners.
                    listView.addHeaderView(header, null, false);
                }
            }
        }
        return contentView;
    }

    /*
        adds a section (optional header, entries and optional dividers) to the drawer header
     */
    private void addSection(ArrayList<LeftDrawerItem> homeItems, @LayoutRes int resViewHeader, @LayoutRes int resViewItem, @LayoutRes int resViewDivider) {
        View viewSection;
        View viewItem;
        View divider;

        // Inflating from the activity requires the fragment to still be attached when the settings
        // callback runs.
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // When a title layout is given, the list must be non-empty because the title comes from
        // get(0). In the callback, a title layout is chosen only right after a topic item has been
        // added, so the list holds at least one entry.
        if (resViewHeader != 0) {
            viewSection = inflater.inflate(resViewHeader, header, false);
            ((TextView) viewSection).setText(homeItems.get(0).getTitleSection());
            header.addView(viewSection);
        }

        for (final LeftDrawerItem leftDrawerItem : homeItems) {
            viewItem = inflater.inflate(resViewItem, header, false);

            if (viewItem != null) {
                ((TextView) viewItem).setText(leftDrawerItem.getTitle());

                viewItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleLeftDrawerElementClick(leftDrawerItem);
                    }
                });

                header.addView(viewItem);

                // A divider layout of 0 means no dividers; topic sections use this.
                if (resViewDivider != 0) {
                    divider = inflater.inflate(resViewDivider, header, false);
                    header.addView(divider);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The current row order is persisted only when the settings manager reports that no
        // refresh is due.
        if (!AppSettingsManager.getInstance().shouldRefresh()) {
            AppSettingsManager.getInstance().saveSectionItems(listView.mDrawerList);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the rotation chain of the destroyed view's pager; a new view starts its own.
        if (task != null) {
            task.setStop(true);
        }
    }

    /*
        tracks the click, opens the selected entry and closes the drawer
     */
    private void handleLeftDrawerElementClick(LeftDrawerItem leftDrawerItem) {

        // The hosting activity must be a HomeActivity; any other activity type makes this cast
        // throw ClassCastException.
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity == null || leftDrawerItem == null || TextUtils.isEmpty(leftDrawerItem.getKind())) {
            return;
        }

        // For "section" entries, the event names come from the lowercased title when the section
        // index is 3 and from the lowercased extra otherwise. For example, an extra of "Beauty"
        // gives "beauty-tapped" and "beauty-articles-list". HomeActivity then shows that section.
        if (leftDrawerItem.getKind().equals("section")) {
            if (leftDrawerItem.getIndexSection() == 3) {
                GATracker.sendEvent(CalvifenApplication.getInstance(), "left-menu-action", leftDrawerItem.getTitle().toLowerCase() + "-tapped", leftDrawerItem.getTitle().toLowerCase() + "-articles-list");
            } else {
                GATracker.sendEvent(CalvifenApplication.getInstance(), "left-menu-action", leftDrawerItem.getExtra().toLowerCase() + "-tapped", leftDrawerItem.getExtra().toLowerCase() + "-articles-list");
            }
            activity.setCurrentHomeItem(leftDrawerItem);
        } else if (leftDrawerItem.getKind().equals("topic") || leftDrawerItem.getKind().equals("albumeditofromsection")) {

            if (leftDrawerItem.getKind().equals("topic")) {
                GATracker.sendEvent(CalvifenApplication.getInstance(), "left-menu-action", "topic-detail-tapped", "topic-detail");
            } else {
                GATracker.sendEvent(CalvifenApplication.getInstance(), "left-menu-action", "albums-redac-tapped", "albums-redac");
            }

            // Topic and album entries open their extra as a URI in whichever app handles
            // ACTION_VIEW. Other kinds only close the drawer.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(leftDrawerItem.getExtra()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // The drawer closes for every entry that passed the guard at the top, whatever its kind.
        activity.getDrawerLayoutLeft().closeDrawer(GravityCompat.START);
    }

    private String getAnalyticsScreen() {
        // Always null; it is used as the label of the contact-us event.
        return null;
    }

    public void setMenuItemsLeft(ArrayList<LeftDrawerItem> leftDrawerItems) {
        // The list keeps the same ArrayList for its own handling, and the adapter displays it.
        listView.setArrayList(leftDrawerItems);
        LeftDrawerBaseAdapter adapter = new LeftDrawerBaseAdapter(getActivity(), leftDrawerItems);
        listView.setAdapter(adapter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Single choice, which highlights the tapped row, is set only on API 11 and later.
            listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the header row. The footer was added with null data, so a tap
                // on it yields null here, which handleLeftDrawerElementClick ignores.
                LeftDrawerItem item = (LeftDrawerItem) parent.getItemAtPosition(position);
                handleLeftDrawerElementClick(item);
            }
        });
    }

    /*
        creates the image view shown by the footer expand/collapse switcher
     */
    @Override
    public View makeView() {
        // The ImageSwitcher calls this for each ImageView it flips between. Each view is
        // transparent, fills its frame and scales the icon to fit.
        ImageView imageView = new ImageView(getActivity());
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        return imageView;
    }

    /*
        fills the "our applications" pager, handles taps on it and starts the auto rotation
     */
    protected void initOurApplicationBloc(ArrayList<MoreApp> moreAppItems) {
        // An empty list hides the pager and returns before any rotation is scheduled, so
        // StopRunnable never divides by a zero page count.
        int nbApps = moreAppItems.size();
        if (nbApps == 0) {
            ourAppViewPager.setVisibility(View.GONE);
            return;
        }
        ourAppViewPager.setVisibility(View.VISIBLE);
        // The adapter holds one slot per app; the loop below fills each slot before setAdapter is
        // called.
        ourAppsAdapter = new OurApplicationAdapter(getChildFragmentManager(), getActivity(), nbApps);
        ourAppViewPager.setOnTouchListener(new View.OnTouchListener() {

            // A value of -1 means no touch-down has been recorded yet. These fields persist across
            // events inside this listener.
            private float pointX = -1f;
            private float pointY = -1f;
            // Tap tolerance in pixels. A release less than 50 px from the touch-down on both axes
            // counts as a tap. For example, down at (100,100) and up at (140,120) is a tap, while
            // up at (160,100) is not.
            private int tolerance = 50;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                // Stops parent views, such as the drawer, from intercepting the gesture, so
                // horizontal swipes stay with the pager.
                ourAppViewPager.requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (pointX < 0)
                            pointX = event.getX();
                        if (pointY < 0)
                            pointY = event.getY();
                        // The touch-down is also dispatched to the parent view. Returning its
                        // result as handled means the pager's own touch handling runs only when
                        // the parent did not consume the event.
                        handled = ((View) v.getParent()).dispatchTouchEvent(event);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        boolean withinX = false, withinY = false;
                        if (pointX + tolerance > event.getX() && pointX - tolerance < event.getX())
                            withinX = true;
                        if (pointY + tolerance > event.getY() && pointY - tolerance < event.getY())
                            withinY = true;
                        if (withinX && withinY) {
                            showExitPopup();
                        }
                        // Cleared on release so that the next touch-down records fresh
                        // coordinates.
                        pointX = -1f;
                        pointY = -1f;

                        break;
                    }
                }
                // Move and up events return false, so the pager still scrolls with the finger.
                return handled;
            }
        });

        int index = 0;
        for (MoreApp item : moreAppItems) {
            Bitmap icon = item.getIconBitmap();
            String title = item.getTitle();
            String subtitle = item.getSubtitle();
            String link = item.getUrl();

            OurAppsFragment fragment = OurAppsFragment.newInstance(null, icon, title, link, subtitle);

            ourAppsAdapter.setFragment(index, fragment);
            ++index;
        }
        ourAppViewPager.setAdapter(ourAppsAdapter);
        // The page change listener is registered through the indicator, which is bound to the
        // pager.
        indicators.setViewPager(ourAppViewPager);
        indicators.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This callback fires repeatedly during any scroll, including the rotation's own
                // smooth scroll. Each call stops the current task and schedules a new one, so
                // rotation resumes five seconds after the last scroll callback.
                ourAppsPosition = position;
                if (task != null) {
                    task.setStop(true);
                }
                autoRotateOurApp();
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Schedules the first rotation step five seconds after the apps are loaded.
        autoRotateOurApp();
    }


    /*
        pop-up for our application
     */
    public void showExitPopup() {

        // The dialog title stays empty when no fragment exists at ourAppsPosition.
        String title = "";
        OurAppsFragment fragment = (OurAppsFragment) ourAppsAdapter.getItem(ourAppsPosition);
        if (fragment != null) {
            title = fragment.getTitle();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(getString(R.string.exit_popup_content));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK opens the current app's download link; Cancel only dismisses the dialog.
                showApp();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /*
        set our applications in automatic rotation
     */
    protected void autoRotateOurApp() {
        // The new task replaces the field; any previous task keeps its own stop flag.
        task = new StopRunnable();
        // The Handler binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(task, 5000);
    }

    /*
        open selected application
     */
    private void showApp() {
        // Guards against a position beyond the adapter's page count.
        if (ourAppsPosition >= ourAppsAdapter.getCount()) {
            return;
        }

        OurAppsFragment fragment = (OurAppsFragment) ourAppsAdapter.getItem(ourAppsPosition);
        if (fragment != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(fragment.getDownloadLink()));
            // The link is opened only when at least one activity can handle it, so startActivity
            // never receives an intent that nothing resolves.
            List<ResolveInfo> activities = getActivity().getPackageManager().queryIntentActivities(intent, 0);
            if (activities.size() > 0) {
                startActivity(intent);
            }
        }
    }

    /*
        moves the pager to the next application and schedules the next move, unless stopped
     */
    class StopRunnable implements Runnable {
        /**
         * Set by onPageScrolled and onDestroyView, and checked only when run starts.
         */
        private boolean stop;

        @Override
        public void run() {
            if (!stop) {
                try {
                    // Wraps around after the last page. With 3 apps and current page 2, (2+1) % 3
                    // gives 0.
                    final int nextPosition = (ourAppViewPager.getCurrentItem() + 1) % ourAppsAdapter.getCount();
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ourAppViewPager.setCurrentItem(nextPosition, true);
                            }
                        });
                        // The next step is scheduled only while the fragment has an activity, so
                        // detaching ends the chain.
                        autoRotateOurApp();
                    }
                } catch (Throwable throwable) {
                    // Any failure is handed to the default uncaught-exception handler rather than
                    // thrown out of the Handler callback.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        }

        public void setStop(boolean stop) {
            this.stop = stop;
        }
    }

}
