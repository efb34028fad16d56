/*
 * Feeds the gallery ViewPager one GalleryFragment per picture and supplies ad fragments to the
 * rotating base adapter. Fragments are cached by position so GalleryActivity can look them up with
 * getFragment. For an Album, a request for one of the last three pages starts a ContentManager
 * web-service load when the album declares more pictures than it holds. The finish callback swaps
 * in the new list and refreshes the pager. adapterState allows only one load at a time and stops
 * further loads once all pictures are present.
 */
package com.calvifen.aufemininnews.controller.gallery;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.calvifen.aufemininnews.ViewPagerAdFragment;
import com.calvifen.aufemininnews.model.enums.AdapterEnum;
import com.calvifen.aufemininnews.model.enums.ContentEnum;
import com.calvifen.aufemininnews.model.object.Album;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.model.object.Picture;
import com.calvifen.aufemininnews.model.object.Story;
import com.calvifen.aufemininnews.model.task.ContentManager;
import com.calvifen.common.smart.activities.SmartActivityBase;
import com.calvifen.common.smart.adapter.SmartRotatingFragmentStatePageAdapter;
import com.calvifen.common.smart.fragments.SmartViewPagerAdFragment;

import java.util.ArrayList;

public class GalleryPagerAdapter extends SmartRotatingFragmentStatePageAdapter implements ContentManager.ContentManagerListener {

    /**
     * Keyed by picture index. Entries are never removed, so an index always maps to the fragment
     * first built for it.
     */
    private SparseArray<GalleryFragment> mPageReferenceMap = new SparseArray<>();
    /**
     * NONE allows a load check. DOWNLOADING_NEXT blocks checks until onContentManagerFinish runs,
     * and STOPPED blocks them permanently.
     */
    private AdapterEnum adapterState = AdapterEnum.NONE;
    private ArrayList<Picture> pictures;
    private Content content;
    /**
     * Created only for albums; stories never reach the load-more branch.
     */
    private ContentManager contentManager;

    public GalleryPagerAdapter(FragmentManager fm, SmartActivityBase smartActivityBase, Context context, Content content) {
        super(fm, smartActivityBase, context);
        this.content = content;
        this.pictures = (content instanceof Story) ? ((Story) content).getPictures() : ((Album) content).getPictures();
        if (content instanceof Album) {
            contentManager = new ContentManager(content.getId(), content.getOrigineid(), ContentEnum.ALBUM, content.getCountry());
        }
    }

    @Override
    public void onContentManagerFinish(Content content) {
        // The new list replaces the old one, but fragments already cached keep the pictures they
        // were built with.
        pictures = ((Album) content).getPictures();
        notifyDataSetChanged();
        adapterState = AdapterEnum.NONE;
    }

    @Override
    public Fragment getSmartItem(int position) {
        GalleryFragment fragment = mPageReferenceMap.get(position);
        if (fragment == null) {
            fragment = GalleryFragment.newInstance(
                    pictures.get(position),
                    position);
            mPageReferenceMap.put(position, fragment);
        }

        //Load more album content
        if (adapterState == AdapterEnum.NONE && position >= getSmartCount() - 3 && content instanceof Album) {
            // Loading stops for good once the album's declared size no longer exceeds the pictures
            // it holds.
            if (((Album) content).getAlbumSize() > ((Album) content).getPictures().size()) {
                adapterState = AdapterEnum.DOWNLOADING_NEXT;
                contentManager.retrieveAlbumContentFromWebService(this, (Album) content);
            } else {
                adapterState = AdapterEnum.STOPPED;
            }
        }

        return fragment;
    }

    @Override
    public int getSmartCount() {
        return pictures != null ? pictures.size() : 0;
    }

    @Override
    public int getRotatingOffset() {
        return 3;
    }

    @Override
    public SmartViewPagerAdFragment getAdFragment(int position) {
        return new ViewPagerAdFragment();
    }

    public GalleryFragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }
}
