/*
 * Builds SmartInfo ad settings from one of three sources: fixed constants plus the current
 * country, a JSON object, or a database cursor row. The constants path takes the page id and
 * target from the caller and reads the site id and wake-up page id from CountryHelper's current
 * country. The JSON path reads each field from a named key. The cursor path hands the whole job to
 * SmartDatabaseHelper. The overloads share no state and can be called in any order.
 */
package com.calvifen.aufemininnews.util;

import android.database.Cursor;

import com.calvifen.aufemininnews.database.SmartDatabaseHelper;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.common.smart.object.SmartInfo;
import com.calvifen.common.util.JsonHelper;

import org.json.JSONObject;

public class SmartAdServerUtil {
    /**
     * Format and network ids come from Constant, so SmartInfo objects built here differ only in
     * page id, target, and the country-based site and wake-up page ids. Name and capping are not
     * set on this path.
     */
    public static SmartInfo createSmart(String pageId, String target) {
        SmartInfo smart = new SmartInfo();
        // Read once so that the wake-up page id and the site id come from the same country. A null
        // country would throw at the getters below.
        CountryEnum country = CountryHelper.getCurrentCountry();
        smart.setFormatTop(Constant.SMARTADSERVER_FORMAT_ID_TOP);
        smart.setFormatCenter(Constant.SMARTADSERVER_FORMAT_ID_CENTER);
        smart.setFormatBottom(Constant.SMARTADSERVER_FORMAT_ID_BOTTOM);
        smart.setFormatInterstitial(Constant.SMARTADSERVER_FORMAT_ID_INTERSTITIAL);
        smart.setFormatSwipe(Constant.SMARTADSERVER_FORMAT_ID_SWIPE);
        smart.setFormatPap(Constant.SMARTADSERVER_FORMAT_ID_PAP);
        smart.setFormatPreroll(Constant.SMARTADSERVER_FORMAT_ID_PREROLL);
        smart.setFormatPostroll(Constant.SMARTADSERVER_FORMAT_ID_POSTROLL);
        smart.setFormatAnalytics(Constant.SMARTADSERVER_FORMAT_ID_ANALYTICS);
        smart.setNetworkId(Constant.SMARTADSERVER_NETWORK_ID);
        smart.setPageId(pageId);
        smart.setPageIdWakeUp(country.getPageIdWakeUp());
        smart.setSiteId(country.getSiteId());
        smart.setTarget(target);
        return smart;
    }

    /**
     * Each field is read from a JSON key of the same name, except the pap format, which comes from
     * "formatZeroPub". JsonHelper decides what a missing key yields.
     */
    public static SmartInfo createSmart(JSONObject jsonSmart) {
        SmartInfo smart = new SmartInfo();
        smart.setName(JsonHelper.getJSONString(jsonSmart,"name"));
        smart.setTarget(JsonHelper.getJSONString(jsonSmart,"target"));
        // Both page ids are read as ints and stored as strings, so a JSON value of 123 becomes
        // "123".
        smart.setPageIdWakeUp(String.valueOf(JsonHelper.getJSONInt(jsonSmart,"pageIdWakeUp")));
        smart.setPageId(String.valueOf(JsonHelper.getJSONInt(jsonSmart,"pageId")));
        smart.setSiteId(JsonHelper.getJSONInt(jsonSmart,"siteId"));
        smart.setNetworkId(JsonHelper.getJSONInt(jsonSmart,"networkId"));
        smart.setCapping(JsonHelper.getJSONInt(jsonSmart,"capping"));
        smart.setFormatPreroll(JsonHelper.getJSONInt(jsonSmart,"formatPreroll"));
        smart.setFormatPostroll(JsonHelper.getJSONInt(jsonSmart,"formatPostroll"));
        smart.setFormatTop(JsonHelper.getJSONInt(jsonSmart,"formatTop"));
        smart.setFormatSwipe(JsonHelper.getJSONInt(jsonSmart,"formatSwipe"));
        smart.setFormatInterstitial(JsonHelper.getJSONInt(jsonSmart,"formatInterstitial"));
        smart.setFormatCenter(JsonHelper.getJSONInt(jsonSmart,"formatCenter"));
        smart.setFormatBottom(JsonHelper.getJSONInt(jsonSmart,"formatBottom"));
        smart.setFormatPap(JsonHelper.getJSONInt(jsonSmart,"formatZeroPub"));
        smart.setFormatAnalytics(JsonHelper.getJSONInt(jsonSmart,"formatAnalytics"));

        return smart;
    }

    public static SmartInfo createSmart(Cursor cursor) {

        // The column mapping lives in SmartDatabaseHelper. This overload only gives callers the
        // same entry point for all three sources.
        return SmartDatabaseHelper.createSmartFromCursor(cursor);
    }

}
