/*
 * Shows one page of a folder inside the drawer pager. newInstance puts the content, the page and
 * the pager position into the arguments, and onCreate reads them back, so they last through
 * re-creation. onCreateView inflates the page layout once, loads the title and page view, and sets
 * up the see-also block. When the activity's pager is a FolderViewPager waiting to open at this
 * position, the fragment marks it opened.
 */
package com.calvifen.aufemininnews.controller.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.model.object.Page;
import com.calvifen.aufemininnews.view.FolderViewPager;

public class PageFragment extends ContentFragment {

	private Page page;

	private static final String FRAGMENT_PAGE = "page";
	private static final String FRAGMENT_CONTENT = "content";

	// FRAGMENT INSTANCIATION
	public PageFragment() {
		super();
	}

	/**
	 * The position argument is compared in onCreateView with the pager's opened position.
	 */
	public static PageFragment newInstance(Content content, Page page, int positionFragmentInPager) {

		PageFragment f = new PageFragment();

		Bundle args = new Bundle();

		args.putInt("position_in_pager", positionFragmentInPager);

		args.putParcelable(FRAGMENT_PAGE, page);

		args.putParcelable(FRAGMENT_CONTENT, content);

		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle bundle = getArguments();

		// Without arguments page stays null, so onCreateView skips loading the page view.
		if (bundle != null) {
			this.page = bundle.getParcelable(FRAGMENT_PAGE);
			this.content = bundle.getParcelable(FRAGMENT_CONTENT);
			this.positionFragmentInPager = bundle.getInt("position_in_pager", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = getView();
		if (view == null) {
			View pageView = inflater.inflate(R.layout.fragment_content_folder_page, container, false);
			if (this.page != null) {
				loadContentView(pageView);
			}

			this.seeAlsoView = (LinearLayout) pageView.findViewById(R.id.layout_see_also);

			initSmartElement(pageView);

			// Only the page matching the opened position, and only while the pager is not yet
			// marked opened, sets the flag, so it changes once per opening.
			if (((ContentActivity) getActivity()).getViewPager() instanceof FolderViewPager && ((FolderViewPager) ((ContentActivity) getActivity()).getViewPager()).getOpenedPosition() == this.positionFragmentInPager && !((FolderViewPager) ((ContentActivity) getActivity()).getViewPager()).isOpened()) {
				((FolderViewPager) ((ContentActivity) getActivity()).getViewPager()).setOpened(true);
			}

			return pageView;
		}
		return view;
	}

	private void loadContentView(View v) {
		if (v != null) {
			this.titleText = (TextView) v.findViewById(R.id.text_title);
			loadPageView(this.page, v);
		}
		// Runs even when v is null.
		setActionReady(true);
	}
}
