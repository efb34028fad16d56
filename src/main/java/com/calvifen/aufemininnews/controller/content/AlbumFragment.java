/*
 * Shows one photo album as a staggered grid, with a header that holds the cover image, title and
 * date. onViewCreated starts loadContent, and onContentManagerFinish stores the album, requests
 * pictures from the web service when it has none and renders through loadContentView. The first
 * render builds the header, the adapter and both click handlers; later renders only notify the
 * adapter. The adapter calls loadNextItems as the user nears the end, and the loading flag allows
 * one page request at a time until loadContentView clears it. Tapping the header or a picture
 * opens GalleryActivity with the album.
 */
package com.calvifen.aufemininnews.controller.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.AdapterListener;
import com.calvifen.aufemininnews.controller.gallery.GalleryActivity;
import com.calvifen.aufemininnews.model.object.Album;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.model.object.Picture;
import com.calvifen.aufemininnews.model.task.ContentManager;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.calvifen.aufemininnews.view.FillGapStaggeredGridView;
import com.calvifen.common.analytics.ga.GATracker;
import com.calvifen.common.smart.activities.SmartActivityBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Fragment managing the Album view
 */
public class AlbumFragment extends ContentFragment implements AdapterListener, ContentManager.ContentManagerListener {

    /**
     * Null until the first successful render; loadContentView uses it to tell a first render from
     * a refresh.
     */
    private AlbumPhotoBaseAdapter adapter;
    private LinearLayout headerGrid;
    /**
     * Set when loadNextItems requests a page and cleared at the end of loadContentView.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the grid already exists, the current view is returned unchanged, so the header is
        // not added a second time.
        View view = getView();

        // inflate the layout for this fragment
        if(contentView == null) {
            view = inflater.inflate(R.layout.fragment_content_album, container, false);

            if(view != null) {
                // get grid view
                contentView = (FillGapStaggeredGridView) view.findViewById(R.id.grid_content);

                if(contentView != null) {
                    // get header of grid view
                    headerGrid = (LinearLayout) inflater.inflate(R.layout.fragment_content_album_header, container, false);
                    titleText = (TextView) headerGrid.findViewById(R.id.text_title);
                    initSmartElement(headerGrid);
                    ((FillGapStaggeredGridView) contentView).addHeaderView(headerGrid);
                }

                // get error view
                errorView = (TextView) view.findViewById(R.id.text_error);

                // get loading view
                loadingView = (ProgressBar) view.findViewById(R.id.progressbar_loading);
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // retrieve content
        loadContent();
    }

    @Override
    protected void loadContentView() {
        // Results can arrive after the fragment was detached or while it is being removed. In that
        // case views and the activity are left alone, and the loading flag also stays set.
        if(isAdded() && !isRemoving()) {
            View v = getView();

            if (v != null) {
                if (adapter == null) {

                    titleText.setText(content.getTitle());

                    // Cover image fallback: use the 686x400 photo, else the 228x140 one, else the
                    // album's first picture. If none of them exists, the header is hidden and
                    // removed.
                    String mediaUrl = content.getPhotoUrlForSize("686x400");
                    if (TextUtils.isEmpty(mediaUrl)) {
                        mediaUrl = content.getPhotoUrlForSize("228x140");
                    }

                    if (TextUtils.isEmpty(mediaUrl) && ((Album) content).getPictures() != null && ((Album) content).getPictures().size() != 0) {
                        mediaUrl = ((Album) content).getPictures().get(0).getImageUrl();
                    }

                    ImageView imageViewHeader = (ImageView) headerGrid.findViewById(R.id.image_content);

                    if (TextUtils.isEmpty(mediaUrl)) {
                        // Removing the header also lowers getHeaderViewsCount, so grid click
                        // positions then start directly at the pictures.
                        headerGrid.setVisibility(View.GONE);
                        imageViewHeader.setVisibility(View.GONE);
                        ((FillGapStaggeredGridView) contentView).removeHeaderView(headerGrid);
                    } else {
                        ImageLoader.getInstance().displayImage(mediaUrl, imageViewHeader);
                        headerGrid.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GATracker.sendEvent(CalvifenApplication.getInstance(), "album-action", "picture-tapped", "gallery");
                                // start activity where user will gallery photo
                                Album album = (Album) content;
                                // The cast does not copy: the gallery intent carries the album
                                // without its pictures, and the list is put back afterwards so
                                // the grid keeps loading into it.
                                ArrayList<Picture> pictures = album.getPictures();
                                album.setPictures(new ArrayList<Picture>());

                                new IntentHelper(getActivity(), GalleryActivity.class)
                                        .putContent(content).putSmart(content.getSmart()).putViewPagerPosition(0).start(getActivity());
                                album.setPictures(pictures);
                            }
                        });
                    }

                    // The screen width is measured once and cached under content_list_width; a
                    // stored 0 means nothing is cached yet.
                    SharedPreferences pref = getActivity().getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE);
                    int width = pref.getInt("content_list_width", 0);
                    if (width == 0) {
                        // Display.getSize exists from API 13, so older devices use the deprecated
                        // getWidth.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                            Display display = getActivity().getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            width = size.x;
                        } else {
                            width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                        }
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt("content_list_width", width);
                        editor.apply();
                    }
                    // The header keeps a fixed 1.715 to 1 aspect. For a 1080 pixel width, 1080 /
                    // 1.715 is about 629.7, which rounds up to 630.
                    int imageDefaultHeight = (int) Math.ceil(width / 1.715f);
                    imageViewHeader.getLayoutParams().height = imageDefaultHeight;
                    headerGrid.getLayoutParams().height = imageDefaultHeight;

                    String dateText = calculDateDifference(getActivity(), content);
                    ((TextView) headerGrid.findViewById(R.id.text_date)).setText(dateText);

                    // The adapter receives the album's current picture list and this fragment as
                    // the listener for loadNextItems. The cast requires the activity to be a
                    // SmartActivityBase.
                    adapter = new AlbumPhotoBaseAdapter(getActivity(), (SmartActivityBase) getActivity(), ((Album) content).getPictures(), this, getSmartInfo());
                    ((FillGapStaggeredGridView) contentView).setAdapter(adapter);
                    ((FillGapStaggeredGridView) contentView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Same swap as in the header click: the list is taken out before the
                            // intent is built and restored once the activity has been started.
                            ArrayList<Picture> pictures = ((Album) content).getPictures();
                            ((Album) content).setPictures(new ArrayList<Picture>());

                            // start activity where user will gallery photo
                            GATracker.sendEvent(CalvifenApplication.getInstance(), "album-action", "picture-tapped", "gallery");

                            // While the header is in the grid it occupies position 0, so picture
                            // indexes are shifted down by the header count.
                            new IntentHelper(getActivity(), GalleryActivity.class)
                                    .putViewPagerPosition(position - ((FillGapStaggeredGridView) contentView).getHeaderViewsCount()).putSmart(content.getSmart()).putContent(content).start(getActivity());

                            // should not override all pictures in content
                            ((Album) content).setPictures(pictures);
                        }
                    });
                } else {
                    // Later renders, such as after a page of pictures arrives, only redraw the
                    // existing grid.
                    adapter.notifyDataSetChanged();
                }
                showContentView();
            } else {
                showErrorView();
            }

            // Cleared here, even when the view is gone, so loadNextItems can request the next
            // page.
            loading = false;
            setActionReady(true);
        }
    }

    @Override
    public void onContentManagerFinish(Content content) {
        this.content = content;

        // An album without pictures triggers a first page request. The render below still runs at
        // once, so the header can appear before the pictures arrive.
        if(((Album) content).getPictures().size() == 0) {
            contentManager.retrieveAlbumContentFromWebService(this, String.valueOf(contentId), (Album) content);
        }
        loadContentView();
    }

    @Override
    public void loadNextItems() {
        // A page is requested only when none is in flight and the album size is either unknown (0)
        // or larger than the count already loaded. For an album of 30 with 24 loaded, one more
        // request goes out; with 30 loaded, none does.
        if (!loading &&
                (((Album) content).getAlbumSize() == 0
                || ((Album) content).getAlbumSize() > ((Album) content).getPictures().size())) {
            loading = true;
            contentManager.retrieveAlbumContentFromWebService(this, String.valueOf(contentId), (Album) content);
        }
    }

    @Override
    protected void onActionCall() {
        // Posted to the grid's queue so the adapter is touched on the UI thread. The smart-ready
        // flag is switched off and back on before the adapter is notified, so the rebind sees it
        // set.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                adapter.setSmartReady(false);
                adapter.setSmartReady(true);
                adapter.notifyDataSetChanged();
            }
        });
        super.onActionCall();
    }
}
