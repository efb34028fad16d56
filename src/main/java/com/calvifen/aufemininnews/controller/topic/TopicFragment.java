/*
 * Lists contents with paging and pull-to-refresh, inside TopicActivity and also inside Home,
 * albums-section and history screens. loadContents works out where the next page starts and
 * registers this fragment as the listener for the result. onResponse merges each page into
 * contents, builds the adapter on the first results and decides whether paging continues. For a
 * deeplinked TopicActivity it also finds the full topic in the loaded contents and hands it to the
 * activity. Tapping a row opens ContentActivity with the whole list, the tapped position and a
 * title chosen by the host activity.
 */
package com.calvifen.aufemininnews.controller.topic;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.ContentsListBaseAdapter;
import com.calvifen.aufemininnews.controller.ContentsListFragment;
import com.calvifen.aufemininnews.controller.albumssection.AlbumsSectionActivity;
import com.calvifen.aufemininnews.controller.content.ContentActivity;
import com.calvifen.aufemininnews.controller.historic.HistoricActivity;
import com.calvifen.aufemininnews.controller.home.HomeActivity;
import com.calvifen.aufemininnews.model.enums.AdapterEnum;
import com.calvifen.aufemininnews.model.enums.ArticleOriginEnum;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.model.object.Section;
import com.calvifen.aufemininnews.model.object.Topic;
import com.calvifen.aufemininnews.util.Constant;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.calvifen.aufemininnews.util.SmartAdServerUtil;
import com.calvifen.aufemininnews.view.mode.CleverFooterMode;
import com.calvifen.aufemininnews.view.mode.ContentsListMode;
import com.calvifen.common.analytics.ga.GATracker;
import com.calvifen.common.aufcommon.CommonActivity;
import com.calvifen.common.smart.activities.SmartActivityBase;

import java.util.ArrayList;

public class TopicFragment extends ContentsListFragment implements Response.Listener<ArrayList<Content>> {

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The divider is one pixel high in the drawer divider colour; it is only set when the base
        // class created a list view.
        if (listView != null) {
        	listView.setDivider(new ColorDrawable(ContextCompat.getColor(CalvifenApplication.getInstance(), R.color.drawer_divider)));
        	listView.setDividerHeight(1);
        }
        return view;
    }
	
	@Override
	protected void loadContents() {
        // A refresh restarts at item 1. Otherwise the start is rounded to the first item of a
        // page. With a page size of 10, 18 items give 20-0+1=21 and 19 items give 21-1+1=21. 17
        // items give 19-9+1=11, which requests a page again; onResponse's contains check drops the
        // repeats.
        int start;
    	if(swipeLayout.isRefreshing()){
    		start = 1;
    	} else {
    		start = contents.size() + 2;
    	}
    	
		if(start != 1) {
			int reste = start % Constant.REQUEST_ITEMS_PER_PAGE;
			start = (start - reste) + 1;
		}
		this.loadContents(this, start);
	}
	
	public void loadContentView() {
		// Runs only while the fragment is attached. A null contents list shows the error view
		// instead of an adapter.
		if(isAdded() && !isRemoving()) {
			if(contents == null) {
				showErrorView();
			} else {

				// The adapter wraps the contents list itself, so items added later appear through
				// notifyDataSetChanged.
				adapter = new ContentsListBaseAdapter(getActivity(), (SmartActivityBase) getActivity(), contents, this, ContentsListMode.THUMBNAIL_IMAGE, smartInfo);
				listView.setAdapter(adapter);
				showContentView();
			}
		}
	}
	
	@Override
	public void launchArticleActivity(int index) {
		// Home titles the article screen with the first content's section (none when it has no
		// section); other screens reuse the activity title.
		String titleContentActivity = "";
		String eventAction = "";
		if(getActivity() instanceof HomeActivity) {
			if(contents != null && !contents.isEmpty() && contents.get(0).getSection() != null) {
				titleContentActivity = contents.get(0).getSection().getName();
			}
			eventAction = analyticsScreen + "-action";
			
		} else {
			// Any other host leaves eventAction empty.
			if(getActivity() instanceof TopicActivity) {
				eventAction = "topic-detail-action";
				
			} else if(getActivity() instanceof AlbumsSectionActivity) {
				eventAction = "albums-section-action";
				
			} else if(getActivity() instanceof HistoricActivity) {
		    	eventAction = "historic-action";
			}
			titleContentActivity = getActivity().getTitle().toString();
		}

		// An out-of-range index opens nothing. A content without a section sends no analytics
		// event but still opens.
		if(contents != null && contents.size() > index) {
			if(contents.get(index) != null) {
				Section section = contents.get(index).getSection();
				if(section != null) {
					GATracker.sendEvent(CalvifenApplication.getInstance(), eventAction, "content-tapped", "articles-from-"+section.getName().toLowerCase());
				}
			}
	    	new IntentHelper(getActivity(), ContentActivity.class)
	    	.putContents(contents)
	    	.putViewPagerPosition(index)
			.putUrlPattern(urlPattern)
			.putActionBarTitle(titleContentActivity)
    	 	.putContentActivityComeFrom(ArticleOriginEnum.FROM_HOME)
	    	.start(getActivity());
		}
	}

	@Override
	public void onResponse(ArrayList<Content> nextContents) {
        boolean loadContentView=false;

		// smartInfo is set once, from the first response. History uses the country's "other" page
		// id; every other screen takes it from the request.
		if (smartInfo == null) {
			if (getActivity() instanceof HistoricActivity) {
				smartInfo = SmartAdServerUtil.createSmart(CountryHelper.getCurrentCountry().getPageIdOther(), "");
			} else {
				smartInfo = request.getSmartInfo();
			}
		}
		// History has no pull-to-refresh. An empty response shows a no-history message and returns
		// before contents or paging are touched.
		if(getActivity() instanceof HistoricActivity){
			swipeLayout.setEnabled(false);
			if(nextContents == null || nextContents.isEmpty()){
				TextView textViewError;
				if(getView() != null && getView().findViewById(R.id.text_error) != null)
					textViewError = (TextView)getView().findViewById(R.id.text_error);
				else
					textViewError = null;
				if(textViewError!=null)
					textViewError.setText(R.string.error_no_historic);
				showErrorView();
				return;
			}
		}
		//  Display contentView
        if (contents.isEmpty()) {
            loadContentView = true;
        }
        if(swipeLayout != null) {
            if (swipeLayout.isRefreshing()) {
                contents.clear();
            }
            swipeLayout.setRefreshing(false);
        }

        // when deep linked to the topic activity, we have only the id of the topic
        // so we need to reload the topic from the JSON parsed
        if (getActivity() instanceof TopicActivity && ((CommonActivity) getActivity()).isFromDeeplink() && nextContents.size() > 0) {
            // The inner break leaves only the topic loop, so a later content carrying the same
            // topic calls setTopic again.
            int id = ((TopicActivity) getActivity()).getTopicId();
            for (Content content : nextContents) {
               if (content.getTopics() == null) {
                   continue;
               }
               for (Topic topic :content.getTopics()) {
                   if (topic.getId() == id) {
                       ((TopicActivity) getActivity()).setTopic(topic);
                       break;
                   }
               }
            }
        }
		//	Add result in contents
		boolean hasNewContent = false;
		// contains uses Content equality, so overlapping page requests add no duplicate rows.
		// hasNewContent records whether this page added anything.
		for(Content c : nextContents){
			if(!contents.contains(c)){
				contents.add(c);
				hasNewContent = true;
			}
		}

		if(loadContentView){
			loadContentView();
		}

		// Paging stops for history, when contents plus one reach the request's maximum (49 items
		// with a maximum of 50), or when the page added nothing new. Otherwise the loading footer
		// stays so another page can be requested.
		if(getActivity() instanceof HistoricActivity || contents.size() + 1 >= request.getMaxContentsSize() || !hasNewContent) {
			adapterState = AdapterEnum.STOPPED;
			listView.setFooterState(CleverFooterMode.NONE);
		} else {
			adapterState = AdapterEnum.NONE;
			listView.setFooterState(CleverFooterMode.LOADING);
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setActionReady(true);
	}
}
