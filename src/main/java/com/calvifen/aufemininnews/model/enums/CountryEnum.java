/*
 * Per-country configuration table giving each market's site domain, API code, notification keys,
 * horoscope path, site and page ids, resource ids and app id. The constructor derives the site
 * root URL, the "country-language" code and the three notification keys from its arguments. The
 * two lookups search the constants in declaration order and fall back to US when nothing matches.
 * toString reads the localized country name from application resources, so it needs the
 * CalvifenApplication instance.
 */
package com.calvifen.aufemininnews.model.enums;

import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.R;

public enum CountryEnum {
    FR("FR", "fr", "fr", "calvifen.com", "aufnansfrsas", R.string.activity_parameter_country_fr, 5, "astro/horoscope-du-jour/horoscope-jour-0.asp", 49692, "436000", "341864", "341862", "341893", R.string.deeplink_sheme_fr, R.string.app_name_fr),
    IT("IT", "it", "it", "alfemminile.com", "aufnansitsas", R.string.activity_parameter_country_it, 22, "astro/oroscopo-del-giorno/oroscopo-giorno-0.asp", 62234, "486107", "485447", "485446", "485451", R.string.deeplink_sheme_it, R.string.app_name_it),
    ES("ES", "es", "es", "enfemenino.com", "aufnansessas", R.string.activity_parameter_country_es, 29, "astrologia/horoscopo-diario/horoscopo-diario-0.asp", 62228, "486060", "485310", "485309", "485313", R.string.deeplink_sheme_es, R.string.app_name_es),
    DE("DE", "de", "de", "gofeminin.de", "aufnansdesas", R.string.activity_parameter_country_de, 23, "horoskop/tageshoroskop/horoskop-tag-0.asp", 62237, "0", "0", "0", "0", R.string.deeplink_sheme_de, R.string.app_name_de),
    PL("PL", "pl", "pl", "ofeminin.pl", "aufnansplsas", R.string.activity_parameter_country_pl, 25, "horoskop/horoskopy-dzienne/horoskop-dzienny-0.asp", 62242, "486193", "485644", "485643", "506082", R.string.deeplink_sheme_pl, R.string.app_name_pl),
    /**
     * The country code "GB" differs from the constant name, so completeCode is "GB-en". The
     * notification keys use "uk", as in "afnnewsuk".
     */
    UK("GB", "en", "uk", "sofeminine.co.uk", "aufnansuksas", R.string.activity_parameter_country_uk, 24, "astro/daily-horoscopes/daily-horoscope-0.asp", 62240, "486125", "485581", "485580", "485584", R.string.deeplink_sheme_uk, R.string.app_name_uk),
    /**
     * CA and US share the language "en" but stay distinct in lookups as "CA-en" and "US-en".
     */
    CA("CA", "en", "ca", "wewomen.ca", "aufnanscasas", R.string.activity_parameter_country_ca, 27, "astro/daily-horoscopes/daily-horoscope-0.asp", 62247, "486264", "485765", "485761", "485764", R.string.deeplink_sheme_ca, R.string.app_name_ca),
    US("US", "en", "us", "wewomen.com", "aufnansussas", R.string.activity_parameter_country_us, 26, "astro/daily-horoscopes/daily-horoscope-0.asp", 62245, "486244", "485706", "485705", "485709", R.string.deeplink_sheme_us, R.string.app_name_us),
    /**
     * The constant PT has country code "BR" and language "pt", so its completeCode is "BR-pt".
     */
    PT("BR", "pt", "br", "taofeminino.com.br", "aufnansbrsas", R.string.activity_parameter_country_pt, 28, "astro/daily-horoscopes/daily-horoscope-0.asp", 62250, "486268", "485867", "485866", "485870", R.string.deeplink_sheme_pt, R.string.app_name_pt);


    private final String countryCode;
    private final String languageCode;
    private final String baseUrlCode;
    private final String urlCode;
    /**
     * Holds the apiCode constructor argument, such as "aufnansfrsas", and not an app version
     * number.
     */
    private final String appVersion;

    /**
     * Formed as countryCode + "-" + languageCode. This is the key getCountryEnum(String) matches
     * on.
     */
    private final String completeCode;

    private final int nameRes;
    private final String keyNotifPeople;
    private final String keyNotifDeals;
    private final String keyNotifNews;
    private final String horoscope;
    private final int siteId;

    private final String pageIdWakeUp;
    private final String pageIdParameter;
    private final String pageIdHoroscope;
    private final String pageIdOther;

    private final int deeplinkSchemeRes;
    private final int appNameRes;
    /**
     * Seventh constructor argument, matched by getCountryEnum(Integer).
     */
    private final int appId;


    /**
     * notifCode is only used to build the three notification keys and is not stored. nameRes is a
     * string resource id.
     */
    CountryEnum(String countryCode, String languageCode, String notifCode, String baseUrlCode, String apiCode, int nameRes, int appId, String horoscope, int siteId, String pageIdWakeUp, String pageIdParameter, String pageIdHoroscope, String pageIdOther, int deeplinkSchemeRes, int appNameRes) {
        this.countryCode = countryCode;
        this.languageCode = languageCode;
        this.baseUrlCode = baseUrlCode;
        // Ends with "/", so the UrlGenerator roots such as "world/edito/feed/" join on directly.
        this.urlCode = "http://m." + baseUrlCode + "/";
        this.appVersion = apiCode;
        this.completeCode = countryCode + "-" + languageCode;
        this.nameRes = nameRes;
        this.keyNotifPeople = "afnfavs" + notifCode;
        this.keyNotifDeals = "afndeals" + notifCode;
        this.keyNotifNews = "afnnews" + notifCode;
        this.horoscope = horoscope;
        this.siteId = siteId;
        this.pageIdWakeUp = pageIdWakeUp;
        this.pageIdParameter = pageIdParameter;
        this.pageIdHoroscope = pageIdHoroscope;
        this.pageIdOther = pageIdOther;
        this.deeplinkSchemeRes = deeplinkSchemeRes;
        this.appNameRes = appNameRes;
        this.appId = appId;
    }

    /**
     * Case-sensitive exact match on completeCode. A null, "fr-fr" or any unknown code returns US.
     */
    public static CountryEnum getCountryEnum(String completeCode) {
        for (CountryEnum ce : CountryEnum.values()) {
            if (ce.getCompleteCode().equals(completeCode)) {
                return ce;
            }
        }
        return US;
    }

    /**
     * appId is unboxed for the == comparison, so a null argument throws NullPointerException. An
     * unknown id, such as 99, returns US.
     */
    public static CountryEnum getCountryEnum(Integer appId) {
        for (CountryEnum ce : CountryEnum.values()) {
            if (ce.getAppId() == appId) {
                return ce;
            }
        }
        return US;
    }

    //region Getter

    public String getBaseUrlCode() {
        return baseUrlCode;
    }

    public String getUrlCode() {
        return urlCode;
    }

    public String getCompleteCode() {
        return completeCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getNameRes() {
        return nameRes;
    }

    public String getKeyNotifPeople() {
        return keyNotifPeople;
    }

    public String getKeyNotifDeals() {
        return keyNotifDeals;
    }

    public String getKeyNotifNews() {
        return keyNotifNews;
    }

    public String getHoroscope() {
        return horoscope;
    }

    public int getSiteId() {
        return siteId;
    }

    public String getPageIdWakeUp() {
        return pageIdWakeUp;
    }

    public String getPageIdParameter() {
        return pageIdParameter;
    }

    public String getPageIdHoroscope() {
        return pageIdHoroscope;
    }

    public String getPageIdOther() {
        return pageIdOther;
    }

    public int getDeeplinkSchemeRes() {
        return deeplinkSchemeRes;
    }

    public int getAppNameRes() {
        return appNameRes;
    }

    public int getAppId() {
        return appId;
    }

    //endregion

    @Override
    public String toString() {
        // Returns the localized display name from nameRes, not the constant name, and needs the
        // application instance to resolve it.
        return CalvifenApplication.getInstance().getString(nameRes);
    }
}
