package com.calvifen.aufemininnews;

import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.aufemininnews.util.SmartAdServerUtil;
import com.calvifen.common.smart.fragments.SmartViewPagerAdFragment;
import com.calvifen.common.smart.object.SmartInfo;

/**
 * Full-page ad of the article and gallery pagers. Ad pages belong to no article, so they use the
 * current country's page id for other screens.
 */
public class ViewPagerAdFragment extends SmartViewPagerAdFragment {

    @Override
    protected SmartInfo getSmartInfo() {
        return SmartAdServerUtil.createSmart(CountryHelper.getCurrentCountry().getPageIdOther(), null);
    }
}
