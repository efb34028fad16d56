package com.calvifen.common.sharing.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

/**
 * Shares a link on Facebook through the feed dialog, logging in first when needed. The login
 * result comes back through the host activity's onActivityResult, which forwards it to the active
 * Session that this class opens.
 */
public class FacebookAction {

    /**
     * Null or empty values are left out of the post.
     */
    public static void putShare(final Activity activity, String name, String description, String link, String caption) {
        final Bundle params = new Bundle();
        putIfNotEmpty(params, "name", name);
        putIfNotEmpty(params, "description", description);
        putIfNotEmpty(params, "link", link);
        putIfNotEmpty(params, "caption", caption);

        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            showFeedDialog(activity, session, params);
        } else {
            Session.openActiveSession(activity, true, new Session.StatusCallback() {
                @Override
                public void call(Session session, SessionState state, Exception exception) {
                    if (session.isOpened()) {
                        session.removeCallback(this);
                        showFeedDialog(activity, session, params);
                    }
                }
            });
        }
    }

    private static void showFeedDialog(Activity activity, Session session, Bundle params) {
        new WebDialog.FeedDialogBuilder(activity, session, params).build().show();
    }

    private static void putIfNotEmpty(Bundle params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.putString(key, value);
        }
    }
}
