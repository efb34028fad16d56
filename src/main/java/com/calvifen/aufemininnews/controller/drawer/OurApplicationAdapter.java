/*
 * Feeds the app pager from a fixed-size array of OurAppsFragment that is sized once at
 * construction. setFragment fills slots, and getItem returns null for any index outside the array.
 */
package com.calvifen.aufemininnews.controller.drawer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class OurApplicationAdapter extends FragmentStatePagerAdapter {

	private Context context;
	private OurAppsFragment[] fragments;
	
	public OurApplicationAdapter(FragmentManager fm, Context context, int fragmentCount) {
		super(fm);
		this.context = context;
		fragments = new OurAppsFragment[fragmentCount];
	}
	
	@Override
	public Fragment getItem(int position) {
		// The bounds check lets callers such as showExitPopup pass any index without risk of an
		// exception.
		if (position >= 0 && position < fragments.length)
			return fragments[position];
		return null;
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

	public void setFragment(int position, OurAppsFragment fragment) {
		if (position >= 0 && position < fragments.length)
			fragments[position] = fragment;
	}
}
