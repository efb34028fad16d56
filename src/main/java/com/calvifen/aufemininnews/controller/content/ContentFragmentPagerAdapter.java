package com.calvifen.aufemininnews.controller.content;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.ViewPagerAdFragment;
import com.calvifen.aufemininnews.model.UrlGenerator;
import com.calvifen.aufemininnews.model.enums.AdapterEnum;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.model.task.ContentsJsonRequest;
import com.calvifen.aufemininnews.util.Constant;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.common.request.VolleyManager;
import com.calvifen.common.smart.activities.SmartActivityBase;
import com.calvifen.common.smart.adapter.SmartRotatingFragmentStatePageAdapter;
import com.calvifen.common.smart.fragments.SmartViewPagerAdFragment;

import java.util.ArrayList;

/**
 * Adapter over a stack of content lists; only the list at index level is shown, and only level 0
 * pages further items from the server.
 */
public class ContentFragmentPagerAdapter extends SmartRotatingFragmentStatePageAdapter {

	private int savedPosition = 0;
	private ContentsJsonRequest request;
	private final ViewPager pager;
	private ArrayList<ArrayList<Content>> contents;
	private String urlPattern;
	private SparseArray<Fragment> mPageReferenceMap = new SparseArray<Fragment>();
	/**
	 * NONE allows a fetch (again after a failed one), DOWNLOADING_NEXT is set while a request is
	 * running, and STOPPED is set once a response adds nothing or reaches the server maximum.
	 */
	private AdapterEnum adapterState = AdapterEnum.NONE;

	private int level = 0;

	public ContentFragmentPagerAdapter(FragmentManager fm, SmartActivityBase smartActivityBase, Context context, ArrayList<Content> contents, String urlPattern, ViewPager pagerContent) {

		super(fm, smartActivityBase, context);

		this.pager = pagerContent;
		this.contents = new ArrayList<>();
		if (contents == null) {
			contents = new ArrayList<>();
		}
		this.contents.add(contents);
		this.urlPattern = urlPattern;

		// An empty starting list with a url pattern starts the first fetch at once.
		if (contents.isEmpty()) {
			if (urlPattern != null) {
				loadNextContents(this.urlPattern, true);
			}
		}
	}

	@Override
	public int getSmartCount() {
		return contents != null ? contents.get(level).size() : 0;
	}

	/**
	 * Get the item of the adapter through an index.
	 * 
	 * @param position
	 *            The index
	 * @return The corresponding fragment
	 */
	@Override
	public Fragment getSmartItem(int position) {
		Content content = contents.get(level).get(position);
		Fragment fragment = null;
		switch (content.getContentType()) {
		case ALBUM:
		case ALBUM_V2:
		case BREVE:
		case STORY:
		case DOSSIER:
			fragment = ContentFragment.newInstance(content.getId(), content.getOrigineid(), position, content.getContentType(), content.getCountry());
			break;

		default:
			break;
		}

		// Prefetch near the end: with 20 items, positions 17 and above trigger it, but only on
		// level 0 and only when no fetch is running or stopped.
		if (position >= (getSmartCount() - 3) && adapterState == AdapterEnum.NONE && level == 0) {
			if (this.urlPattern != null) {
				loadNextContents(null, true);
			}
		}
		// Keeps the last fragment built for each position; the value is null for content types
		// without a fragment.
		mPageReferenceMap.put(position, fragment);

		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	/**
	 * The number of items in each direction of the current position to be rotate.
	 */
	@Override
	public int getRotatingOffset() {
		return 3;
	}

	@Override
	public SmartViewPagerAdFragment getAdFragment(int position) {

		return new ViewPagerAdFragment();
	}

	/**
	 * Load the next contents from the server.
	 * 
	 * @param urlString
	 *            Url where to load the content, or null to use the url pattern.
	 * @param shouldAddIndex
	 *            Whether the paging index should be added to the given url.
	 */
	private void loadNextContents(String urlString, boolean shouldAddIndex) {
		adapterState = AdapterEnum.DOWNLOADING_NEXT;

		String url;
		if (urlString != null) {
			if (shouldAddIndex) {
				// The paging index is 1-based: with 20 items loaded, the next request starts at 21
				// and asks for 20.
				url = UrlGenerator.addIndex(urlString, this.contents.get(level).size() + 1, Constant.REQUEST_ITEMS_PER_PAGE);
			} else {
				url = urlString;
			}
		} else {
			url = UrlGenerator.addIndex(this.urlPattern, this.contents.get(level).size() + 1, Constant.REQUEST_ITEMS_PER_PAGE);
		}

		this.request = new ContentsJsonRequest(Request.Method.GET, url, null, new Response.Listener<ArrayList<Content>>() {

			@Override
			public void onResponse(ArrayList<Content> contents) {
				boolean hasNewContent = false;
				final int maxContentsSize = request.getMaxContentsSize();

				// A null list returns with the state still DOWNLOADING_NEXT, which keeps
				// getSmartItem from prefetching again.
				if (contents == null) {
					return;
				}

				final ArrayList<Content> contentToAddAdapter = new ArrayList<Content>();
				// Items already in the current list are skipped, so repeated server items add no
				// duplicate pages; the new ones are appended once, by addAllItems.
				for (Content content : contents) {
					if (!ContentFragmentPagerAdapter.this.contents.get(level).contains(content)) {
						contentToAddAdapter.add(content);
						hasNewContent = true;
					}
				}
				if (hasNewContent) {
					addAllItems(contentToAddAdapter);
					notifyDataSetChanged();
				}
				// Fetching stays enabled only when new items arrived and the server maximum is
				// still above the content count (getCount() also counts the ad page).
				if (maxContentsSize > getSmartCount() && hasNewContent) {
					adapterState = AdapterEnum.NONE;
				} else {
					adapterState = AdapterEnum.STOPPED;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed fetch lets a later page near the end ask again.
				adapterState = AdapterEnum.NONE;
			}
		}, CountryHelper.getCurrentCountry());

		VolleyManager.getInstance(CalvifenApplication.getInstance()).addToRequestQueue(this.request);
	}

	/**
	 * Drops the top list and shows the one below it. This needs level above 0. Back on level 0 the
	 * pager returns to savedPosition, and on other levels to the first page.
	 */
	public void popList() {
		adapterState = AdapterEnum.NONE;
		contents.remove(level);
		level--;
		int position = 0;
		if (level == 0) {
			position = savedPosition;
		}
		setItems(contents.get(level));
		notifyDataSetChanged();
		pager.setCurrentItem(position, false);
		
	}

	public void addAllItems(ArrayList<Content> addItems) {
		if (this.contents == null) {
			this.contents = new ArrayList<>();
		}
		this.contents.get(level).addAll(addItems);
	}

	public ArrayList<Content> getItems() {
		return this.contents.get(level);
	}

	public void setItems(ArrayList<Content> addItems) {
		if (this.contents == null) {
			this.contents = new ArrayList<>();
		}
		// A copy, as popList hands in the list that it replaces.
		this.contents.set(level, new ArrayList<>(addItems));
	}

	public Fragment getFragment(int key) {
		return mPageReferenceMap.get(key);
	}

	public int getLevel() {
		return level;
	}
}
