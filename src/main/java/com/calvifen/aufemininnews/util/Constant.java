/*
 * Holds the app-wide constant values: key names inside the private preferences file, extra names
 * for widget intents, ad placement ids, page sizes for web service requests, a ringtone picker
 * request code, push notification tags, Batch keys and Google Analytics screen and event names.
 * Every member is a public static final String or int set from a literal, so Java inlines each
 * value where it is used, and a change takes effect only in code compiled against it. The class
 * keeps no state and has no methods; it is read only through its fields.
 */
package com.calvifen.aufemininnews.util;

/**
 * Project: Calvifen News
 * Package: com.calvifen.aufemininnews.util
 *
 * Constant used in Calvifen News application
 */

public class Constant {

    // Shared preferences
    public static final String PREFERENCES_KEY_EDITOR = "com.calvifen.aufemininews";
    /**
     * Each PREFERENCES_KEY_* below names an entry inside the preferences file named by
     * PREFERENCES_KEY_EDITOR, which CountryHelper opens in private mode. Renaming a key leaves
     * values already saved under the old name unread, so existing installs fall back to their
     * defaults.
     */
    public static final String PREFERENCES_KEY_DEALS = "deals";
    public static final String PREFERENCES_KEY_NEWS_ACTU = "news_actu";
    /**
     * Holds the CountryEnum complete code written by CountryHelper.setCountry; whether this entry
     * exists decides whether CountryHelper reads it back or detects a country from the device
     * locale.
     */
    public static final String PREFERENCES_KEY_COUNTRY = "country";
    public static final String PREFERENCES_KEY_TUTORIAL = "tutorial";
    public static final String PREFERENCES_KEY_CONTENT_LIST_WIDTH = "content_list_width";
    /**
     * The content and people update times are separate entries, so each can be read or reset
     * without touching the other.
     */
    public static final String PREFERENCES_KEY_LAST_CONTENT_UPDATE_TIME = "last_content_update_time";
    public static final String PREFERENCES_KEY_LAST_PEOPLE_UPDATE_TIME = "last_people_update_time";
    /**
     * The ringtone URI and the flag saying a custom ringtone is selected are kept as two entries,
     * so the flag can be switched off while the chosen URI stays stored.
     */
    public static final String PREFERENCES_KEY_CUSTOM_RINGTONE_URI = "custom_ringtone_uri";
    public static final String PREFERENCES_KEY_CUSTOM_RINGTONE_SELECTED = "custom_ringtone_selected";
    public static final String PREFERENCES_KEY_NOTIFICATION_VIBRATE = "notification_vibrate";
    /**
     * Values are saved under exactly this literal, so readers and writers must both go through
     * this constant rather than a retyped name.
     */
    public static final String PREFERENCES_KEY_BATCH_ENABLE = "btach_enable";

    // Widget intent keys
    public static final String INTENT_WIDGET_URL = "widget_url";
    /**
     * The widget intent keys name extras; the side that puts an extra and the side that reads it
     * must use the same constant, or the read returns nothing.
     */
    public static final String INTENT_WIDGET_SECTION = "widget_section";
    public static final String INTENT_WIDGET_ARTICLES_ID = "widget_articles_id";
    public static final String INTENT_WIDGET_ARTICLE_URL = "widget_article_url";
    public static final String INTENT_WIDGET_ARTICLE_TITLE = "widget_article_title";
    public static final String INTENT_WIDGET_ARTICLE_SECTION = "widget_article_section";

    // Deep link keys
    public static final String DEEPLINK_APP_ID = "appid";

    // Smart ad server network id
    public static final int SMARTADSERVER_NETWORK_ID = 1;

    // Smart ad server format ids
    public static final int SMARTADSERVER_FORMAT_ID_PAP = 14;
    /**
     * No format id is derived from another, so changing one affects only that placement.
     */
    public static final int SMARTADSERVER_FORMAT_ID_ANALYTICS = 22884;
    /**
     * The top, center and bottom ids are three separate placements, so one screen can request all
     * three without their ads colliding.
     */
    public static final int SMARTADSERVER_FORMAT_ID_TOP = 7747;
    public static final int SMARTADSERVER_FORMAT_ID_CENTER = 7748;
    public static final int SMARTADSERVER_FORMAT_ID_BOTTOM = 7749;
    public static final int SMARTADSERVER_FORMAT_ID_INTERSTITIAL = 7750;
    /**
     * The preroll, postroll and swipe ids are literals like the others; none is computed from
     * another.
     */
    public static final int SMARTADSERVER_FORMAT_ID_PREROLL = 16231;
    public static final int SMARTADSERVER_FORMAT_ID_POSTROLL = 23500;
    public static final int SMARTADSERVER_FORMAT_ID_SWIPE = 23499;

    // Number of items fetch by WS per page
    public static final int REQUEST_ITEMS_PER_PAGE = 20;
    /**
     * Widget requests ask for 100 items per page, five times the 20 used for regular list pages.
     */
    public static final int URL_ITEM_PER_PAGE_WIDGET = 100;

    // Request code for picking a ringtone
    public static final int REQUEST_CODE_PICK_RINGTONE = 5;

    // Prefix of notification push
    public static final String NOTIFICATION_PREFIX = "afn";
    /**
     * NOTIFICATION_DEAL has the same text as PREFERENCES_KEY_DEALS, "deals", but the two are
     * separate constants, so changing one does not change the other.
     */
    public static final String NOTIFICATION_PEOPLE = "favs";
    public static final String NOTIFICATION_BUZZ = "news";
    public static final String NOTIFICATION_DEAL = "deals";

    // BATCH key
    public static final String BATCH_KEY_DEV = "BATCH_DEV_API_KEY_PLACEHOLDER";
    /**
     * The dev and prod keys are two independent literals, and the choice between them is made
     * where they are used, so each must hold the key for its own environment.
     */
    public static final String BATCH_KEY_PROD = "BATCH_PROD_API_KEY_PLACEHOLDER";

    // Google analytics constant keys
    public static final String GA_PARAMETERS_ACTION = "parameters-action";
    /**
     * The analytics names follow a pattern: a bare screen name, that name plus "-action" for its
     * category, and names ending in "-tapped" for taps.
     */
    public static final String GA_PARAMETERS_TAPPED = "parameters-tapped";
    public static final String GA_ALBUMS_SECTION_ACTION = "albums-section-action";
    public static final String GA_ALBUMS_SECTION = "albums-section";
    public static final String GA_ALBUMS_REDAC_ACTION = "albums-redac-action";
    public static final String GA_ALBUMS_REDAC = "albums-redac";
    /**
     * A prefix that a variable part is appended to; on its own it is not a full screen name.
     */
    public static final String GA_ALBUMS_SECTION_PREFIX = "albums-section-";
    public static final String GA_ALBUMS_REDAC_TAPPED = "albums-redac-tapped";
    public static final String GA_ALBUM_ACTION = "album-action";
    public static final String GA_LEFT_MENU_ACTION = "left-menu-action";
    public static final String GA_RIGHT_MENU_ACTION = "right-menu-action";
    /**
     * Also a prefix, completed by appending a variable part, unlike the fixed "country" names
     * elsewhere.
     */
    public static final String GA_COUNTRY_PREFIX = "country-";
    public static final String GA_PEOPLE_ARTICLES_LIST_ACTION = "people-articles-list-action";
    public static final String GA_ARTICLES_PEOPLE_ACTION = "articles-people-action";
    public static final String GA_LIST_PEOPLE_TAPPED = "list-people-tapped";
    public static final String GA_FAVORITE_LIST_ACTION = "favorite-list-action";
    public static final String GA_MORE_APPS_TAPPED = "more-apps-tapped";
    public static final String GA_MORE_APP_TAPPED = "more-app-tapped";
    public static final String GA_CONTACT_US_TAPPED = "contact-us-tapped";
    public static final String GA_NOTIFICATION_TAPPED = "notification-tapped";
    public static final String GA_PUSH_NOTIFICATION_ACTION = "push-notification-action";
    public static final String GA_STORY_ACTION = "story-action";
    public static final String GA_PEOPLE_ACTUS_TAPPED = "people-actus-tapped";
    public static final String GA_LIVE_TAPPED = "live-tapped";
    public static final String GA_HISTORIC_ACTION = "historic-action";
    public static final String GA_HISTORIC_TAPPED = "historic-tapped";
    public static final String GA_PUSH_WIDGET_ACTION = "push-widget-action";
    public static final String GA_WIDGET_TAPPED = "widget-tapped";
    public static final String GA_PEOPLE_TAPPED = "people-tapped";
    public static final String GA_STYLE_TAPPED = "style-tapped";
    public static final String GA_LEISURE_TAPPED = "leisure-tapped";
    public static final String GA_SOCIETY_TAPPED = "society-tapped";
    /**
     * Follows the list pattern: "people" plus GA_HOMEPAGE_SUFIX plus GA_ACTION_SUFIX gives
     * "people-articles-list-action", which equals GA_PEOPLE_ARTICLES_LIST_ACTION defined above.
     */
    public static final String GA_PEOPLE_LIST_ACTION = "people-list-action";
    public static final String GA_MANAGE_LIST_TAPPED = "manage-list-tapped";
    public static final String GA_CAROUSEL_ARTICLE_TAPPED = "carousel-article-tapped";
    public static final String GA_PHOTOS_TAPPED = "photos-tapped";
    /**
     * These list actions are the same section names run through that pattern, for example
     * "society" giving "society-articles-list-action".
     */
    public static final String GA_SOCIETY_ARTICLES_LIST_ACTION = "society-articles-list-action";
    public static final String GA_STYLE_ARTICLES_LIST_ACTION = "style-articles-list-action";
    public static final String GA_LEISURE_ARTICLES_LIST_ACTION = "leisure-articles-list-action";
    public static final String GA_LIVE_ARTICLES_LIST_ACTION = "live-articles-list-action";
    public static final String GA_PHOTOS_ARTICLES_LIST_ACTION = "photos-articles-list-action";
    /**
     * Article categories use the singular "article-from-" with "-action", unlike
     * GA_CONTENT_PREFIX, which uses the plural "articles-from-".
     */
    public static final String GA_ARTICLE_FROM_PEOPLE_ACTION = "article-from-people-action";
    public static final String GA_ARTICLE_FROM_STYLE_ACTION = "article-from-style-action";
    public static final String GA_ARTICLE_FROM_LEISURE_ACTION = "article-from-leisure-action";
    public static final String GA_ARTICLE_FROM_SOCIETY_ACTION = "article-from-society-action";
    public static final String GA_GALLERY = "gallery";
    public static final String GA_HOROSCOPE = "horoscope";
    public static final String GA_DOSSIER_ACTION = "dossier-action";
    public static final String GA_HOROSCOPE_TAPPED= "horoscope-tapped";
    public static final String GA_OPEN_DOSSIER_TAPPED = "open-dossier-tapped";
    public static final String GA_CLOSE_DOSSIER_TAPPED = "close-dossier-tapped";
    public static final String GA_CONTENT_TAPPED= "content-tapped";
    public static final String GA_LIKE_BUTTON_TAPPED = "like-button-tapped";
    public static final String GA_FOLLOW_BUTTON_TAPPED = "follow-button-tapped";
    /**
     * The up and down variants of the follow button are separate event names alongside the plain
     * GA_FOLLOW_BUTTON_TAPPED.
     */
    public static final String GA_FOLLOW_BUTTON_UP_TAPPED = "follow-button-up-tapped";
    public static final String GA_FOLLOW_BUTTON_DOWN_TAPPED = "follow-button-down-tapped";
    public static final String GA_UNFOLLOW_BUTTON_TAPPED = "unfollow-button-tapped";
    public static final String GA_TITLE_TAPPED = "title-tapped";
    public static final String GA_AUFEMININNEWS_FACEBOOK_TAPPED = "aufemininnews-facebook-tapped";
    public static final String GA_AUFEMININNEWS_TWITTER_TAPPED = "aufemininnews-twitter-tapped";
    public static final String GA_PHOTO_TAPPED = "photo-tapped";
    public static final String GA_PICTURE_TAPPED = "picture-tapped";
    public static final String GA_HELP_TAPPED = "help-tapped";
    public static final String GA_MENU_ACTION = "menu-action";
    public static final String GA_REFRESH_TAPPED = "refresh-tapped";
    public static final String GA_LINKED_ARTICLE_TAPPED = "linked-article-tapped";
    public static final String GA_INTERNAL_LINK_TAPPED = "internal-link-tapped";
    public static final String GA_INTERNAL_ARTICLE_TAPPED = "internal-article-tapped";
    public static final String GA_SHARE_TAPPED = "share-tapped";
    public static final String GA_ARTICLE_TAPPED = "article-tapped";
    /**
     * Enabled and disabled are separate names, so each toggle direction is counted on its own.
     */
    public static final String GA_NEWS_ENABLED = "news-enabled";
    public static final String GA_NEWS_DISABLED = "news-disabled";
    public static final String GA_DEAL_ENABLED = "deal-enabled";
    public static final String GA_DEAL_DISABLED = "deal-disabled";
    public static final String GA_FAVORITE_TAPPED = "favorite-tapped";
    public static final String GA_FAVORITE_REMOVED = "favorite-removed";
    /**
     * GA_FAVORITE_REMOVED is followed by exactly one of the confirmed or aborted names, depending
     * on the answer to the removal prompt.
     */
    public static final String GA_FAVORITE_REMOVED_CONFIRMED = "favorite-removed-confirmed";
    public static final String GA_FAVORITE_REMOVED_ABORTED = "favorite-removed-aborted";
    public static final String GA_FAVORITE_NOTIFICATION_ENABLED = "favorite-notification-enabled";
    public static final String GA_FAVORITE_NOTIFICATION_DISABLED = "favorite-notification-disabled";
    public static final String GA_PEOPLE_MENU_TAPPED = "people-menu-tapped";
    /**
     * Appending this suffix to a section name rebuilds the fixed tap names, for example "people"
     * plus "-tapped" equals GA_PEOPLE_TAPPED.
     */
    public static final String GA_TAPPED_SUFIX = "-tapped";
    /**
     * The screen names differ from their constant names: GA_ALERT is "topic-list", and GA_ALERT
     * plus GA_ACTION_SUFIX gives "topic-list-action", which equals GA_TOPIC_LIST_ACTION.
     */
    public static final String GA_ALERT = "topic-list";
    public static final String GA_TOPIC = "topic-detail";
    public static final String GA_HISTORIC = "historic";
    public static final String GA_TUTORIAL = "tutorial";
    public static final String GA_PARAMETER = "parameters";
    public static final String GA_WIDGET = "widget-configuration";
    /**
     * Used as the middle part of list category names, between the section name and
     * GA_ACTION_SUFIX.
     */
    public static final String GA_HOMEPAGE_SUFIX = "-articles-list";
    public static final String GA_ACTION_SUFIX = "-action";
    /**
     * GA_CONTENT_PREFIX plus "unknown" equals GA_CONTENT_UNKNOWN, the fallback when no section
     * name is available.
     */
    public static final String GA_CONTENT_PREFIX = "articles-from-";
    public static final String GA_CONTENT_UNKNOWN = "articles-from-unknown";
    public static final String GA_LIST_UNKNOWN = "list-unknown";
    /**
     * The singular fallback, matching the "article-from-" form of the per-section article
     * categories.
     */
    public static final String GA_ARTICLE_OTHER  = "article-from-unknown";
    /**
     * The confirmed and aborded names pair up for the two outcomes of the add-notification prompt.
     */
    public static final String GA_ADD_NOTIFICATION_CONFIRMED = "add-notification-confirmed";
    public static final String GA_ADD_NOTIFICATION_ABORDED = "add-notification-aborded";
    public static final String GA_ADD_NOTIFICATION_DEALS_TAPPED = "add-notification-deals-tapped";
    public static final String GA_ADD_NOTIFICATION_IT_BUZZ_TAPPED = "add-notification-it-buzz-tapped";
    public static final String GA_REMOVE_NOTIFICATION_DEALS_TAPPED = "remove-notification-deals-tapped";
    public static final String GA_REMOVE_NOTIFICATION_IT_BUZZ_TAPPED = "remove-notification-it-buzz-tapped";
    public static final String GA_ADD_FAVORITE_TAPPED = "add-favorite-tapped";
    public static final String GA_REMOVE_FAVORITE_TAPPED = "remove-favorite-tapped";
    /**
     * The topic detail and topic list actions equal GA_TOPIC and GA_ALERT with GA_ACTION_SUFIX
     * appended.
     */
    public static final String GA_TOPIC_DETAIL_ACTION = "topic-detail-action";
    public static final String GA_TOPIC_DETAIL_TAPPED = "topic-detail-tapped";
    public static final String GA_TOPIC_ASSOCIATED_TAPPED = "topic-associated-tapped";
    public static final String GA_TOPIC_LIST_ACTION = "topic-list-action";
    public static final String GA_TOPIC_LIST_TAPPED = "topic-list-tapped";

}
