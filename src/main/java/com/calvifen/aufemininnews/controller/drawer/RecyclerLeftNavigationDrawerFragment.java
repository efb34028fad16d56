/*
 * Hosts the left drawer as a vertical RecyclerView. onCreateView inflates the layout and gives the
 * list a linear layout manager. The items arrive later through onAppSettingsLoadFinish or
 * setMenuItemsLeft. Each of these builds a new RecyclerAdapter with this fragment as its click
 * listener and attaches it. Both need onCreateView to have run first, because they use
 * recyclerView directly.
 */
package com.calvifen.aufemininnews.controller.drawer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.model.object.LeftDrawerItem;
import com.calvifen.aufemininnews.model.object.MoreApp;
import com.calvifen.aufemininnews.model.task.AppSettingsManager;

import java.util.ArrayList;

public class RecyclerLeftNavigationDrawerFragment extends Fragment implements RecyclerAdapter.ItemClickListener, AppSettingsManager.AppSettingsListener {
	private RecyclerView recyclerView;
	

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The root is cast to RelativeLayout, so the layout file's top element must be one.
		RelativeLayout contentView = (RelativeLayout) inflater.inflate(R.layout.fragment_navigation_drawer_left_recycler, container, false);
		if(contentView != null){
			//init recyclerView
			recyclerView = (RecyclerView) contentView.findViewById(R.id.list_drawer_left);
			LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(layoutManager);
		}

		return contentView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);


	}

	public void setAdapter(){

	}

	@Override
	public void itemClicked(LeftDrawerItem item) {

	}

	@Override
	public void onAppSettingsLoadFinish(ArrayList<ArrayList<LeftDrawerItem>> leftDrawerItems, ArrayList<MoreApp> moreApps) {

		// Set adapter
		RecyclerAdapter adapter = new RecyclerAdapter(leftDrawerItems.get(0), this);
		// Only the first group of items is shown; the other groups and moreApps are not used here.
		// The outer list must hold at least one group for get(0).
		recyclerView.setAdapter(adapter);
	}

	public void setMenuItemsLeft(ArrayList<LeftDrawerItem> leftDrawerItems) {

		// Set adapter
		RecyclerAdapter adapter = new RecyclerAdapter(leftDrawerItems, this);
		// Attaching a new adapter rather than updating the old one also brings the list back to
		// its collapsed five-row count.
		recyclerView.setAdapter(adapter);
	}
}
