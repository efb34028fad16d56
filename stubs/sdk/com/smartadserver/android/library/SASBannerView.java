/*
 * Stand-in for com.smartadserver.android.library.SASBannerView of the SmartAdServer SDK (ad
 * service), which cannot be had from a build or a Robolectric run: an empty banner view, usable
 * from layouts, whose loads are recorded by SASAdView.
 */
package com.smartadserver.android.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.smartadserver.android.library.ui.SASAdView;

public class SASBannerView extends SASAdView {

    private FrameLayout expandParentContainer;

    public SASBannerView(Context context) {
        super(context);
    }

    public SASBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the width it is given but no height: the banner stays empty, as the real one does
     * until an ad is shown.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
    }

    /**
     * The container an expanding ad would grow into.
     */
    public void setExpandParentContainer(FrameLayout container) {
        this.expandParentContainer = container;
    }

    public FrameLayout getExpandParentContainer() {
        return expandParentContainer;
    }
}
