/*
 * Shows a searchable people list on one page of a pager, where page 0 lists every person and page
 * 1 lists only favourites. onCreateView builds the views, shows the loading view and asks
 * PeopleManager for the list. onPeopleLoadFinish stores the result and the smart info, wires the
 * search box and runs the first filter. Each filter pass goes through alterAdapter, which runs on
 * resume and on every text change and either rebuilds the visible list or switches to the error
 * view. Analytics fire through the base class's action hooks once smart info is loaded and this
 * page is the current pager item.
 */
package com.calvifen.aufemininnews.controller.alert;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.AbstractActivity;
import com.calvifen.aufemininnews.controller.AbstractFragment;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.object.People;
import com.calvifen.aufemininnews.model.task.PeopleManager;
import com.calvifen.aufemininnews.view.AmazingListView;
import com.calvifen.common.analytics.ga.GATracker;
import com.calvifen.common.smart.object.SmartAdViewReference;
import com.calvifen.common.smart.object.SmartInfo;
import com.smartadserver.android.library.SASBannerView;

import java.text.Normalizer;
import java.util.ArrayList;

/**
 * Fragment for People list
 */

public class AlertFragment extends AbstractFragment implements PeopleManager.PeopleLoadTaskListener {

    /**
     * Argument key for the pager page index. The page picks the filter in alterAdapter: 0 means
     * all people and 1 means favourites only.
     */
    protected static final String FRAGMENT_POSITION_IN_PAGER = "position_in_pager";

    private View headerView;
    private AlertBaseAdapter peoplesAdapterFavorite;
    private EditText editText = null;

    /**
     * Full list from the last load. It stays null until onPeopleLoadFinish, and while it is null
     * alterAdapter does nothing.
     */
    private ArrayList<People> peoplesAll;

    private int positionFragmentInPager = 0;

    /**
     * Created hidden in onCreateView and released in onDestroy; it is not attached to any layout
     * here.
     */
    private SASBannerView papBanner;
    /**
     * Filled from PeopleManager when the people load finishes; isFillActionCondition waits until
     * it is non-null.
     */
    private SmartInfo smartInfo;

    /**
     * Stores the page and the country's ordinal in the arguments so they survive recreation.
     * onCreate maps the ordinal back through CountryEnum.values(), so the constant order of that
     * enum must stay stable.
     */
    public static AlertFragment newInstance(int page, CountryEnum countryType) {
        AlertFragment fragment = new AlertFragment();
        Bundle args = new Bundle();
        args.putInt(FRAGMENT_POSITION_IN_PAGER, page);
        args.putInt("country_ordinal", countryType.ordinal());
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

        Bundle data = getArguments();
        if(data != null) {
            positionFragmentInPager = data.getInt(FRAGMENT_POSITION_IN_PAGER, 0);
            // No default is given, so a missing ordinal reads as 0 and selects the first
            // CountryEnum constant.
            countryType = CountryEnum.values()[data.getInt("country_ordinal")];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert, container, false);

        if ( view != null ) {
            papBanner = new SASBannerView(getActivity());
            papBanner.setVisibility(View.GONE);

            // get loading view
            loadingView = (ProgressBar) view.findViewById(R.id.progressbar_loading);

            // get content view
            contentView = (ViewGroup) view.findViewById(R.id.content_view);

            // get error view
            errorView = (TextView) view.findViewById(R.id.text_loading);

            // get edit text for search
            editText = (EditText) view.findViewById(R.id.peopleEditText);

            // get list view
            AmazingListView peopleListView = (AmazingListView) view.findViewById(R.id.list_people);

            // fill header list view
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_alert_section, peopleListView, false);
            // The section layout is inflated against the list without being attached. The list
            // pins it as its floating header, and alterAdapter later sets its title letter.
            peopleListView.setPinnedHeaderView(headerView);
            peopleListView.setAdapter(peoplesAdapterFavorite = new AlertBaseAdapter(getActivity()));

            // show loading view
            showLoadingView();

            // get peoples from web service
            AbstractActivity activity = (AbstractActivity) getActivity();
            // The request uses the host activity's country, not the countryType read from the
            // arguments. The result arrives in onPeopleLoadFinish.
            if (activity != null) {
                PeopleManager.getInstance().getPeoples(this, activity.getCountryType());
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the current search text. Before the first load finishes peoplesAll is null, so
        // this call does nothing.
        alterAdapter();
        setActionReady(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the fragment not ready for its action while paused; onResume sets it ready again.
        setActionReady(false);
    }

    @Override
    public void onDestroy() {
        if(papBanner != null) {
            papBanner.onDestroy();
        }
        // Cleared on destroy. alterAdapter treats a null adapter like an empty result and shows
        // the error view.
        peoplesAdapterFavorite = null;
        editText = null;

        super.onDestroy();
    }

    /**
     * Load content view from peoples and display it
     */
    private void loadContentView() {

        // display list or error page
        if(peoplesAll != null && !peoplesAll.isEmpty()) {

            // Preset to the generic message; alterAdapter may replace it with the no-favourites
            // text.
            errorView.setText(R.string.activity_alert_no_people_found);
            // Every keystroke reruns the whole filter against peoplesAll.
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    alterAdapter();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only a real Enter key event hides the keyboard. Editor actions that arrive
                    // with a null event are returned unhandled, so the default behaviour applies.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        handled = true;
                    }

                    return handled;
                }
            });

            // First pass, so the list appears already filtered by any text typed before the load
            // finished.
            alterAdapter();
        }
        else {
            // A null or empty load result shows the error view with whatever text it already
            // holds.
            showErrorView();
        }
    }

    /**
     * Remove diacritical marks from string
     * @param toBeReplaced String
     * @return the string without diacritical marks, in upper case
     */
    private String normalizeString(String toBeReplaced) {
        if(toBeReplaced != null) {
            // NFD splits an accented letter into its base letter plus a combining mark, and
            // dropping every non-ASCII character removes the mark, so "é" becomes "e" and then
            // "E". Characters with no ASCII base are removed entirely.
            return Normalizer.normalize(toBeReplaced, Normalizer.Form.NFD)
                             .replaceAll("[^\\p{ASCII}]", "")
                             .toUpperCase(getResources().getConfiguration().locale);
        }
        else {
            // Null passes through unchanged.
            return toBeReplaced;
        }
    }

    /**
     * Change list of peoples to display
     */
    public void alterAdapter() {
        if(peoplesAll != null) {
            ArrayList<People> filteredPeople = new ArrayList<>();
            String inputText = editText.getText().toString();
            inputText = normalizeString(inputText);

            for(People people : peoplesAll) {
                // Titles arrive already normalized from People, so only upper-casing is applied
                // here, with the same locale as the input so both sides compare in one case.
                String peopleTitleNormalizedUpperCase = people.getTitleNormalized().toUpperCase(getResources().getConfiguration().locale);

                // Example: input "cé" becomes "CE" and matches a title normalized as "CELINE".
                // Empty input becomes "", which every title contains, so only the page rule
                // applies. Pager positions other than 0 and 1 match nobody.
                if(peopleTitleNormalizedUpperCase.contains(inputText)
                        && (positionFragmentInPager == 0 || (positionFragmentInPager == 1 && people.isFavorite()))) {
                    filteredPeople.add(people);
                }
            }

            if(peoplesAdapterFavorite == null || headerView == null || filteredPeople.isEmpty()) {
                // The favourites message is used only for an empty search on page 1. Any non-empty
                // search, or page 0, reports that no person matched.
                if(TextUtils.isEmpty(editText.getText().toString()) && positionFragmentInPager == 1) {
                    errorView.setText(R.string.activity_alert_no_favorite_people);
                }
                else {
                    errorView.setText(R.string.activity_alert_no_people_found);
                }

                showErrorView();
            }
            else {
                ((TextView) headerView.findViewById(R.id.title_header)).setText(filteredPeople.get(0).getTitle().substring(0, 1));
                // Just before this, the pinned header is given the first character of the first
                // match's title.
                peoplesAdapterFavorite.setPeoplesAdapter(filteredPeople);
                showContentView();
            }
        }
    }

    @Override
    public void onPeopleLoadFinish(ArrayList<People> peoples) {
        // The list is kept unfiltered, so every later search filters from the full set.
        this.peoplesAll = peoples;
        this.smartInfo = PeopleManager.getInstance().getSmartInfo();
        loadContentView();
        setActionReady(true);
    }

    @Override
    protected boolean isFillActionCondition() {
        // Only the fragment whose page is currently shown in AlertActivity's pager qualifies, and
        // only after smart info has arrived. The cast requires the host to be an AlertActivity.
        return
                getActivity() != null && ((AlertActivity) getActivity()).getViewPager().getCurrentItem() == positionFragmentInPager
                && smartInfo != null;
    }

    @Override
    protected void onActionCall() {
        GATracker.sendScreen(getActivity(), "topic-list");
    }

    @Override
    public SmartInfo getSmartInfo() {
        return smartInfo;
    }

    @Override
    public SmartAdViewReference[] getSmartViewReferences() {
        // No ad views are placed in this list.
        return new SmartAdViewReference[0];
    }
}
