package com.calvifen.aufemininnews;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvifen.aufemininnews.controller.content.ContentActivity;
import com.calvifen.aufemininnews.controller.home.HomeActivity;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.util.AufNotificationHelper;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.calvifen.common.aufcommon.CommonBroadcastReceiver;

import java.util.ArrayList;

/**
 * Receives the pushed articles and shows each as a notification that opens the article.
 *
 * Push data: "message" (notification text), "title" (optional, the country's app name
 * otherwise), "origineid" and "indexoutilid" (the article and its content type, as in the feeds),
 * "id" (optional) and "messageID" (tracking id, also the notification tag). A push without a
 * usable article opens the home screen.
 */
public class GcmBroadcastReceiver extends CommonBroadcastReceiver {

    @Override
    protected void onReceiveNotification(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        CountryEnum country = CountryHelper.getCurrentCountry();
        String messageId = data.getString(KEY_MESSAGE_ID);
        String title = data.getString("title");
        if (TextUtils.isEmpty(title)) {
            title = context.getString(country.getAppNameRes());
        }

        int origineid = parseId(data.getString("origineid"));
        String indexoutilid = data.getString("indexoutilid");
        IntentHelper intentHelper;
        if (origineid != 0 && !TextUtils.isEmpty(indexoutilid)) {
            ArrayList<Content> contents = new ArrayList<>();
            contents.add(new Content(parseId(data.getString("id")), origineid, indexoutilid, country.ordinal()));
            intentHelper = new IntentHelper(context, ContentActivity.class)
                    .putContents(contents)
                    .putViewPagerPosition(0)
                    .putActionBarTitle(title);
        } else {
            intentHelper = new IntentHelper(context, HomeActivity.class);
        }
        intentHelper.putMessageId(messageId);
        Intent intentToLaunch = intentHelper.getIntent();
        intentToLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        new AufNotificationHelper(context)
                .setTitle(title)
                .setDescription(data.getString("message"))
                .setIntent(intentToLaunch)
                .setNotificationTag(messageId)
                .sendNotification();
    }

    /**
     * Ids travel as text; anything that is not a number gives 0.
     */
    private static int parseId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
