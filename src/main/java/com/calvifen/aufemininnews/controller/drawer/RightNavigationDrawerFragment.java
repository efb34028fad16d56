/*
 * Builds the right drawer menu, whose rows open the parameters, alert topics, history and, where
 * present, horoscope screens. onCreateView picks a layout from the current country and then
 * attaches a click handler to each row. Every handler first sends an analytics event in the
 * right-menu-action category, then starts its target activity through IntentHelper from the host
 * activity. The horoscope row is looked up and checked separately because one layout variant may
 * not contain it.
 */
package com.calvifen.aufemininnews.controller.drawer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.alert.AlertActivity;
import com.calvifen.aufemininnews.controller.historic.HistoricActivity;
import com.calvifen.aufemininnews.controller.parameter.ParameterActivity;
import com.calvifen.aufemininnews.controller.webview.WebViewActivity;
import com.calvifen.aufemininnews.model.UrlGenerator;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.calvifen.aufemininnews.util.SmartAdServerUtil;
import com.calvifen.common.analytics.ga.GATracker;

public class RightNavigationDrawerFragment extends Fragment{
	

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		CountryEnum country = CountryHelper.getCurrentCountry();
		// CountryEnum.PT gets the astroless layout, and every other country gets the astro layout.
		View contentView = inflater.inflate((country == CountryEnum.PT) ?
				R.layout.fragment_navigation_drawer_right_astroless : R.layout.fragment_navigation_drawer_right_astro, container, false);

		// Config
		contentView.findViewById(R.id.text_parameters).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The action and label name the tapped row, so each row shows up as its own event
				// in the shared category.
				GATracker.sendEvent(CalvifenApplication.getInstance(), "right-menu-action", "parameters-tapped", "parameters");
				new IntentHelper(RightNavigationDrawerFragment.this.getActivity(), ParameterActivity.class).start(RightNavigationDrawerFragment.this.getActivity());
			}
		});

		// Topic list
		contentView.findViewById(R.id.text_alerts).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				GATracker.sendEvent(CalvifenApplication.getInstance(), "right-menu-action", "topic-list-tapped", "topic-list");
				new IntentHelper(RightNavigationDrawerFragment.this.getActivity(), AlertActivity.class).start(RightNavigationDrawerFragment.this.getActivity());
			}
		});

		// Historic
		contentView.findViewById(R.id.text_historic).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				GATracker.sendEvent(CalvifenApplication.getInstance(), "right-menu-action", "historic-tapped", "historic");
				new IntentHelper(RightNavigationDrawerFragment.this.getActivity(), HistoricActivity.class).start(RightNavigationDrawerFragment.this.getActivity());
			}
		});


		// Astro
		View astroView = contentView.findViewById(R.id.text_horoscope);
		// The astroless layout may not contain this view; in that case the row is skipped and no
		// handler is set.
		if (astroView != null) {

			astroView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					GATracker.sendEvent(CalvifenApplication.getInstance(), "right-menu-action", "horoscope-tapped", "horoscope");
					// The web view is given a title from resources, an analytics screen name, an
					// ad setup built from the current country's horoscope page id with an empty
					// second value, and the horoscope URL. The country is read again at click time
					// instead of reusing the value from onCreateView.
					new IntentHelper(RightNavigationDrawerFragment.this.getActivity(), WebViewActivity.class)
							.putActionBarTitle(RightNavigationDrawerFragment.this.getString(R.string.activity_drawer_horoscope))
							.putGoogleAnalytics("horoscope")
							.putSmart(SmartAdServerUtil.createSmart(CountryHelper.getCurrentCountry().getPageIdHoroscope(), ""))
							.putUrl(UrlGenerator.getHoroscope())
							.start(RightNavigationDrawerFragment.this.getActivity());
				}
			});
		}
		return contentView;
	}

}
