/*
 * Renders one row per section with up to three album thumbnails, with ad slots declared by
 * getAdsReferences. getSmartCount and getSmartItem expose the sections, and getSmartView fills a
 * row by scanning the shared album list for that section. Rows keep their views in a
 * SectionViewHolder stored as the view tag, so recycled rows skip inflation.
 */
package com.calvifen.aufemininnews.controller.albumsredac;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.model.object.Album;
import com.calvifen.aufemininnews.model.object.AnimateFirstDisplayListener;
import com.calvifen.aufemininnews.model.object.Section;
import com.calvifen.common.smart.activities.SmartActivityBase;
import com.calvifen.common.smart.adapter.SmartBaseAdapter;
import com.calvifen.common.smart.object.SmartAdViewReference;
import com.calvifen.common.smart.object.SmartInfo;
import com.calvifen.common.util.DimensionConverter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.smartadserver.android.library.SASBannerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the albums-redac activity.
 */
public class AlbumsRedacBaseAdapter extends SmartBaseAdapter<Section> {

    /**
     * Held by reference, not copied; the activity passes its filtered list.
     */
    private final ArrayList<Section> sections;
    private final ArrayList<Album> albums;
    /**
     * One listener shared by every thumbnail load.
     */
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    protected SmartInfo smartInfo;
    protected LayoutInflater inflater;
    private final Context context;
    /**
     * Rebuilt on each getAdsReferences call.
     */
    private HashMap<Integer, SmartAdViewReference> adReferences;

    public AlbumsRedacBaseAdapter(Context context, SmartActivityBase smartActivity, ArrayList<Section> sections, ArrayList<Album> albums, @NonNull SmartInfo smartInfo) {
        super(context, smartActivity);
        this.albums = albums;
        this.sections = sections;
        this.context = context;
        this.smartInfo = smartInfo;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Inflates a row, stores its views in the holder and sets each thumbnail to a 50 dp square
     * converted to pixels for the device.
     */
    private View inflateView(ViewGroup parent, SectionViewHolder viewHolder) {
        View view = inflater.inflate(R.layout.activity_albums_redac_cell, parent, false);
        if (view == null) {
            return null;
        }
        viewHolder.textSection = (TextView) view.findViewById(R.id.text_section);
        int sizeInPixel = DimensionConverter.dpToPx(context, 50.0F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sizeInPixel, sizeInPixel);
        viewHolder.imageAlbumRedac1 = (ImageView) view.findViewById(R.id.image_album_redac_1);
        viewHolder.imageAlbumRedac2 = (ImageView) view.findViewById(R.id.image_album_redac_2);
        viewHolder.imageAlbumRedac3 = (ImageView) view.findViewById(R.id.image_album_redac_3);
        viewHolder.imageAlbumRedac1.setLayoutParams(layoutParams);
        viewHolder.imageAlbumRedac2.setLayoutParams(layoutParams);
        viewHolder.imageAlbumRedac3.setLayoutParams(layoutParams);
        // The holder in the tag lets getSmartView reuse this row.
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public HashMap<Integer, SmartAdViewReference> getAdsReferences() {
        // New banner views on each call; key 0 gets the top format and key 4 the center format,
        // which requires a non-null smartInfo.
        SASBannerView topAdView = new SASBannerView(context);
        SASBannerView centerAdView = new SASBannerView(context);
        SmartAdViewReference topReference = new SmartAdViewReference(topAdView, smartInfo.getFormatTop());
        SmartAdViewReference centerReference = new SmartAdViewReference(centerAdView, smartInfo.getFormatCenter());
        adReferences = new HashMap<>();
        adReferences.put(0, topReference);
        adReferences.put(4, centerReference);
        return adReferences;
    }

    @Override
    public int getSmartCount() {
        // 0 when no section list was given.
        return sections != null ? sections.size() : 0;
    }

    @Override
    public SmartInfo getSmartInfo() {
        return smartInfo;
    }

    @Override
    public Section getSmartItem(int position) {
        // Null past the end of the list.
        return sections != null && sections.size() > position ? sections.get(position) : null;
    }

    @Override
    public View getSmartView(int position, View convertView, ViewGroup parent) {
        // The row's section must be non-null, since its name is read below.
        Section section = getItem(position);
        SectionViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new SectionViewHolder();
            convertView = inflateView(parent, viewHolder);
        } else if (convertView.getTag() instanceof SectionViewHolder) {
            viewHolder = (SectionViewHolder) convertView.getTag();
        } else {
            viewHolder = new SectionViewHolder();
            convertView = inflateView(parent, viewHolder);
        }
        viewHolder.textSection.setText(section.getName());
        // Slots left unfilled below stay hidden, also on a row recycled from a fuller section.
        viewHolder.imageAlbumRedac1.setVisibility(View.INVISIBLE);
        viewHolder.imageAlbumRedac2.setVisibility(View.INVISIBLE);
        viewHolder.imageAlbumRedac3.setVisibility(View.INVISIBLE);
        // First 3 albums.
        if (albums != null) {
            int i = 0;
            // Albums are scanned in list order and i counts matches: with matches at indices 2, 5,
            // 7 and 9, slots 1 to 3 take 2, 5 and 7, and the loop ends after the third, so 9 is
            // never read.
            for (Album album : albums) {
                if (album.getSection().equals(section)) {
                    switch (i) {
                        case 0:
                            ImageLoader.getInstance().displayImage(album.getThumbnailUrl(), viewHolder.imageAlbumRedac1, animateFirstListener);
                            viewHolder.imageAlbumRedac1.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            ImageLoader.getInstance().displayImage(album.getThumbnailUrl(), viewHolder.imageAlbumRedac2, animateFirstListener);
                            viewHolder.imageAlbumRedac2.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            ImageLoader.getInstance().displayImage(album.getThumbnailUrl(), viewHolder.imageAlbumRedac3, animateFirstListener);
                            viewHolder.imageAlbumRedac3.setVisibility(View.VISIBLE);
                            break;
                        default:
                    }


                    if (i >= 2) {
                        break;
                    }
                    i += 1;
                }
            }
        }
        return convertView;
    }

    /**
     * Views of one section row, kept in the row's tag.
     */
    private class SectionViewHolder {
        TextView textSection;
        ImageView imageAlbumRedac1;
        ImageView imageAlbumRedac2;
        ImageView imageAlbumRedac3;
    }

}
