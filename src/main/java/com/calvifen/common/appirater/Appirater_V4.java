package com.calvifen.common.appirater;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Rating prompt: after LAUNCHES_UNTIL_PROMPT counted events it asks whether the user likes the
 * app. "Love" opens the store page, "hate" opens an e-mail to the team; both end the prompts for
 * good, while closing the dialog asks again after as many events.
 */
public class Appirater_V4 {
    public static final String STORE_AMAZON = "amazon";

    private static final String PREFERENCES = "com.calvifen.common.appirater";
    private static final String KEY_DONE = "appirater_done";
    private static final int LAUNCHES_UNTIL_PROMPT = 5;

    /**
     * Counts one eventKey event and shows the prompt when the threshold is reached. store selects
     * the store page: STORE_AMAZON for the Amazon Appstore, anything else for Google Play.
     */
    public static void checkAppirater(final Activity activity, final String eventKey, final String store) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_DONE, false)) {
            return;
        }
        int count = prefs.getInt(eventKey, 0) + 1;
        if (count < LAUNCHES_UNTIL_PROMPT) {
            prefs.edit().putInt(eventKey, count).apply();
            return;
        }
        // Counting restarts, so closing the dialog means "later".
        prefs.edit().putInt(eventKey, 0).apply();

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.appirater_layout_v4);
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        ((TextView) dialog.findViewById(R.id.appirater_title)).setText(activity.getString(R.string.appirater_title, appName));

        dialog.findViewById(R.id.appirater_love_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean(KEY_DONE, true).apply();
                String packageName = activity.getPackageName();
                Uri uri = Uri.parse(STORE_AMAZON.equals(store) ? "amzn://apps/android?p=" + packageName : "market://details?id=" + packageName);
                start(activity, new Intent(Intent.ACTION_VIEW, uri));
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.appirater_hate_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean(KEY_DONE, true).apply();
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.appirater_email)));
                intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.appirater_email_subject));
                intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.appirater_email_text));
                start(activity, intent);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.appirater_neutral_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A device without a store or mail app simply ignores the choice.
     */
    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
