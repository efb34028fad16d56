package com.calvifen.common.smart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvifen.common.smart.activities.SmartActivityBase;
import com.calvifen.common.smart.object.SmartAdViewReference;
import com.calvifen.common.smart.object.SmartInfo;
import com.smartadserver.android.library.SASBannerView;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * List adapter with banners. Ads add no rows: list positions are data positions, and the banner
 * keyed p in getAdsReferences() is shown above the row of position p. Each time ads become ready
 * (setSmartReady false to true) the banners are taken from getAdsReferences() and loaded with
 * getSmartInfo(), the first one as the master call. View type 0 is left unused, so subclasses may
 * number their types from 1 to getSmartViewTypeCount().
 */
public abstract class SmartBaseAdapter<T> extends BaseAdapter {
    private final Context context;
    private boolean smartReady;
    private HashMap<Integer, SmartAdViewReference> adsReferences;

    /**
     * A list built while its activity is ready loads its banners when its first row is shown.
     */
    public SmartBaseAdapter(Context context, SmartActivityBase activity) {
        this.context = context;
        this.smartReady = activity.isSmartReady();
    }

    public abstract int getSmartCount();

    public abstract T getSmartItem(int position);

    public abstract View getSmartView(int position, View convertView, ViewGroup parent);

    public abstract SmartInfo getSmartInfo();

    /**
     * Banner slots keyed by data position.
     */
    public abstract HashMap<Integer, SmartAdViewReference> getAdsReferences();

    public int getSmartItemViewType(int position) {
        return 0;
    }

    public int getSmartViewTypeCount() {
        return 1;
    }

    /**
     * Only the false to true change loads the banners; false hides them from the rows.
     */
    public void setSmartReady(boolean ready) {
        if (ready && !smartReady) {
            loadAds();
        }
        smartReady = ready;
    }

    /**
     * Banners of the previous load that the new slots no longer hold are destroyed.
     */
    private void loadAds() {
        HashMap<Integer, SmartAdViewReference> previous = adsReferences;
        adsReferences = getAdsReferences();
        SmartInfo smartInfo = getSmartInfo();
        boolean master = true;
        for (SmartAdViewReference reference : new TreeMap<>(adsReferences).values()) {
            reference.getAdView().loadAd(smartInfo.getSiteId(), smartInfo.getPageId(), reference.getFormatId(), master, smartInfo.getTarget());
            master = false;
        }
        if (previous != null) {
            for (SmartAdViewReference reference : previous.values()) {
                if (!adsReferences.containsValue(reference)) {
                    reference.getAdView().onDestroy();
                }
            }
        }
    }

    @Override
    public int getCount() {
        return getSmartCount();
    }

    @Override
    public T getItem(int position) {
        return getSmartItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getSmartItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return getSmartViewTypeCount() + 1;
    }

    /**
     * Every row is an AdRow holding the subclass's view, which gets back its own view on reuse.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (smartReady && adsReferences == null) {
            loadAds();
        }
        AdRow row = convertView != null ? (AdRow) convertView : new AdRow(context);
        View content = getSmartView(position, row.getContent(), parent);
        SmartAdViewReference reference = smartReady ? adsReferences.get(position) : null;
        row.show(reference != null ? reference.getAdView() : null, content);
        return row;
    }

    /**
     * Stacks a banner, if any, above a row's view, both at the row's width. The row's view keeps
     * the layout params it was inflated with, which the subclasses read back.
     */
    private static class AdRow extends ViewGroup {

        AdRow(Context context) {
            super(context);
        }

        View getContent() {
            return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        }

        void show(SASBannerView banner, View content) {
            View first = banner != null ? banner : content;
            if (getContent() == content && getChildAt(0) == first) {
                return;
            }
            removeAllViews();
            if (banner != null) {
                detach(banner);
                addView(banner);
            }
            detach(content);
            addView(content);
        }

        private static void detach(View view) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, LayoutParams.MATCH_PARENT);
            int width = 0;
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
                width = Math.max(width, child.getMeasuredWidth());
                height += child.getMeasuredHeight();
            }
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int top = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
                top += child.getMeasuredHeight();
            }
        }
    }
}
