/*
 * Lists album sections, each row leading to AlbumsSectionActivity. onCreate asks
 * AppSettingsManager for the left drawer items; onAppSettingsLoadFinish keeps items of kind
 * "section" whose extra is digits only, then queues one albums request tagged TAG_REQUEST.
 * onResponse drops sections that have no album, builds the adapter and shows the list, while a
 * failure shows the error view. onPause cancels tagged requests, onResume rebuilds everything from
 * the settings when the request was cancelled, and onRefresh queues the stored request again.
 */
package com.calvifen.aufemininnews.controller.albumsredac;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.AbstractActivity;
import com.calvifen.aufemininnews.controller.albumssection.AlbumsSectionActivity;
import com.calvifen.aufemininnews.model.UrlGenerator;
import com.calvifen.aufemininnews.model.object.Album;
import com.calvifen.aufemininnews.model.object.LeftDrawerItem;
import com.calvifen.aufemininnews.model.object.MoreApp;
import com.calvifen.aufemininnews.model.object.Section;
import com.calvifen.aufemininnews.model.task.AlbumsRedacJsonRequest;
import com.calvifen.aufemininnews.model.task.AppSettingsManager;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.calvifen.aufemininnews.view.CleverListView;
import com.calvifen.common.analytics.ga.GATracker;
import com.calvifen.common.request.VolleyManager;

import java.util.ArrayList;

public class AlbumsRedacActivity extends AbstractActivity implements SwipeRefreshLayout.OnRefreshListener, Response.Listener<ArrayList<Album>>, AppSettingsManager.AppSettingsListener {

    /**
     * The tag to use to cancel request.
     */
    protected static final String TAG_REQUEST = "album_redac";
    /**
     * Holds the CleverListView bound in bindView.
     */
    private ListView listview;
    private AlbumsRedacBaseAdapter adapter;
    /**
     * Built in onAppSettingsLoadFinish and replaced by its filtered form in onResponse; click
     * positions index into it.
     */
    private ArrayList<Section> sections;
    /**
     * Set by onResume and never cleared in this class; onResponse reads it.
     */
    private boolean hasResumed = false;
    private AlbumsRedacJsonRequest request;
    protected SwipeRefreshLayout swipeLayout;
    protected TextView errorView;
    protected ProgressBar loadingView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums_redac);
        bindView();
        setTitle(R.string.activity_albums_redac_title);
        // Starts the load chain: this activity receives onAppSettingsLoadFinish, which queues the
        // albums request.
        AppSettingsManager.getInstance().getLeftDrawerItems(this, this.countryType);
        swipeLayout.setColorSchemeResources(
                R.color.home_tab_underline, R.color.calvifen_main,
                R.color.home_tab_underline, R.color.calvifen_main);
        swipeLayout.setOnRefreshListener(this);
        // The loading view stays until the albums request answers or fails.
        showLoadingView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hasResumed = true;
        // An albums request that onPause cancelled never answers and cannot be queued again, so
        // the sections and a new request are built again.
        if (request != null && request.isCanceled()) {
            AppSettingsManager.getInstance().getLeftDrawerItems(this, this.countryType);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels every pending request tagged TAG_REQUEST; onResume notices the cancelled
        // request.
        VolleyManager.getInstance(CalvifenApplication.getInstance()).cancelPendingRequests(TAG_REQUEST);
    }

    private void bindView() {
        // The list is found as a CleverListView but stored as a plain ListView.
        listview = (CleverListView) findViewById(R.id.list_smart);
        loadingView = (ProgressBar) findViewById(R.id.progressbar_loading);
        errorView = (TextView) findViewById(R.id.text_error);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
    }

    @Override
    public void onAppSettingsLoadFinish(@NonNull ArrayList<ArrayList<LeftDrawerItem>> leftDrawerItems, ArrayList<MoreApp> moreApps) {
        // A new list on each call, so a reload from onResume does not duplicate sections.
        sections = new ArrayList<>();
        for (ArrayList<LeftDrawerItem> leftDrawerItemArrayList : leftDrawerItems) {
            for (LeftDrawerItem leftDrawerItem : leftDrawerItemArrayList) {
                // Only section items whose extra is digits only are kept: an extra of "12" passes,
                // "news" does not.
                if (leftDrawerItem.getKind().equals("section")) {
                    if (TextUtils.isDigitsOnly(leftDrawerItem.getExtra())) {
                        sections.add(new Section(leftDrawerItem));
                    }
                }
            }
        }

        // Kept in a field so onRefresh can queue the same request again; built again when onResume
        // finds it cancelled.
        request = new AlbumsRedacJsonRequest(Request.Method.GET, UrlGenerator.getAlbumsRedac(countryType), null, this, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                swipeLayout.setRefreshing(false);
                showErrorView();
            }
        }, countryType);
        VolleyManager.getInstance(CalvifenApplication.getInstance()).addToRequestQueue(request, TAG_REQUEST);
        // Set again on each settings load, replacing the earlier listener.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the end of the filtered sections are ignored.
                if (sections != null && sections.size() > position) {
                    Section section = sections.get(position);
                    // The label uses the lowercased section name, so a section named "Mode" sends
                    // "albums-section-mode-tapped".
                    GATracker.sendEvent(CalvifenApplication.getInstance(), "albums-redac-action", "albums-section-" + section.getName().toLowerCase() + "-tapped", "albums-section");
                    new IntentHelper(AlbumsRedacActivity.this, AlbumsSectionActivity.class).putSection(section).start(AlbumsRedacActivity.this);
                }
            }
        });
    }

    /**
     * Shows the error text and swipe container, hiding the list and the progress bar.
     */
    protected void showErrorView() {
        if (listview != null) {
            listview.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        if (swipeLayout != null) {
            swipeLayout.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the list alone; the swipe container, error text and progress bar are hidden.
     */
    protected void showContentView() {
        if (listview != null) {
            listview.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (swipeLayout != null) {
            swipeLayout.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the progress bar.
     */
    protected void showLoadingView() {
        if (listview != null) {
            listview.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (swipeLayout != null) {
            swipeLayout.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResponse(ArrayList<Album> albums) {
        // Remove sections that have no album.
        ArrayList<Section> avaibleSections = new ArrayList<>();
        // Keeps the original section order and stops scanning albums at the first match: sections
        // A, B, C with albums only in A and C give A, C.
        for (Section section : sections) {
            for (Album album : albums) {
                if (section.equals(album.getSection())) {
                    avaibleSections.add(section);
                    break;
                }
            }
        }
        // Replaced so click positions line up with the sections the adapter shows.
        sections = avaibleSections;
        swipeLayout.setRefreshing(false);
        // Ad info comes from the request that has just answered and goes to the adapter.
        smartInfo = request.getSmartInfo();
        setSmartReady(true);
        // Built from the filtered sections and the full album list; each row finds its own albums.
        adapter = new AlbumsRedacBaseAdapter(this, this, avaibleSections, albums, smartInfo);
        listview.setAdapter(adapter);
        showContentView();
        if (hasResumed) {
            setSmartReady(true);
        }
    }

    @Override
    public void onRefresh() {
        // Cancels any pending tagged request, then queues the stored request object again with the
        // same tag.
        VolleyManager.getInstance(CalvifenApplication.getInstance()).cancelPendingRequests(TAG_REQUEST);
        VolleyManager.getInstance(CalvifenApplication.getInstance()).addToRequestQueue(request, TAG_REQUEST);
    }
}
