/*
 * Shows a paged, pull-to-refresh list of contents fetched with Volley, with HomeFragment and
 * TopicFragment as the concrete subclasses that the factories build. The factories store pager
 * position, country ordinal, analytics screen and URL pattern in the arguments, and onCreate reads
 * them back. onViewCreated shows the loading view and calls the subclass's loadContents(), which
 * goes through loadContents(listener, nbContents) to queue a page request tagged with urlPattern;
 * failures land in the shared errorListener. adapterState decides whether loadNextItems fetches
 * another page. Tagged requests are cancelled on swipe refresh and, outside HistoricActivity, on
 * pause.
 */
package com.calvifen.aufemininnews.controller;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.albumssection.AlbumsSectionActivity;
import com.calvifen.aufemininnews.controller.historic.HistoricActivity;
import com.calvifen.aufemininnews.controller.home.HomeActivity;
import com.calvifen.aufemininnews.controller.home.HomeFragment;
import com.calvifen.aufemininnews.controller.topic.TopicActivity;
import com.calvifen.aufemininnews.controller.topic.TopicFragment;
import com.calvifen.aufemininnews.model.UrlGenerator;
import com.calvifen.aufemininnews.model.enums.AdapterEnum;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.enums.ListDisplayEnum;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.model.task.ContentsJsonRequest;
import com.calvifen.aufemininnews.util.Constant;
import com.calvifen.aufemininnews.view.CleverListView;
import com.calvifen.aufemininnews.view.mode.CleverFooterMode;
import com.calvifen.common.analytics.ga.GATracker;
import com.calvifen.common.request.VolleyManager;
import com.calvifen.common.smart.object.SmartAdViewReference;
import com.calvifen.common.smart.object.SmartInfo;
import com.calvifen.common.util.Connectivity;

import java.util.ArrayList;

/**
 * A fragment representing a list of contents.
 */
public abstract class ContentsListFragment extends AbstractFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterListener {

    /**
     * Paging state shared with subclasses: loadContents(listener, nbContents) sets
     * DOWNLOADING_NEXT, a failure or missing connection sets STOPPED, loadNextItems fetches only
     * while it is NONE, and onResume resends when it is DOWNLOADING_NEXT with a cancelled request.
     */
    protected AdapterEnum adapterState = AdapterEnum.NONE;
    /**
     * Contents loaded so far; whether it is empty decides between the error view and the content
     * view after a failure or when offline.
     */
    protected ArrayList<Content> contents = new ArrayList<>();
    /**
     * Ad info returned by getSmartInfo; while it is null, isFillActionCondition is false.
     */
    protected SmartInfo smartInfo;
    /**
     * Last page request queued, kept so onResume can test whether onPause cancelled it.
     */
    protected ContentsJsonRequest request;
    protected ContentsListBaseAdapter adapter;
    protected CleverListView listView;
    protected SwipeRefreshLayout swipeLayout;
    /**
     * URL template given to UrlGenerator.addIndex and also the Volley tag used to cancel requests;
     * while it is null, loadContents(listener, nbContents) sends nothing and leaves adapterState
     * unchanged.
     */
    protected String urlPattern;
    /**
     * Screen name sent with the custom dimensions in onActionCall.
     */
    protected String analyticsScreen;
    /**
     * Compared with HomeActivity's current pager item so only the visible page passes
     * isFillActionCondition.
     */
    protected int positionFragmentInPager;
    /**
     * Shared by every page request. The error view appears only when nothing has been loaded yet,
     * so already-loaded contents stay visible after a failed page or refresh. STOPPED keeps
     * loadNextItems from retrying on its own.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (contents == null || contents.isEmpty()) {
                showErrorView();
            } else {
                showContentView();
            }
            adapterState = AdapterEnum.STOPPED;
            if (listView != null) {
                listView.setFooterState(CleverFooterMode.ERROR);
            }
            if (swipeLayout != null) {
                swipeLayout.setRefreshing(false);
            }
        }
    };

    /**
     * FULL_SCREEN_IMAGE yields a HomeFragment and any other value a TopicFragment; countryType
     * must be non-null because its ordinal is stored, and the keys must match those read in
     * onCreate.
     */
    public static ContentsListFragment newInstance(ListDisplayEnum listDisplayEnum, int positionInPager, String urlPattern, String screenAnalyticsName, CountryEnum countryType) {
        ContentsListFragment fragment;
        if (listDisplayEnum == ListDisplayEnum.FULL_SCREEN_IMAGE) {
            fragment = new HomeFragment();
        } else {
            fragment = new TopicFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("position_in_pager", positionInPager);
        // Stored as an ordinal and mapped back through CountryEnum.values(), so reordering the
        // enum constants changes which country an existing argument names.
        bundle.putInt("country_ordinal", countryType.ordinal());
        bundle.putString("analytics_screen", screenAnalyticsName);
        bundle.putString("url_pattern", urlPattern);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shortcut for a TopicFragment at pager position 0.
     */
    public static ContentsListFragment newInstance(String urlPattern, String screenAnalyticsName, CountryEnum countryType) {
        return newInstance(0, urlPattern, screenAnalyticsName, countryType);
    }

    /**
     * Builds a TopicFragment whatever the display mode, with the same argument keys as the factory
     * above.
     */
    public static ContentsListFragment newInstance(int position, String urlPattern, String screenAnalyticsName, CountryEnum countryType) {
        ContentsListFragment fragment = new TopicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position_in_pager", position);
        bundle.putInt("country_ordinal", countryType.ordinal());
        bundle.putString("analytics_screen", screenAnalyticsName);
        bundle.putString("url_pattern", urlPattern);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: position 0 and a null urlPattern, so
        // no request is ever sent.
        Bundle bundle = getArguments();
        if (bundle != null) {
            positionFragmentInPager = bundle.getInt("position_in_pager", 0);
            // A missing key reads as 0 and selects the first CountryEnum constant; this sets the
            // inherited countryType later passed to each request.
            countryType = CountryEnum.values()[bundle.getInt("country_ordinal")];
            analyticsScreen = bundle.getString("analytics_screen");
            urlPattern = bundle.getString("url_pattern");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A root view that already exists is returned as is, so the listeners below are attached
        // only when the layout is inflated.
        View rootView = getView();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            if (rootView == null) {
                return null;
            }
            // contentView and listView both hold the list_smart view; listView is the
            // CleverListView typing used for footer states, the refresh button and scroll
            // tracking.
            contentView = (ListView) rootView.findViewById(R.id.list_smart);
            swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
            errorView = (TextView) rootView.findViewById(R.id.text_error_home);
            loadingView = (ProgressBar) rootView.findViewById(R.id.progressbar_loading);
            listView = (CleverListView) rootView.findViewById(R.id.list_smart);
            swipeLayout.setColorSchemeResources(
                    R.color.home_tab_underline, R.color.calvifen_main,
                    R.color.home_tab_underline, R.color.calvifen_main);
            // The footer refresh button restarts loading through the subclass, which is how a
            // STOPPED list resumes.
            listView.setCleverListViewRefreshButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadContents();
                }
            });
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Do nothing.
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Top of the first visible row, or 0 for an empty list; a first row scrolled
                    // up by 30 px gives -30.
                    int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
                    // With a negative top, as in the -30 example, swiping is disabled so a
                    // downward pull scrolls the list back rather than refreshing; in
                    // HistoricActivity pull-to-refresh stays disabled.
                    swipeLayout.setEnabled(!(getActivity() instanceof HistoricActivity) && (topRowVerticalPosition >= 0));
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long idLong) {
                    // The ListView position is handed unchanged to the subclass, which maps it to
                    // a content.
                    launchArticleActivity(position);
                }
            });
            swipeLayout.setOnRefreshListener(this);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading view hides the swipe container until the first response or failure switches
        // views.
        showLoadingView();
        loadContents();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page request that onPause cancelled never answers, so it is sent again.
        if (adapterState == AdapterEnum.DOWNLOADING_NEXT && request != null && request.isCanceled()) {
            loadContents();
        }
        setActionReady(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // In HistoricActivity, requests tagged with urlPattern keep running while paused. Elsewhere
        // onResume sends a cancelled page request again.
        if (!(getActivity() instanceof HistoricActivity)) {
            // Cancels every pending request tagged with this urlPattern, including those of other
            // fragments sharing the same pattern.
            VolleyManager.getInstance(CalvifenApplication.getInstance()).cancelPendingRequests(urlPattern);
        }
        setActionReady(false);
    }

    @Override
    public void showErrorView() {
        // The swipe container is made visible again together with the error view.
        super.showErrorView();
        if (swipeLayout != null) {
            swipeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showContentView() {
        super.showContentView();
        if (swipeLayout != null) {
            swipeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showLoadingView() {
        // The swipe container is hidden while the loading view shows and is made visible again by
        // showContentView or showErrorView.
        super.showLoadingView();
        if (swipeLayout != null) {
            swipeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Queues one page request whose URL UrlGenerator.addIndex builds from urlPattern, nbContents
     * and Constant.REQUEST_ITEMS_PER_PAGE; the parsed list goes to listener and failures go to
     * errorListener.
     */
    protected void loadContents(Response.Listener<ArrayList<Content>> listener, int nbContents) {
        if (urlPattern != null) {
            // Set before the connectivity check, so offline calls pass through DOWNLOADING_NEXT
            // and end at STOPPED.
            adapterState = AdapterEnum.DOWNLOADING_NEXT;
            // When the connectivity mode is 0, no request is sent. The state goes straight to
            // STOPPED, a pull-to-refresh spinner stops, and the error view shows only if the list
            // is still empty.
            if (Connectivity.getConnectivityMode(getActivity()) == Connectivity.MODE_NONE) {
                listView.setFooterState(CleverFooterMode.NO_CONNECTION);
                adapterState = AdapterEnum.STOPPED;
                swipeLayout.setRefreshing(false);
                if (contents.isEmpty()) {
                    showErrorView();
                }
            } else {
                // The footer is set to LOADING only when it is not already in that mode.
                if (listView.getFooterState() != CleverFooterMode.LOADING) {
                    listView.setFooterState(CleverFooterMode.LOADING);
                }
                String url = UrlGenerator.addIndex(urlPattern, nbContents, Constant.REQUEST_ITEMS_PER_PAGE);
                // Kept in the field so onResume can test whether it was cancelled.
                request = new ContentsJsonRequest(Request.Method.GET, url, null, listener, errorListener, countryType);
                // Tagged with urlPattern so onPause and onRefresh cancel it by that tag.
                VolleyManager.getInstance(CalvifenApplication.getInstance()).addToRequestQueue(request, urlPattern);
            }
        }
    }

    /**
     * Called when a swipe gesture triggers a refresh.
     */
    @Override
    public void onRefresh() {
        setActionReady(false);
        // Pending tagged requests are cancelled before reloading, so only the reload's response
        // reaches the listener.
        VolleyManager.getInstance(CalvifenApplication.getInstance()).cancelPendingRequests(urlPattern);
        loadContents();
    }

    /**
     * Launches the article screen for the item at the given position.
     *
     * @param position The index of the object in the list.
     */
    protected abstract void launchArticleActivity(int position);

    /**
     * Loads contents into the adapter.
     */
    protected abstract void loadContents();

    @Override
    public void loadNextItems() {
        // While a page is DOWNLOADING_NEXT a second request is not sent; after STOPPED only the
        // footer button, a swipe or onResume starts loading again.
        if (adapterState == AdapterEnum.NONE) {
            loadContents();
        }
    }

    @Override
    public SmartInfo getSmartInfo() {
        return smartInfo;
    }

    @Override
    protected boolean isFillActionCondition() {
        Activity activity = getActivity();
        // Inside HomeActivity only the fragment on the visible pager page qualifies; inside
        // TopicActivity, AlbumsSectionActivity or HistoricActivity any instance does; in every
        // case smartInfo must be set.
        return ((((activity instanceof HomeActivity && ((HomeActivity) activity).getViewPager().getCurrentItem() == positionFragmentInPager)
                || activity instanceof TopicActivity
                || activity instanceof AlbumsSectionActivity
                || activity instanceof HistoricActivity))
                && smartInfo != null);
    }

    @Override
    public SmartAdViewReference[] getSmartViewReferences() {
        // Declares no ad views of its own.
        return new SmartAdViewReference[0];
    }

    @Override
    public void onActionCall() {
        // Posted to contentView so the adapter runs on the UI thread; it is switched off and on
        // again, then redrawn.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                adapter.setSmartReady(false);
                adapter.setSmartReady(true);
                adapter.notifyDataSetChanged();
            }
        });
        // Custom dimension 5 carries the topic id only inside TopicActivity; elsewhere the map is
        // sent empty.
        SparseArray<String> customDimenions = new SparseArray<>();
        if (getActivity() instanceof TopicActivity) {
            customDimenions.put(5, String.valueOf((((TopicActivity) getActivity()).getTopicId())));
        }
        GATracker.sendCustomDimension(getActivity(), analyticsScreen, customDimenions);
    }
}
