package com.calvifen.common.smart.object;

import com.smartadserver.android.library.SASBannerView;

/**
 * A banner slot: the banner view and the ad format it is loaded with. The view may be null when
 * the layout has no banner for the slot.
 */
public class SmartAdViewReference {
    private final SASBannerView adView;
    private final int formatId;

    public SmartAdViewReference(SASBannerView adView, int formatId) {
        this.adView = adView;
        this.formatId = formatId;
    }

    public SASBannerView getAdView() {
        return adView;
    }

    public int getFormatId() {
        return formatId;
    }
}
