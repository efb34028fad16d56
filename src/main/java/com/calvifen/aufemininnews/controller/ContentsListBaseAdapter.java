/*
 * Adapter for a list of Content items, with Smart ad banners placed through SmartBaseAdapter. Row
 * 0 always uses the large header layout. Later rows use a thumbnail cell, unless mode is
 * FULL_SCREEN_IMAGE, which makes every row a header. Each bound row fills in its title, share
 * count, date, category and image through the shared ImageLoader. Binding any of the last three
 * rows asks the listener for more items. Banner slots are built on the first request, one every
 * four items.
 */
package com.calvifen.aufemininnews.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.content.ContentFragment;
import com.calvifen.aufemininnews.controller.home.HomeActivity;
import com.calvifen.aufemininnews.model.object.AnimateFirstDisplayListener;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.util.TypeFaceHelper;
import com.calvifen.aufemininnews.view.mode.ContentsListMode;
import com.calvifen.common.smart.activities.SmartActivityBase;
import com.calvifen.common.smart.adapter.SmartBaseAdapter;
import com.calvifen.common.smart.object.SmartAdViewReference;
import com.calvifen.common.smart.object.SmartInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.smartadserver.android.library.SASBannerView;

import java.util.ArrayList;
import java.util.HashMap;

public class ContentsListBaseAdapter extends SmartBaseAdapter<Content> {

    protected SmartInfo smartInfo;
    /**
     * One listener is shared by every image request this adapter makes.
     */
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * The list is kept by reference, not copied, so counts and paging follow its current size.
     */
    private ArrayList<Content> contents;
    private AdapterListener listener;
    protected LayoutInflater inflater;
    /**
     * Header image height in pixels. It is computed on the first header bind and then reused; 0
     * means not computed yet.
     */
    private int imageDefaultHeight = 0;
    /**
     * Built on first use in getAdsReferences and never rebuilt, so items added later get no new
     * banner keys.
     */
    private HashMap<Integer, SmartAdViewReference> adReferences;
    private @ContentsListMode.Mode int mode;

    private final Context context;

    public ContentsListBaseAdapter(Context context, SmartActivityBase activity, ArrayList<Content> contents,
                                   AdapterListener listener, @ContentsListMode.Mode int mode, @NonNull SmartInfo smartInfo) {
        super(context, activity);
        this.context = context;
        this.contents = contents;
        this.listener = listener;
        this.smartInfo = smartInfo;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
        // Its banners wait for the list's own action (ContentsListFragment.onActionCall): a tab
        // built off-screen while the activity is ready loads none.
        setSmartReady(false);
    }

    @Override
    public int getSmartItemViewType(int position) {
        int viewType;
        // Example: in THUMBNAIL_IMAGE mode, position 0 is a header and positions 1, 2 and onward
        // are thumbnails. In FULL_SCREEN_IMAGE mode, every position is a header.
        if (position != 0 && mode != ContentsListMode.FULL_SCREEN_IMAGE) {
            viewType = ContentsListMode.THUMBNAIL_IMAGE;
        } else {
            viewType = ContentsListMode.FULL_SCREEN_IMAGE;
        }
        return viewType;
    }

    @Override
    public final int getSmartViewTypeCount() {
        // Must cover every type getSmartItemViewType can return: two in mixed mode, one when all
        // rows are headers.
        return mode != ContentsListMode.FULL_SCREEN_IMAGE ? 2 : 1;
    }

    @Override
    public HashMap<Integer, SmartAdViewReference> getAdsReferences() {
        if (adReferences == null) {
            adReferences = new HashMap<>();
            // Example with 10 items: banners are keyed at 0, 4 and 8. Position 0 uses the top
            // format and the others the center format. An empty or null list gives an empty map.
            for (int i = 0; i < getSmartCount(); i++) {
                if (i % 4 == 0) {
                    SASBannerView adView = new SASBannerView(context);
                    SmartAdViewReference reference;
                    if (i == 0) {
                        reference = new SmartAdViewReference(adView, smartInfo.getFormatTop());
                    } else {
                        reference = new SmartAdViewReference(adView, smartInfo.getFormatCenter());
                    }
                    adReferences.put(i, reference);
                }
            }
        }
        return adReferences;
    }

    @Override
    public int getSmartCount() {
        return contents != null ? contents.size() : 0;
    }

    @Override
    public SmartInfo getSmartInfo() {
        return smartInfo;
    }

    @Override
    public Content getSmartItem(int position) {
        // Returns null for a null list or a position past the end. Negative positions are not
        // checked.
        return contents != null && contents.size() > position ? contents.get(position) : null;
    }

    @Override
    public View getSmartView(int position, View convertView, ViewGroup parent) {

        // content is used below without a null check, so position must lie inside the list.
        Content content = getSmartItem(position);
        final int type = getItemViewType(position);

        HomeViewHolder holder;
        // A new view, or a recycled one whose tag is not a HomeViewHolder, is inflated for the
        // current type. A recycled view that has a holder reuses it as is.
        if (convertView == null) {
            holder = new HomeViewHolder();
            holder.mode = type;
            switch (type) {
                case ContentsListMode.FULL_SCREEN_IMAGE:
                    convertView = inflater.inflate(R.layout.fragment_home_header, parent, false);
                    bindView(convertView, holder);
                    break;
                case ContentsListMode.THUMBNAIL_IMAGE:
                    convertView = inflater.inflate(R.layout.fragment_home_cell, parent, false);
                    bindView(convertView, holder);
                    break;
            }
        } else if (convertView.getTag() instanceof HomeViewHolder) {
            holder = (HomeViewHolder) convertView.getTag();
        } else {
            holder = new HomeViewHolder();
            holder.mode = type;
            switch (type) {
                case ContentsListMode.FULL_SCREEN_IMAGE:
                    convertView = inflater.inflate(R.layout.fragment_home_header, parent, false);
                    bindView(convertView, holder);
                    break;
                case ContentsListMode.THUMBNAIL_IMAGE:
                    convertView = inflater.inflate(R.layout.fragment_home_cell, parent, false);
                    bindView(convertView, holder);
                    break;
            }
        }

        // The preferred size depends on the row type. If that URL is empty, the other size is
        // tried, so a header can end up showing the smaller image and a cell the larger one.
        String urlImage = content.getPhotoUrlForSize(type == ContentsListMode.FULL_SCREEN_IMAGE ? "686x400" : "228x140");
        if (TextUtils.isEmpty(urlImage)) {
            urlImage = content.getPhotoUrlForSize(type == ContentsListMode.FULL_SCREEN_IMAGE ? "228x140" : "686x400");
        }

        String title = content.getTitle();
        holder.textTitle.setText(title);

        int shareCount = content.getShareCount();
        // A count of 0 hides the label. A count of 1 uses the singular string, and a larger count
        // the plural, each formatted with the number.
        if (shareCount == 0) {
            holder.textShare.setVisibility(View.GONE);
        } else if (shareCount == 1) {
            holder.textShare.setText(String.format(context.getString(R.string.activity_home_share), shareCount));
            holder.textShare.setVisibility(View.VISIBLE);
        } else {
            holder.textShare.setText(String.format(context.getString(R.string.activity_home_shares), shareCount));
            holder.textShare.setVisibility(View.VISIBLE);
        }

        String dateText = "";
        if (type == ContentsListMode.THUMBNAIL_IMAGE) {
            // On HomeActivity, a thumbnail at position 1 hides its date. dateText stays empty,
            // though, so the check below then sets the view to INVISIBLE, which keeps its space.
            if (position < 2 && context instanceof HomeActivity) {
                holder.textDate.setVisibility(View.GONE);
            } else {
                holder.textDate.setVisibility(View.VISIBLE);
                dateText = ContentFragment.calculDateDifference(context, content, R.string.activity_home_time);
            }
        } else {
            dateText = ContentFragment.calculDateDifference(context, content);
            // Header rows show the section name when there is one. Otherwise the category view is
            // made INVISIBLE, so its space stays.
            if (content.getSection() != null && !TextUtils.isEmpty(content.getSection().getName())) {
                holder.textCategory.setText(content.getSection().getName());
                holder.textCategory.setVisibility(View.VISIBLE);
            } else {
                holder.textCategory.setVisibility(View.INVISIBLE);
            }
        }

        // An empty date text leaves the date view INVISIBLE, which keeps its space.
        if (!TextUtils.isEmpty(dateText)) {
            holder.textDate.setVisibility(View.VISIBLE);
            holder.textDate.setText(dateText);
        } else {
            holder.textDate.setVisibility(View.INVISIBLE);
        }

        ImageLoader.getInstance().displayImage(urlImage, holder.imageContent, animateFirstListener);

        // Close to the end of the list ? Let's load the next page if possible
        if (position >= contents.size() - 3) {
            if (listener != null) {
                listener.loadNextItems();
            }
        }

        // Overlay description photo
        if (holder.imageContentOverlay != null) {
            switch (content.getContentType()) {
                case ALBUM:
                case ALBUM_V2:
                    holder.imageContentOverlay.setVisibility(View.VISIBLE);
                    holder.imageContentOverlay.setImageResource(R.drawable.icon_albums);
                    break;
                case DOSSIER:
                    holder.imageContentOverlay.setVisibility(View.VISIBLE);
                    holder.imageContentOverlay.setImageResource(R.drawable.icon_dossier);
                    break;
                default:
                    holder.imageContentOverlay.setVisibility(View.GONE);
                    break;
            }
        }

        return convertView;
    }

    private View bindView(View v, HomeViewHolder holder) {
        holder.imageContent = (ImageView) v.findViewById(R.id.image_content);
        holder.imageContentOverlay = (ImageView) v.findViewById(R.id.image_overlay_description);
        holder.textTitle = (TextView) v.findViewById(R.id.text_title);
        holder.textDate = (TextView) v.findViewById(R.id.text_date);
        holder.textShare = (TextView) v.findViewById(R.id.text_share);
        holder.textCategory = (TextView) v.findViewById(R.id.text_category);

        // The header height is the width divided by 1.715, rounded up. For example, a width of
        // 1080 gives 629.74, so 630.
        if (holder.mode == ContentsListMode.FULL_SCREEN_IMAGE) {
            if (imageDefaultHeight == 0) {
                // The width is cached in shared preferences under content_list_width and read back
                // first, so one measurement is reused by later adapters. A stored 0 triggers a new
                // measurement through the context cast to Activity.
                final SharedPreferences pref = context.getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE);
                int width = pref.getInt("content_list_width", 0);
                if (width == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        width = size.x;
                    } else {
                        width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
                    }

                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("content_list_width", width);
                    editor.apply();
                }
                imageDefaultHeight = (int) Math.ceil(width / 1.715F);
            }
            holder.imageContent.getLayoutParams().height = imageDefaultHeight;
            v.getLayoutParams().height = imageDefaultHeight;

            // Header rows start with the category visible. getSmartView may hide it later.
            holder.textCategory.setVisibility(View.VISIBLE);
        }

        // The custom title font is applied once per new row. The holder is stored as the view's
        // tag, so recycled views skip this binding.
        TypeFaceHelper.setCustomFont(context, holder.textTitle);
        v.setTag(holder);
        return v;
    }

    /**
     * Per-row cache of child views. mode records which layout the row was inflated with. A field
     * stays null when its view is absent from that layout.
     */
    private class HomeViewHolder {
        @ContentsListMode.Mode
        int mode;
        ImageView imageContent;
        ImageView imageContentOverlay;
        TextView textTitle;
        TextView textDate;
        TextView textShare;
        TextView textCategory;
    }
}
