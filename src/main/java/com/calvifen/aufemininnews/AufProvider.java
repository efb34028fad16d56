package com.calvifen.aufemininnews;

import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.common.aufcommon.CommonProvider;

import java.util.ArrayList;

/**
 * The app's settings for the common layer: API app version of the current country, deeplink
 * schemes of every country and the GCM sender id.
 */
public class AufProvider extends CommonProvider {

    /**
     * Follows the current country, so a country change applies to the next request.
     */
    @Override
    public String getAppVersion() {
        return CountryHelper.getCurrentCountry().getAppVersion();
    }

    @Override
    public ArrayList<String> getDeeplinkSchemes() {
        ArrayList<String> schemes = new ArrayList<>();
        for (CountryEnum country : CountryEnum.values()) {
            schemes.add(CalvifenApplication.getInstance().getString(country.getDeeplinkSchemeRes()));
        }
        return schemes;
    }

    @Override
    public String getSenderId() {
        return CalvifenApplication.getInstance().getString(R.string.gcm_sender_id);
    }
}
