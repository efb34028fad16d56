/*
 * Feeds album pictures to the grid through SmartBaseAdapter, whose hooks here supply the ad slot,
 * the item count and each item. Every picture cell is sized from the picture's own width and
 * height, and its image is loaded by ImageLoader. Binding a cell near the end of the list asks the
 * listener for more pictures. The list is held by reference, so a notifyDataSetChanged from the
 * fragment shows any pictures added to that list.
 */
package com.calvifen.aufemininnews.controller.content;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.AdapterListener;
import com.calvifen.aufemininnews.model.object.AnimateFirstDisplayListener;
import com.calvifen.aufemininnews.model.object.Picture;
import com.calvifen.common.smart.activities.SmartActivityBase;
import com.calvifen.common.smart.adapter.SmartBaseAdapter;
import com.calvifen.common.smart.object.SmartAdViewReference;
import com.calvifen.common.smart.object.SmartInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.smartadserver.android.library.SASBannerView;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumPhotoBaseAdapter extends SmartBaseAdapter<Picture> {

	private final Context context;
	/**
	 * Shared with the album rather than copied; its size drives both the item count and the
	 * load-more check.
	 */
	private ArrayList<Picture> pictures;
    private AdapterListener listener;

    /**
     * Rebuilt on every getAdsReferences call.
     */
    private HashMap<Integer, SmartAdViewReference> adReferences;
    protected LayoutInflater inflater;
    protected SmartInfo smartInfo;
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public AlbumPhotoBaseAdapter(Context context, SmartActivityBase activity, ArrayList<Picture> pictures, AdapterListener listener, @NonNull SmartInfo smartInfo) {
		super(context, activity);
		this.listener = listener;
		this.context = context;
		this.pictures = pictures;
		this.smartInfo = smartInfo;

        inflater = LayoutInflater.from(context);
	}

	/**
	 * Each call creates a new banner with the center format from smartInfo and replaces the stored
	 * map.
	 */
	@Override
	public HashMap<Integer, SmartAdViewReference> getAdsReferences() {
        // load ads in list at position 3
        SASBannerView adViewCenter = new SASBannerView(context);
        SmartAdViewReference referenceCenter = new SmartAdViewReference(adViewCenter, smartInfo.getFormatCenter());

        adReferences = new HashMap<>();
        adReferences.put(3, referenceCenter);

        return adReferences;
	}

	@Override
	public int getSmartCount() {
        // A null list counts as empty.
        return pictures != null ? pictures.size() : 0;
	}

    @Override
    public SmartInfo getSmartInfo() {
        return smartInfo;
    }

    @Override
	public Picture getSmartItem(int position) {
		// Positions past the end yield null instead of throwing.
		return pictures != null && pictures.size() > position ? pictures.get(position) : null;
	}

    /**
     * Caches the cell's views in the view tag, so recycled cells skip findViewById.
     */
    private class HomeViewHolder {
        ImageView imageContent;
        TextView textContent;
    }

    private View inflateView(ViewGroup parent, HomeViewHolder holder) {
        View v = inflater.inflate(R.layout.fragment_content_album_cell, parent, false);

        if (v != null) {
            holder.imageContent = (ImageView) v.findViewById(R.id.image_content);
            holder.textContent = (TextView) v.findViewById(R.id.text_content);
            v.setTag(holder);
        }
        return v;
    }

    @Override
    public View getSmartView(int position, View convertView, ViewGroup parent) {
        final Picture picture = getItem(position);
        HomeViewHolder holder;

        if (convertView == null) {
            holder = new HomeViewHolder();
            convertView = inflateView(parent, holder);
        }
        else if (convertView.getTag() instanceof HomeViewHolder) {
            holder = (HomeViewHolder) convertView.getTag();
        }
        else {
            holder = new HomeViewHolder();
            convertView = inflateView(parent, holder);
        }

        AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
        // The cell size follows the picture's own dimensions, so the staggered grid keeps each
        // photo's proportions.
        params.width = picture.getWidth();
        params.height = picture.getHeight();
        convertView.setLayoutParams(params);
        holder.textContent.setText(picture.getTitle());

        ImageLoader.getInstance().displayImage(picture.getImageUrl(), holder.imageContent, animateFirstListener);

        // Binding any of the last three pictures asks for more: with 20 pictures, positions 17, 18
        // and 19 trigger it. Repeated triggers are left to the listener to filter.
        if (position >= pictures.size() - 3 && listener != null) {
            listener.loadNextItems();
        }

        return convertView;
    }
}
