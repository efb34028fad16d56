/*
 * Works out the app's country once, caches it in a static field and keeps it in the country entry
 * of the private preferences file. On the first call, getCurrentCountry either reads the stored
 * complete code or, if none exists, picks a country from the device locale with US as the default,
 * then saves the result through setCountry. setCountry writes both the cache and the preferences,
 * so later getCurrentCountry calls return that value without reading storage again.
 */
package com.calvifen.aufemininnews.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.model.enums.CountryEnum;

import java.util.Locale;

/**
 * Project: Calvifen News
 * Package: com.calvifen.aufemininnews.util
 *
 */

public class CountryHelper {

    /**
     * Used only as the default argument when reading the stored code.
     */
    private static final CountryEnum DEFAULT_COUNTRY = CountryEnum.US;

    /**
     * Null until the first getCurrentCountry or setCountry call, and never set back to null
     * afterwards.
     */
    private static CountryEnum currentCountry = null;

    /**
     * Return the current country selected. If no country is selected, will be
     * use the language code of the locale is available.
     *
     * @return
     *  Current country
     */
    public static CountryEnum getCurrentCountry() {
        // Only the first call reads preferences; from then on the cached value is returned.
        if(currentCountry == null) {
            Context context = CalvifenApplication.getInstance();
            SharedPreferences settings = context.getSharedPreferences(Constant.PREFERENCES_KEY_EDITOR, Context.MODE_PRIVATE);
            if(!settings.contains(Constant.PREFERENCES_KEY_COUNTRY)) {
                // US stays when the language matches none of the checked countries, and also when
                // it matches UK's language but the region is neither UK's nor CA's.
                currentCountry = CountryEnum.US; // US by default

                String languageCode = Locale.getDefault().getLanguage();
                if (languageCode.equals(CountryEnum.FR.getLanguageCode())) {
                    currentCountry = CountryEnum.FR;

                } else if (languageCode.equals(CountryEnum.IT.getLanguageCode())) {
                    currentCountry = CountryEnum.IT;

                } else if (languageCode.equals(CountryEnum.ES.getLanguageCode())) {
                    currentCountry = CountryEnum.ES;

                } else if (languageCode.equals(CountryEnum.DE.getLanguageCode())) {
                    currentCountry = CountryEnum.DE;

                } else if (languageCode.equals(CountryEnum.PL.getLanguageCode())) {
                    currentCountry = CountryEnum.PL;

                } else if (languageCode.equals(CountryEnum.UK.getLanguageCode())) {
                    // Within that language, the locale's region picks UK or CA; any other region
                    // leaves US.
                    String country = Locale.getDefault().getCountry();
                    if (country.equals(CountryEnum.UK.getCountryCode())) {
                        currentCountry = CountryEnum.UK;

                    } else if (country.equals(CountryEnum.CA.getCountryCode())) {
                        currentCountry = CountryEnum.CA;

                    }

                } else if (languageCode.equals(CountryEnum.PT.getLanguageCode())) {
                    currentCountry = CountryEnum.PT;
                }

                // Saving the detected value makes the next launch take the stored branch instead
                // of detecting again.
                setCountry(context, currentCountry);

            } else {
                // The default argument is never used here, because contains() has already shown
                // that the key exists.
                currentCountry = CountryEnum.getCountryEnum(settings.getString(Constant.PREFERENCES_KEY_COUNTRY, DEFAULT_COUNTRY.getCompleteCode()));

                // Re-save the country
                setCountry(context, currentCountry);
            }
        }

        return currentCountry;
    }

    /**
     * Set the current country in preferences
     *
     * @param country
     *  Current country
     */
    public static void setCountry(@NonNull Context context, @NonNull CountryEnum country) {
        // The cache is set before the write so that getCurrentCountry returns the new value at
        // once; apply() updates the in-memory preferences straight away and writes to disk in the
        // background.
        currentCountry = country;
        SharedPreferences settings = context.getSharedPreferences(Constant.PREFERENCES_KEY_EDITOR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(Constant.PREFERENCES_KEY_COUNTRY, country.getCompleteCode());
        editor.apply();
    }

}
