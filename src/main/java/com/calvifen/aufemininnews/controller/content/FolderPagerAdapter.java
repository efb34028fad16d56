/*
 * Supplies one PageFragment per page of a folder to the drawer pager. getItem first reuses an
 * instance cached in mFragments and otherwise creates one through getAdapterItem;
 * mPageReferenceMap holds only the pages currently added, so getFragment returns null for others.
 */
package com.calvifen.aufemininnews.controller.content;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.model.object.Page;

import java.util.ArrayList;

public class FolderPagerAdapter extends FragmentStatePagerAdapter {

	private SparseArray<PageFragment> mPageReferenceMap = new SparseArray<PageFragment>();
	private ArrayList<Page> pages;
	private final Content content;
	/**
	 * Indexed by page position; gaps stay null until that page is first asked for.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	public FolderPagerAdapter(FragmentManager fm, ArrayList<Page> pages, Content content) {
		super(fm);
		this.content = content;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages != null ? pages.size() : 0;
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;

		if (mFragments.size() > position) {
			fragment = mFragments.get(position);
			if (fragment != null) {
				// A reused page is looked up again, as destroyItem dropped its entry.
				mPageReferenceMap.put(position, (PageFragment) fragment);
				return fragment;
			}
		}

		fragment = getAdapterItem(position);

		// Pads the list up to the position, so asking for page 3 with one entry adds nulls at 1 to
		// 3 and then stores the fragment at 3.
		while (mFragments.size() <= position) {
			mFragments.add(null);
		}
		mFragments.set(position, fragment);

		return fragment;
	}

	public Fragment getAdapterItem(int position) {
		
		PageFragment fragment = PageFragment.newInstance(content, pages.get(position), position);

		mPageReferenceMap.put(position, fragment);

		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The base class removes the page, so a later opening of the drawer adds it again;
		// mFragments keeps the instance for reuse.
		super.destroyItem(container, position, object);
		mPageReferenceMap.remove(position);
	}

	public PageFragment getFragment(int key) {
		return mPageReferenceMap.get(key);
	}
}
