/*
 * Shows a folder as its first page inline, a row of page thumbnails, and a sliding drawer holding
 * a pager of all its pages. onCreateView inflates the layout once and wires the drawer listeners,
 * onViewCreated starts loadContent when no content is held yet, and the loadContentView override
 * builds the thumbnails and a FolderPagerAdapter. Opening the drawer makes the folder pager the
 * activity's current pager and stops swiping on the outer one; closing the drawer undoes both. A
 * thumbnail click stores pagerPageOpenPosition, which the open listener then reads.
 */
package com.calvifen.aufemininnews.controller.content;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.AbstractActivity;
import com.calvifen.aufemininnews.model.object.Folder;
import com.calvifen.aufemininnews.model.object.Page;
import com.calvifen.aufemininnews.model.task.ContentManager;
import com.calvifen.aufemininnews.view.ClickableSlidingDrawer;
import com.calvifen.aufemininnews.view.FolderViewPager;
import com.calvifen.aufemininnews.view.SwipeViewPager;
import com.calvifen.common.analytics.ga.GATracker;
import com.calvifen.common.util.DimensionConverter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class FolderFragment extends ContentFragment implements ContentManager.ContentManagerListener {

	private SlidingDrawer slidingDrawerView;
	private FolderViewPager pagerPage;
	private FolderPagerAdapter adapter;
	private LinearLayout layoutNextPage;
	/**
	 * Page index the drawer pager shows on opening; it starts at 0 and is set by a thumbnail click
	 * just before animateOpen.
	 */
	public int pagerPageOpenPosition;

	public FolderFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = getView();

		// The layout is inflated only while contentView is null; after that the view from
		// getView() is returned unchanged.
		if (this.contentView == null) {
			View folderView = inflater.inflate(R.layout.fragment_content_folder, container, false);
			if (folderView == null) {
				return null;
			}
			this.contentView = (LinearLayout) folderView.findViewById(R.id.layout_content_folder);
			this.errorView = (TextView) folderView.findViewById(R.id.text_error);
			this.loadingView = (ProgressBar) folderView.findViewById(R.id.progressbar_loading);
			this.slidingDrawerView = (SlidingDrawer) folderView.findViewById(R.id.drawer_folder);
			((ClickableSlidingDrawer)this.slidingDrawerView).setViewContent(this.contentView);
			this.pagerPage = (FolderViewPager) folderView.findViewById(R.id.pager_folder);

			// On opening, the outer pager stops swiping and the activity's pager becomes
			// pagerPage, so PageFragment checks it as a FolderViewPager.
			slidingDrawerView.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

				@Override
				public void onDrawerOpened() {
					((AbstractActivity) getActivity()).getToolbar().setNavigationIcon(R.drawable.icon_close_bottom);
					GATracker.sendEvent(CalvifenApplication.getInstance(), "dossier-action", "open-dossier-tapped",  getScreen());
					((ContentActivity) getActivity()).getViewPager().setSwipeable(false);
					((ContentActivity) getActivity()).setViewPager(pagerPage);
					// The opened position and a false opened flag are set before the adapter, so
					// the PageFragment at that position finds them in onCreateView and sets the
					// flag to true.
					pagerPage.setOpenedPosition(pagerPageOpenPosition);
					pagerPage.setOpened(false);
					pagerPage.setAdapter(adapter);
					pagerPage.setVisibility(View.VISIBLE);
					pagerPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							if (adapter != null && pagerPage != null) {
								// Only the centred page is marked ready; with an offscreen limit
								// of 1 and current item 2, pages 1 and 3 get false and page 2
								// true, and pages missing from the adapter map are skipped.
								int offset = pagerPage.getOffscreenPageLimit();
								for (int i = -offset; i <= offset; i++) {
									PageFragment contentFragment = adapter.getFragment(pagerPage.getCurrentItem() + i);
									if (contentFragment != null) {
										if (i == 0) {
											contentFragment.setActionReady(true);
										} else {
											contentFragment.setActionReady(false);
										}
									}
								}
							}
							if (layoutNextPage != null) {
								// Thumbnail i is highlighted only when i equals the selected page,
								// since loadContentView adds thumbnails in page order.
								for (int i = 0; i < layoutNextPage.getChildCount(); i++) {
									View v = layoutNextPage.getChildAt(i);
									if (v != null) {
										v.findViewById(R.id.view_selected).setVisibility(i == position ?  View.VISIBLE : View.INVISIBLE);
									}
								}
							}
						}

						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

						}

						@Override
						public void onPageScrollStateChanged(int state) {

						}
					});
					
					// The inline page is hidden behind the drawer pager, and the folder fragment
					// itself gives up being action ready.
					contentView.setVisibility(View.INVISIBLE);
					pagerPage.setCurrentItem(pagerPageOpenPosition, false);
					setActionReady(false);
				}
			});
			slidingDrawerView.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

				@Override
				public void onDrawerClosed() {
					// Closing undoes the opening steps: the adapter is detached, pager_content is
					// the activity's pager again, and swiping is back on.
					GATracker.sendEvent(CalvifenApplication.getInstance(), "dossier-action", "close-dossier-tapped",  getScreen());
					contentView.setVisibility(View.VISIBLE);
					pagerPage.setAdapter(null);
					((ContentActivity) getActivity()).setViewPager((SwipeViewPager) getActivity().findViewById(R.id.pager_content));
					((ContentActivity) getActivity()).getViewPager().setSwipeable(true);
					pagerPage.setVisibility(View.INVISIBLE);
					pagerPage.setOnPageChangeListener(null);
					((AbstractActivity) getActivity()).getToolbar().setNavigationIcon(R.drawable.icon_back);
					// The highlight returns to the first thumbnail, matching the first page shown
					// inline.
					if (layoutNextPage != null) {
						for (int i = 0; i < layoutNextPage.getChildCount(); i++) {
							View v = layoutNextPage.getChildAt(i);
							if (v != null) {
								v.findViewById(R.id.view_selected).setVisibility(i == 0 ?  View.VISIBLE : View.INVISIBLE);
							}
						}
					}
					setActionReady(true);
				}
			});

			((ContentActivity) getActivity()).getViewPager().setSwipeable(true);

			this.layoutNextPage = (LinearLayout) folderView.findViewById(R.id.layout_next_Page);
			this.seeAlsoView = (LinearLayout) folderView.findViewById(R.id.layout_see_also);
			
			folderView.findViewById(R.id.view_padding).setVisibility(View.VISIBLE);

			return folderView;
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A view created again reuses content already loaded and does not fetch again.
		if (this.content == null) {
			loadContent();
		}
	}

	@Override
	protected void loadContentView() {
		// Nothing is built once the fragment is detached or being removed.
		if (!isAdded() || isRemoving()) {
			return;
		}
		final View view = getView();
		// A missing or empty page list shows the error view instead.
		if (view != null && ((Folder)this.content).getPages() != null && ((Folder) this.content).getPages().size() != 0) {
			Page page = ((Folder)this.content).getPages().get(0);
			loadPageView(page, view);
			for (int i = 0; i < ((Folder)this.content).getPages().size(); i++) {
				final int position = i;
				Page nextPage = ((Folder)this.content).getPages().get(i);
				View thumbnailView = RelativeLayout.inflate(getActivity(), R.layout.fragment_content_folder_next_page, null);

				// Each thumbnail is 60 by 50 dp, with corners rounded by 15.
				final int sizeW = DimensionConverter.dpToPx(getActivity(), 60);
				final int sizeH = DimensionConverter.dpToPx(getActivity(), 50);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(sizeW, sizeH);
				thumbnailView.setLayoutParams(layoutParams);

				ImageView thumbnailImage = (ImageView) thumbnailView.findViewById(R.id.image_thumbnail_handle);
				DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(15)).cacheInMemory(true).cacheOnDisc(true).build();
				ImageLoader.getInstance().displayImage(nextPage.getThumbnailurl(), thumbnailImage, options);

				thumbnailImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With the drawer open a click jumps to that page; otherwise the index is
						// stored and the open listener moves there.
						if (slidingDrawerView.isOpened()) {
							pagerPage.setCurrentItem(position, false);
						} else {
							pagerPageOpenPosition = position;
							slidingDrawerView.animateOpen();
						}

					}
				});
				if (i == 0) {
					thumbnailView.findViewById(R.id.view_selected).setVisibility(View.VISIBLE);
				}
				// Child index equals page index, which both selection loops rely on.
				this.layoutNextPage.addView(thumbnailView);
			}

			initSmartElement(view);

			// The adapter is built once and kept; it is only attached to pagerPage while the
			// drawer is open.
			if (this.adapter == null) {
				this.adapter = new FolderPagerAdapter(getChildFragmentManager(), ((Folder) this.content).getPages(), this.content);
			}
		} else {
			showErrorView();
		}
		// Action ready is set in both the success and error branches.
		setActionReady(true);
	}

	public SlidingDrawer getSlidingDrawerView() {
		return this.slidingDrawerView;
	}
}
