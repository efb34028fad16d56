/*
 * Base fragment holding three optional views (content, error and loading). Its show methods make
 * the chosen one visible and hide the other two. It also declares argument key names for
 * subclasses. On destroy it unbinds the fragment's view tree through UnbindView.
 */
package com.calvifen.aufemininnews.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.util.UnbindView;

/**
 * Fragment abstract
 */
public abstract class AbstractFragment extends ActionFragment {

    /**
     * String keys for subclasses to use with fragment arguments. This class never reads them.
     */
    protected static final String FRAGMENT_URL_PATTERN = "url_pattern";
    protected static final String FRAGMENT_COUNTRY_ORDINAL = "country_ordinal";
    protected static final String FRAGMENT_POSITION_IN_PAGER = "position_in_pager";
    protected static final String FRAGMENT_CONTENT_ID = "content_id";
    protected static final String FRAGMENT_ORIGINE_ID = "origine_id";
    protected static final String FRAGMENT_ANALYTICS_SCREEN = "analytics_screen";

    /**
     * Any of these may be null. The show methods skip null views, so a missing view simply means
     * nothing shows for that state.
     */
    protected TextView errorView;
    protected ProgressBar loadingView;
    protected ViewGroup contentView;
    protected CountryEnum countryType;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null view skips unbinding. A ViewGroup root is unbound as a whole tree; any other root
        // is unbound on its own.
        View view = getView();
        if (view != null) {
            if (view instanceof ViewGroup) {
                UnbindView.unbindViewGroupReferences((ViewGroup) view);
            } else {
                UnbindView.unbindViewReferences(view);
            }
        }
    }

    protected void showErrorView() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    protected void showContentView() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    protected void showLoadingView() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }
}
