package com.calvifen.aufemininnews.controller.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.ContentsListBaseAdapter;
import com.calvifen.aufemininnews.controller.ContentsListFragment;
import com.calvifen.aufemininnews.controller.content.ContentActivity;
import com.calvifen.aufemininnews.model.enums.AdapterEnum;
import com.calvifen.aufemininnews.model.enums.ArticleOriginEnum;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.util.Constant;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.calvifen.aufemininnews.view.mode.CleverFooterMode;
import com.calvifen.aufemininnews.view.mode.ContentsListMode;
import com.calvifen.common.analytics.ga.GATracker;
import com.calvifen.common.smart.activities.SmartActivityBase;

import java.util.ArrayList;

/**
 * HomeFragment
 * Displays the list of contents together with smart ads.
 */
public class HomeFragment extends ContentsListFragment {

    private Response.Listener<ArrayList<Content>> successListener = new Response.Listener<ArrayList<Content>>() {
        @Override
        public void onResponse(ArrayList<Content> nextContents) {

            boolean loadContentView = false;

            // The first batch into an empty list and a refresh build the adapter through
            // loadContentView(), so it takes the current smartInfo; later batches only append and
            // notify the existing adapter.
            if (contents.isEmpty()) {
                loadContentView = true;
            }

            // A pending pull-to-refresh means this response is page 1, so the old list and
            // smartInfo are dropped before merging. The refresh flag must be read before
            // setRefreshing(false) clears it.
            if (swipeLayout != null) {
                if (swipeLayout.isRefreshing()) {
                    contents.clear();
                    smartInfo = null;
                    loadContentView = true;
                }
                swipeLayout.setRefreshing(false);
            }

            // Keeps the first smartInfo received until a refresh resets it to null.
            if (smartInfo == null && request.getSmartInfo() != null) {
                smartInfo = request.getSmartInfo();
            }

            // contains() relies on Content equality, so items repeated across overlapping pages
            // are added once.
            for (Content content : nextContents) {
                if (!contents.contains(content)) {
                    contents.add(content);
                }
            }

            if (loadContentView) {
                loadContentView();
            }

            // Once the request's maximum is reached, the adapter state stops further loading and
            // the footer is set to state 0.
            if (contents.size() >= request.getMaxContentsSize()) {
                adapterState = AdapterEnum.STOPPED;
                listView.setFooterState(CleverFooterMode.NONE);
            } else {
                adapterState = AdapterEnum.NONE;
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            setActionReady(true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // Set no divider line
        if (listView != null) {
            listView.setDivider(null);
        }

        return view;
    }

    /**
     * Creates a new instance of the content list adapter, refreshes the content list and changes the display.
     */
    public void loadContentView() {
        if (isAdded() && !isRemoving()) {
            if (contents == null) {
                showErrorView();
            } else {
                // The host activity must be a SmartActivityBase, or this cast throws.
                adapter = new ContentsListBaseAdapter(getActivity(), (SmartActivityBase) getActivity(), contents, this, ContentsListMode.FULL_SCREEN_IMAGE, smartInfo);
                listView.setAdapter(adapter);
                showContentView();
            }
        }
    }

    /**
     * Launches the activity to display the selected content on the ViewPager.
     * @param position The selected content position.
     */
    @Override
    public void launchArticleActivity(int position) {
        // position must index an existing content. A content without a section sends no event.
        if (contents.get(position).getSection() != null) {
            GATracker.sendEvent(CalvifenApplication.getInstance(), analyticsScreen + "-action", "content-tapped", "articles-from-" + contents.get(position).getSection().getName().toLowerCase());
        }
        new IntentHelper(getActivity(), ContentActivity.class)
                .putContents(contents)
                .putViewPagerPosition(position)
                .putUrlPattern(urlPattern)
                .putActionBarTitle(getString(R.string.activity_home_live))
                .putContentActivityComeFrom(ArticleOriginEnum.FROM_HOME).start(getActivity());
    }

    /**
     * Loads contents according to the request and successListener. Defines the displayed page.
     */
    @Override
    protected void loadContents() {
        int page;
        if(swipeLayout.isRefreshing()){
            page = 1;
        }
        else{
            page = contents.size() + 1;
        }
        // Turns the next item offset into the start of the next block of 20, rounding up. For 25
        // loaded items the offset is 26, ceil(25 / 20) = 2, and the request starts at 41. For 20
        // items it starts at 21. An empty list or a refresh stays at 1.
        if(page != 1){
            float floatResultPage = page - 1.0F;
            int resultPage = (int)Math.ceil(floatResultPage / Constant.REQUEST_ITEMS_PER_PAGE);
            page = resultPage * Constant.REQUEST_ITEMS_PER_PAGE + 1 ;
        }

        loadContents(successListener, page);
    }
}
