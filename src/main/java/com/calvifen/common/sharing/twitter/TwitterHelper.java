package com.calvifen.common.sharing.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Shares on Twitter through its web intent, which the Twitter app or the browser opens.
 */
public class TwitterHelper {

    /**
     * Tweets text and link; the web intent cannot attach a picture, so picture is not sent.
     */
    public static void shareTwitter(Activity activity, String text, String picture, String link) {
        Uri.Builder uri = Uri.parse("https://twitter.com/intent/tweet").buildUpon();
        if (!TextUtils.isEmpty(text)) {
            uri.appendQueryParameter("text", text);
        }
        if (!TextUtils.isEmpty(link)) {
            uri.appendQueryParameter("url", link);
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
    }
}
