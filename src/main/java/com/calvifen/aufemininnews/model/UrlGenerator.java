package com.calvifen.aufemininnews.model;

import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.model.enums.ContentEnum;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.util.CountryHelper;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlGenerator {

    /**
     * Service paths that already carry "?format=json", so every parameter added after them starts
     * with "&".
     */
    private final static String BASE_URL_CATEGORY           = "getcategory.asp?format=json";
    private final static String BASE_URL_EDITO              = "getedito.asp?format=json";
    private final static String BASE_URL_SETTINGS           = "appsettings.asp?format=json";
    private final static String BASE_URL_SECTION            = "getsection.asp?format=json";
    private final static String BASE_URL_TOPIC              = "gettopic.asp?format=json&type=aufnews";
    private final static String BASE_URL_ALBUMS_REDAC       = "getalbumeditolist.asp?format=json";
    private final static String BASE_URL_ALBUMS_SECTION     = "getalbumeditofromsection.asp?format=json";
    private final static String BASE_URL_ALBUM              = "getphoto.asp?format=json";

    private static String getUrlRootEdito(CountryEnum country) {
        return country.getUrlCode() + "world/edito/feed/";
    }

    private static String getUrlRootAlbum(CountryEnum country) {
        return country.getUrlCode() + "world/communaute/album/feed/";
    }

    private static String getUrlRootMobile(CountryEnum country) {
        return country.getUrlCode() + "world/mobile/";
    }

    private static String getEditoFeed(String service, CountryEnum country) {
        String generatedUrl = getUrlRootEdito(country);
        return generatedUrl + service + addAppApiVersionEdito();
    }

    /**
     * Album and mobile feeds add apiversion 1.0 and appversion only, with no av parameter.
     */
    private static String getCommunauteAlbumFeed(final String service, CountryEnum country) {
        String generatedUrl = getUrlRootAlbum(country);
        return generatedUrl + service + addAppApiVersionAlbum();
    }

    private static String getMobileFeed(final String service, CountryEnum country) {
        String generatedUrl = getUrlRootMobile(country);
        return generatedUrl + service + addAppApiVersionMobile();
    }

    //region Home
    public static String getSectionWithId(String id, CountryEnum country) {
        return getEditoFeed(BASE_URL_EDITO + "&type=section&nocontent=1&sectionid=" + id, country);
    }
    //endregion



    //region Content
    public static String getContent(int id, CountryEnum country) {
        return getEditoFeed(BASE_URL_EDITO + "&type=content&id=" + id, country);
    }

    public static String getContentFromOrigineId(int origineId, ContentEnum contentType, CountryEnum country) {
        // contentType adds its server code through ContentEnum.toString, so ARTICLE adds
        // "&indexoutilid=3".
        return getEditoFeed(BASE_URL_EDITO + "&type=content&origineid=" + origineId + "&indexoutilid=" + contentType.toString(), country);
    }
    //endregion

    //region Album
    public static String getAlbumPhotos(int id, int startIndex, int itemPerPage, CountryEnum country) {
        String urlWithoutIndex = getCommunauteAlbumFeed(BASE_URL_ALBUM + "&albumid=" + id, country);
        // The paging parameters come after the version parameters, because getCommunauteAlbumFeed
        // has already added those.
        String urlWithStartIndex = addIndex(startIndex, itemPerPage);

        return urlWithoutIndex + urlWithStartIndex;
    }
    //endregion

    //region Notifications
    public static String getAllPeoples(CountryEnum country) {
        // Here the paging goes inside the service string, before the version suffix:
        // "&startindex=1&itemsperpage=350".
        return getEditoFeed(BASE_URL_TOPIC + addIndex(1, 350), country);
    }
    //endregion

    //region GestionUrl

    public static String addIndex(int startindex, int itemsperpage) {
        return "&startindex=" + startindex + "&itemsperpage=" + itemsperpage;
    }

    public static String addIndex(String urlWithoutIndex, int startindex, int itemsperpage) {
        return urlWithoutIndex + addIndex(startindex, itemsperpage);
    }

    //endregion

    //region Also

    public static String getSeeAlso(String idTopic, int contentId, CountryEnum country) {
        // A contentId of 0 leaves out the dedupids parameter. Any other value, such as 7, adds
        // "&dedupids=7".
        return getEditoFeed(BASE_URL_EDITO + "&type=aufnews_topic&topicid=" + idTopic + "&nocontent=1" + (contentId != 0 ? "&dedupids=" + contentId : ""), country);
    }

    //endregion

    //region horoscope

    public static String getHoroscope() {
        // The country comes from CountryHelper, not from a parameter. The result is the mobile
        // root plus the country's horoscope page path and has no version parameters.
        CountryEnum country = CountryHelper.getCurrentCountry();
        return country.getUrlCode() + country.getHoroscope();
    }

    //endregion

    private static String addAppApiVersionEdito() {
        // Reads both values from the application singleton each time a URL is built.
        return "&apiversion=2.0&appversion=" + CalvifenApplication.getInstance().getCommonProvider().getAppVersion() + "&av=" + CalvifenApplication.getInstance().getVersionName();
    }

    private static String addAppApiVersionAlbum() {
        return "&apiversion=1.0&appversion=" + CalvifenApplication.getInstance().getCommonProvider().getAppVersion();
    }

    private static String addAppApiVersionMobile() {
        return "&apiversion=1.0&appversion=" + CalvifenApplication.getInstance().getCommonProvider().getAppVersion();
    }

    public static String getTopics(int topicId, CountryEnum country) {
        return getEditoFeed(BASE_URL_EDITO + "&type=aufnews_topic&nocontent=1&topicid=" + topicId, country);
    }

    public static String getHomeFromType(String type, CountryEnum country) {
        return getEditoFeed(BASE_URL_EDITO + "&type=" + type + "&nocontent=1", country);
    }

    public static String getAlbumsRedac(CountryEnum country) {
        return getCommunauteAlbumFeed(BASE_URL_ALBUMS_REDAC, country);
    }

    public static String getAlbumsSection(String sectionId, CountryEnum country) {
        return getEditoFeed(BASE_URL_EDITO + "&type=albumeditofromsection&sectionId=" + sectionId, country);
    }

    public static URL getAppSettings(CountryEnum country) {
        URL url = null;

        try {
            // Adds av after the mobile feed's version suffix. A null return means the string could
            // not be parsed as a URL; the stack trace is printed.
            url = new URL(getMobileFeed(BASE_URL_SETTINGS, country) + "&av=" + CalvifenApplication.getInstance().getVersionName());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return url;
    }
}
