/*
 * Sends Google Analytics screen views, events, custom dimensions and custom metrics through static
 * helpers. Each public method asks getTracker for a tracker built from the tracking id string
 * resource, with advertising-id collection turned on. When the context or its resources are null,
 * the method does nothing. The screen-name methods set the tracker's screen name before sending,
 * so the hit carries that screen.
 */
package com.calvifen.common.analytics.ga;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calvifen.common.analytics.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GATracker {


    public static void sendScreen(Context context,String screenName){
        Tracker tracker = getTracker(context);
        if(tracker != null) {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    /**
     * Events sent here use the fixed category "user-event". sendEventShare differs only in using
     * "user-share".
     */
    public static void sendEvent(Context context,String action,String label,String screen){
        Tracker tracker = getTracker(context);
        if(tracker != null) {
            tracker.setScreenName(screen);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("user-event")
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }
    }

    public static void sendEventShare(Context context,String action,String label,String screen){
        Tracker tracker = getTracker(context);
        if(tracker != null) {
            tracker.setScreenName(screen);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("user-share")
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }
    }

    public static void sendCustomDimension(Context context,String screenName,@NonNull SparseArray<String> customDimension){
        Tracker tracker = getTracker(context);
        if(tracker != null) {
            tracker.setScreenName(screenName);
            HitBuilders.AppViewBuilder hitBuilder = new HitBuilders.AppViewBuilder();
            // The NonNull annotation does not stop a null map at runtime. This check turns that
            // case into a plain screen view with no dimensions.
            if(customDimension != null) {
                // The loop walks the map by position and reads each key. Entries whose value is
                // null or empty are skipped, so {1:"a", 3:""} sets only dimension 1.
                for (int i=0; i< customDimension.size(); i++){
                    int key = customDimension.keyAt(i);
                    String custom = customDimension.get(key);
                    if(!TextUtils.isEmpty(custom)) {
                        hitBuilder.setCustomDimension(key, custom);
                    }
                }
            }
            tracker.send(hitBuilder.build());
        }
    }

    public static void sendCustomDimension(Context context,String screenName,Integer index,String value){
        Tracker tracker = getTracker(context);
        if(tracker != null) {
            tracker.setScreenName(screenName);
            // Unlike the map overload, this one sends the value without checking whether it is
            // empty.
            tracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(index, value).build());
        }

    }

    /**
     * A new tracker is requested on every call. The method returns null only when the context or
     * its resources are null.
     */
    private static Tracker getTracker(Context context){
        if(context != null){
            Resources res = context.getResources();
            if(res!= null) {
                Tracker tracker = GoogleAnalytics.getInstance(context).newTracker(res.getString(R.string.ga_trackingId));
                tracker.enableAdvertisingIdCollection(true);
                return tracker;
            }
        }
        return  null;
    }

    /**
     * The int label becomes its decimal string before delegating, so 42 is sent as "42".
     */
    public static void sendCustomMetric(Context context,int index,String category,String action, int customDimension) {
        sendCustomMetric(context, index, category, action, String.valueOf(customDimension));
    }
    public static void sendCustomMetric(Context context,int index,String category,String action, String customDimension){
        Tracker tracker = getTracker(context);
        if(tracker != null) {
            // Each call adds exactly 1 to the custom metric at the given index. The passed value
            // goes out as the event label, not as a dimension.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(customDimension)
                    .setCustomMetric(index,1f)
                    .build());
        }
    }


}
