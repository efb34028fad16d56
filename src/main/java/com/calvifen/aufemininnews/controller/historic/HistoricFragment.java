/*
 * Lists the contents returned by ContentManager.getHistoricContent() in the list inherited from
 * ContentsListFragment. onCreateView styles the divider and the empty-list message after the base
 * view is built. loadContents then fetches the list and loadContentView binds it to an adapter or
 * falls back to the error view. The whole list is bound at once, so no paging footer is shown.
 * Tapping a row sends an analytics event and opens ContentActivity over the same list. A hidden
 * banner view is created with the view and released in onDestroy.
 */
package com.calvifen.aufemininnews.controller.historic;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.calvifen.aufemininnews.model.task.ContentManager;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.calvifen.aufemininnews.util.SmartAdServerUtil;
import com.calvifen.aufemininnews.view.mode.CleverFooterMode;
import com.calvifen.aufemininnews.view.mode.ContentsListMode;
import com.calvifen.common.analytics.ga.GATracker;
import com.calvifen.common.aufcommon.CommonActivity;
import com.smartadserver.android.library.SASBannerView;

import java.util.ArrayList;

/**
 * Fragment listing the historic contents
 *
 */
public class HistoricFragment extends ContentsListFragment implements Response.Listener<ArrayList<Content>> {

    /**
     * Created in onCreateView and not added to the returned view there; kept as a field so
     * onDestroy can release it.
     */
    private SASBannerView papBanner;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // listView and errorView are inherited fields; each is null-checked before it is styled.
        View v = super.onCreateView(inflater,container,savedInstanceState);

        if (listView!=null) {
            // Set the lines of the separator
            listView.setDivider(new ColorDrawable(ContextCompat.getColor(CalvifenApplication.getInstance(), R.color.drawer_divider)));
            listView.setDividerHeight(1);
        }

        if (errorView!=null) {
            // Set the message to shown if the view is empty to be more precise
            errorView.setText(R.string.error_no_historic);
        }

        papBanner = new SASBannerView(getActivity());
        papBanner.setVisibility(View.GONE);

        return  v;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null when onCreateView never ran before the fragment was destroyed.
        if (papBanner != null)
            papBanner.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResponse(ArrayList<Content> nextContents) {
        // Further contents are not used in the historic
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadContents() {
        // Each call replaces the inherited contents list with the historic list and rebuilds the
        // adapter from it.
        contents = ContentManager.getHistoricContent();

        loadContentView();
    }

    /**
     * Set the contents to the view
     */
    public void loadContentView() {
        // getActivity() is null when the fragment is not attached, and the adapter built below
        // needs the activity.
        if (!isAdded() || isRemoving())
            return;

        // Both a null list and an empty list lead to the error view, whose text was set to
        // error_no_historic in onCreateView.
        if (contents!= null && !contents.isEmpty()) {
            String pageId = CountryHelper.getCurrentCountry().getPageIdOther();
            String itemId = "";
            // Ad info is built from the current country's "other" page id, stored in the inherited
            // smartInfo and handed to the adapter.
            smartInfo = SmartAdServerUtil.createSmart(pageId, itemId);
            // The host activity is cast to CommonActivity, so the fragment must be hosted by one.
            adapter = new ContentsListBaseAdapter(getActivity(), (CommonActivity) getActivity(), contents,this, ContentsListMode.THUMBNAIL_IMAGE, smartInfo);
            listView.setAdapter(adapter);
            // Footer NONE and adapter state STOPPED go with onResponse ignoring any further page
            // of contents.
            listView.setFooterState(CleverFooterMode.NONE);
            adapterState = AdapterEnum.STOPPED;

            // Show the content view
            showContentView();
        }
        else {
            // Show the error view
            showErrorView();
        }
    }

    @Override
    public void launchArticleActivity(int position) {
        // Open the content activity on the selected content
        String eventAction = "historic-action";
        // The host screen's title becomes the action bar title of the opened ContentActivity.
        String titleContentActivity = getActivity().getTitle().toString();
        // A tap outside the list does nothing: with 5 contents, position 5 fails the size check.
        // The analytics label uses the lowercased section name, so section "Mode" gives
        // "articles-from-mode".
        if (null != contents && contents.size() > position) {

            // Send the event to the analytics
            if (contents.get(position).getSection() != null)
                GATracker.sendEvent(CalvifenApplication.getInstance(), eventAction, "content-tapped", "articles-from-" + contents.get(position).getSection().getName().toLowerCase());
            // The full list plus the tapped position is passed, so the opened pager starts on the
            // tapped item.
            new IntentHelper(getActivity(), ContentActivity.class).putContents(contents).putViewPagerPosition(position).putUrlPattern(urlPattern).putActionBarTitle(titleContentActivity).putContentActivityComeFrom(ArticleOriginEnum.FROM_HOME).start(getActivity());
        }
    }
}
