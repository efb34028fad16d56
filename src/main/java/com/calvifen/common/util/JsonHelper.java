package com.calvifen.common.util;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Lenient JSON readers that never throw: a missing string reads as null, a missing number as 0
 * and a missing or unreadable date as null.
 */
public class JsonHelper {

    /**
     * Format of every date in the feeds, read in the device's time zone.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Numbers come back as their text; a missing key or a JSON null gives null.
     */
    public static String getJSONString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }

    /**
     * Numeric strings are accepted; a missing or non-numeric value gives 0.
     */
    public static int getJSONInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key);
    }

    public static long getJSONLong(JSONObject json, String key) {
        return json == null ? 0 : json.optLong(key);
    }

    /**
     * Reads a date written as DATE_FORMAT.
     */
    public static Calendar getJSONCalendar(JSONObject json, String key) {
        String value = getJSONString(json, key);
        if (value == null) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(value));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
