/*
 * Shows content items (stories, dossiers, albums and the like) as fragments in a swipeable pager.
 * The items come from the launching intent, a notification or a deep link. onCreate reads the
 * intent unless the base class flags a deep link or notification, then builds a
 * ContentFragmentPagerAdapter with a page listener that marks only the shown fragment as
 * action-ready. A deep link is turned into a content type and id, and for a shortened url the
 * redirect is resolved on a background task that builds the adapter itself. Fragments call back
 * here to register their web video player, set the share intent and open further content in a new
 * ContentActivity.
 */
package com.calvifen.aufemininnews.controller.content;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.AbstractActivity;
import com.calvifen.aufemininnews.model.UrlGenerator;
import com.calvifen.aufemininnews.model.enums.ArticleOriginEnum;
import com.calvifen.aufemininnews.model.enums.ContentEnum;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.calvifen.aufemininnews.view.SwipeViewPager;
import com.calvifen.aufemininnews.view.VideoEnabledWebChromeClient;
import com.calvifen.aufemininnews.view.VideoEnabledWebView;
import com.calvifen.common.analytics.ga.GATracker;
import com.calvifen.common.aufcommon.deeplink.DeeplinkListener;
import com.calvifen.common.notification.NotificationHelper;
import com.calvifen.common.notification.NotificationListener;
import com.calvifen.common.smart.listener.OnSmartPageChangeListener;
import com.facebook.Session;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Both listener callbacks fill contents and title, the fields onCreate otherwise takes from the
 * intent; onNotificationReceive also fills urlPattern and position.
 */
public class ContentActivity extends AbstractActivity implements DeeplinkListener, NotificationListener {
    /*********************************************************************
     * CONSTANTS
     ********************************************************************/

    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";


    /*********************************************************************
     * ATTRIBUTS
     ********************************************************************/

    protected UrlGenerator urlGenerator = new UrlGenerator();
    /**
     * Items the pager shows; stays null when nothing provides them, and a deep link replaces it
     * with a one-item list.
     */
    private ArrayList<Content> contents;
    /**
     * Passed to the adapter as given; a deep link adapter built after a redirect gets null
     * instead.
     */
    private String urlPattern = null;
    private ContentFragmentPagerAdapter adapterPager;
    private String title;
    private ShareActionProvider mShareActionProvider;
    /**
     * Page selected once the adapter is set in onCreate; 0 unless the intent supplies another.
     */
    private int position = 0;
    /**
     * Can be replaced through setViewPager, so it is not always the layout's pager_content; the
     * back and Up handlers look that view up by id instead.
     */
    private SwipeViewPager pagerContent;
    /**
     * Only carried across instance state here; defaults to false when nothing was saved.
     */
    private boolean pendingPublishReauthorization = false;

    /**
     * Set by registerWebviewPlayer; its history is used by onBackPressed.
     */
    private VideoEnabledWebView videoEnabledWebView;
    /**
     * Set by registerWebviewPlayer or setCurrentPlayer and asked first on back press, on destroy
     * and when pushing a new list.
     */
    private VideoEnabledWebChromeClient videoEnabledWebChromeClient;

    /*********************************************************************
     * METHOD
     ********************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** CONTENT */
        setContentView(R.layout.activity_content);

        pagerContent = (SwipeViewPager) findViewById(R.id.pager_content);

        /** INTENT BUILDER OR JSON */
        if (!this.fromDeeplink && !this.fromNotification) {
            // handle info from JSON or Intent
            if (getIntent() != null) {
                // The same four values are read again in onNotificationReceive, so both paths fill
                // the pager the same way.
                IntentHelper ih = new IntentHelper(getIntent());
                this.contents = ih.getContents();
                this.urlPattern = ih.getUrlPattern();
                this.title = ih.getActionBarTitle();
                this.position = ih.getViewPagerPosition();
            }
        }

        // Restores the pending flag after a recreation, falling back to false if the key is
        // absent.
        if (savedInstanceState != null) {
            pendingPublishReauthorization =
                    savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
        }

        /** action bar */
        this.setTitle(this.title);


        /** listener on the fragment container */
        if (!this.fromDeeplink ||
                (this.contents != null && !this.contents.isEmpty())) {
            // Show everything
            this.adapterPager = new ContentFragmentPagerAdapter(getSupportFragmentManager(),
                    this, this, this.contents, this.urlPattern, pagerContent);

            // This block runs for any launch that is not a deep link, even with null contents, and
            // for a deep link only once contents holds an item. Otherwise no adapter is set here.
            pagerContent.addOnPageChangeListener(new OnSmartPageChangeListener(adapterPager) {
                @Override
                public void onSmartPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onSmartPageSelected(int position) {
                    // Uses the pager's current item rather than the position argument, and touches
                    // only the fragments inside the offscreen limit on each side.
                    if (adapterPager != null && pagerContent != null) {
                        //Get the value of the off screen limit
                        int limit = pagerContent.getOffscreenPageLimit();
                        //Iterate through the pages
                        //Then set actionReady True for the current page and false for the
                        //other pages that contains the current page in their limit
                        for (int i = -limit; i <= limit; i++) {
                            // Example: limit 1 and current item 5 visit pages 4, 5 and 6; page 5
                            // becomes action-ready and 4 and 6 are cleared. Pages the adapter has
                            // not created come back null and are skipped.
                            ContentFragment currentFragment =
                                    (ContentFragment) adapterPager.getFragment(pagerContent.getCurrentItem() + i);
                            if (currentFragment != null) {
                                if (i == 0) {
                                    currentFragment.setActionReady(true);

                                } else {
                                    currentFragment.setActionReady(false);

                                }
                            }
                        }
                    }
                }

                @Override
                public void onSmartPageScrollStateChanged(int state) {

                }
            });

            // The adapter is set after the listener is attached. setCurrentItem then moves to the
            // intent's position among the adapter's pages.
            pagerContent.setAdapter(adapterPager);
            pagerContent.setCurrentItem(this.position);
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy; later use of urlGenerator from this instance would see
        // null.
        this.urlGenerator = null;

        // Notify fragment to close their own webview
        if (videoEnabledWebChromeClient != null) {
            // Lets a fragment's video client close its own web view before the activity goes away.
            videoEnabledWebChromeClient.onBackPressed();
        }
        super.onDestroy();
    }

    /**
     * Create the menu based on the XML defintion
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.article_menu_item, menu);
        // mShareActionProvider stays null until this menu is built, which is why
        // setDefaultShareIntent checks it before use.
        MenuItem item = menu.findItem(R.id.menu_item_share);
        mShareActionProvider = (ShareActionProvider) MenuItemCompat
                .getActionProvider(item);

        return true;
    }

    /**
     * Handle Up button press
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        // For Up, an open FolderFragment drawer is closed and the press is consumed. In any other
        // case the home branch falls through into default and the base class handles it.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (this.adapterPager != null) {
                    // While a dossier drawer is open pagerContent is its page pager, so the
                    // article is looked up on the activity's own pager.
                    Fragment frag = adapterPager.getFragment(((SwipeViewPager) findViewById(R.id.pager_content)).getCurrentItem());
                    if (frag != null) {
                        if (frag instanceof FolderFragment
                                && ((FolderFragment) frag).getSlidingDrawerView().isOpened()) {
                            ((FolderFragment) frag).getSlidingDrawerView().animateClose();
                            res = true;
                            break;
                        }
                    }
                }
            default:
                // Also reached by fall-through from the home case when there is no adapter, no
                // fragment or no open drawer.
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }

    /**
     * Handle back button press
     */
    @Override
    public void onBackPressed() {

        /**
         * The webview goes back in its own history only when a video client is registered
         * and did not consume the back press itself.
         */
        if (videoEnabledWebChromeClient != null && !videoEnabledWebChromeClient.onBackPressed()
                && videoEnabledWebView != null && videoEnabledWebView.canGoBack()) {
            // Order of handling: web view history first, then the adapter's level stack, then an
            // open dossier drawer, and only then the default back behaviour.
            videoEnabledWebView.goBack();
        } else if (this.adapterPager != null && this.adapterPager.getLevel() > 0) {
            // A level above zero means the adapter holds a pushed list, so back calls popList
            // instead of leaving the activity.
            this.adapterPager.popList();
        } else {
            if (this.adapterPager != null) {
                Fragment frag = adapterPager.getFragment(((SwipeViewPager) findViewById(R.id.pager_content)).getCurrentItem());
                if (frag != null) {
                    if (frag instanceof FolderFragment && ((FolderFragment) frag).getSlidingDrawerView().isOpened()) {
                        ((FolderFragment) frag).getSlidingDrawerView().animateClose();
                        return;
                    }
                }
            }
            // Reached only when no web view history, no adapter level and no open drawer took the
            // press.
            super.onBackPressed();
        }
    }

    @Override
    public void onNotificationReceive(@NonNull Bundle bundle) {
        // handle info from JSON or Intent
        IntentHelper ih = new IntentHelper(getIntent());
        this.contents = ih.getContents();
        this.urlPattern = ih.getUrlPattern();
        this.title = ih.getActionBarTitle();
        this.position = ih.getViewPagerPosition();
        // Opened from a pushed article: the "opened" hit, as HomeActivity sends it.
        NotificationHelper.sendNotificationCallback(messageId);
    }

    @Override
    public void onDeeplinkReceive(@NonNull String deeplinkString) {
        // The host chooses the content type; a host matching none of the three strings leaves
        // contentType null, and no content is built.
        Uri deeplink = Uri.parse(deeplinkString);
        ContentEnum contentType = null;
        String contentIdString = deeplink.getQueryParameter("id");
        String host = deeplink.getHost();

        // Get the content type
        if (host.equals(getString(R.string.deeplink_host_story)))
            contentType = ContentEnum.STORY;
        else if (host.equals(getString(R.string.deeplink_host_folder)))
            contentType = ContentEnum.DOSSIER;
        else if (host.equals(getString(R.string.deeplink_host_album)))
            contentType = ContentEnum.ALBUM;

        // The id query parameter wins when it is all digits, e.g. id=4512 gives 4512. Otherwise
        // the id comes from target_url through parseUrl.
        int origineId = 0;
        // we check if we have id in deep link or in target url
        if (!TextUtils.isEmpty(contentIdString) && TextUtils.isDigitsOnly(contentIdString))
            origineId = Integer.valueOf(contentIdString);
        else {
            // The id is absent or not all digits, so it is read from target_url instead; origineId
            // stays 0 when nothing usable is found, target_url included.
            String url = deeplink.getQueryParameter("target_url");
            // Only urls containing bit.ly or goo.gl take the redirect path. During this call
            // origineId stays 0, so the list below is not built and onPostExecute does the work
            // instead.
            if (url != null && (url.contains("bit.ly") || url.contains("goo.gl"))) {
                // Shortened url: resolve the redirect location before parsing the content id
                try {
                    final URL urlOrigin = new URL(url);
                    // Copied into a final local so the anonymous task can read the type chosen
                    // above.
                    final ContentEnum contentTypeBitLy = contentType;
                    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                        private String location;

                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                HttpURLConnection urlConnection = (HttpURLConnection) urlOrigin.openConnection();
                                // Redirects are not followed, so the Location header of the first
                                // response holds the full article url. An IOException leaves
                                // location null, and parseUrl then returns 0.
                                urlConnection.setInstanceFollowRedirects(false);
                                this.location = urlConnection.getHeaderField("location");
                                urlConnection.disconnect();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            // Runs on the main thread after the request, so it can replace
                            // contents, the title and the adapter directly. Nothing is shown when
                            // the type is null or no id was found.
                            int origineIdBitLy = parseUrl(location, contentTypeBitLy);
                            if (contentTypeBitLy != null && origineIdBitLy != 0) {
                                Content contentBitLy = new Content(0, origineIdBitLy, contentTypeBitLy.toString(), countryType.ordinal());
                                contents = new ArrayList<Content>();
                                contents.add(contentBitLy);
                                setTitle(getString(R.string.activity_content_deeplink_title));
                                adapterPager = new ContentFragmentPagerAdapter(getSupportFragmentManager(),
                                        ContentActivity.this, ContentActivity.this, contents, null, pagerContent);
                                // This adapter replaces whatever the pager held. No page listener
                                // or start position is set on this path.
                                pagerContent.setAdapter(adapterPager);
                            }
                        }
                    };

                    task.execute(null, null, null);

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            } else {
                // we parse content id from url
                origineId = parseUrl(url, contentType);
            }
        }

        // we build our content object
        if (contentType != null && origineId != 0) {
            // The content is built only with a known type and a non-zero id. Its fields are 0, the
            // parsed id, the type name and the country ordinal.
            Content content = new Content(0, origineId, contentType.toString(), countryType.ordinal());
            this.contents = new ArrayList<>();
            this.contents.add(content);
            this.title = getString(R.string.activity_content_deeplink_title);
        }

    }

    /**
     * Returns 0 when the url is null or has no ".html", when the type is null or not one of the
     * three handled, or when the number does not parse. The id is read from the text before the
     * last ".html".
     */
    private int parseUrl(String url, ContentEnum contentType) {
        int origineId = 0;
        if (url == null || !url.contains(".html"))
            return origineId;
        // Text before the last ".html", used by the dossier and story branches; the album branch
        // splits the whole url instead.
        String firstSplit = url.substring(0, url.lastIndexOf(".html"));
        if (contentType == ContentEnum.ALBUM) {
            // Example: "123/album-x.html" splits into "123/" and the rest, and the text before the
            // first slash gives 123.
            String[] urlSplit = url.split("album");
            try {
                String origineIdString = urlSplit[0].substring(0, urlSplit[0].indexOf("/"));
                // Non-numeric text or a value beyond int range raises NumberFormatException, which
                // is caught and leaves 0.
                origineId = Integer.valueOf(origineIdString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (contentType == ContentEnum.DOSSIER) {
            String story = firstSplit.substring(firstSplit.lastIndexOf("-d") + 2, firstSplit.length());
            try {
                origineId = Integer.valueOf(story);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (contentType == ContentEnum.STORY) {
            String story = firstSplit.substring(firstSplit.lastIndexOf("-s") + 2, firstSplit.length());
            try {

                origineId = Integer.valueOf(story);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return origineId;
    }

    /**
     * Sets the mShareActionProvider.
     *
     * @param url
     */
    public void setDefaultShareIntent(String url, String title, int shareCount, ContentEnum contentType) {

        // Set default intent
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The body is the url followed by the app's share suffix string. The same intent is built
        // again on sharebar click for the chooser.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url + getString(R.string.activity_content_share));
        // Skipped when the options menu has not been created yet; the sharebar below is still set
        // up.
        if (mShareActionProvider != null)
            mShareActionProvider.setShareIntent(intent);

        // Also set custom button in sharebar
        LinearLayout shareLayout = (LinearLayout) findViewById(R.id.layout_sharebar);
        if (shareLayout != null) {
            TextView shareCountTextView = (TextView) shareLayout.findViewById(R.id.text_share_count);
            // The plural form is chosen by shareCount, while the number itself goes into
            // text_share.
            shareCountTextView.setText(getResources().getQuantityString(R.plurals.activity_content_share_count,
                    shareCount));
            ((TextView) shareLayout.findViewById(R.id.text_share)).setText(String.valueOf(shareCount));
            // Each call replaces the click listener, so the url, title and type of the latest call
            // are the ones shared.
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: DOSSIER sends "dossier-action", and ALBUM_V2 sends "album-action".
                    // Any type not listed keeps the "story-action" default.
                    String eventAction = "story-action";
                    switch (contentType) {
                        case BREVE:
                        case STORY:
                            eventAction = "story-action";
                            break;
                        case DOSSIER:
                            eventAction = "dossier-action";
                            break;
                        case ALBUM:
                        case ALBUM_V2:
                            eventAction = "album-action";
                            break;
                        default:
                            break;
                    }
                    // Log SHare click
                    try {
                        // Any exception from the fragment lookup, the cast or tracking is caught,
                        // so the share chooser below still opens.
                        GATracker.sendEvent(CalvifenApplication.getInstance(), eventAction, "share-tapped",
                                ((ContentFragment)
                                        adapterPager.getFragment(pagerContent.getCurrentItem()))
                                        .getScreen());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Launch classic android share intent
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, title);
                    intent.putExtra(Intent.EXTRA_TEXT, url + getString(R.string.activity_content_share));
                    Intent intentChooser = Intent.createChooser(intent, getString(R.string.activity_content_share_with));
                    // Opens the system chooser with a title instead of the action bar provider.
                    startActivity(intentChooser);
                }
            });
        }
    }

    /**
     * Opens the given item in a new ContentActivity and keeps the current action bar title; a null
     * content starts it with an empty list.
     */
    public void pushList(Content content, String urlPatternString) {
        ArrayList<Content> contents = new ArrayList<Content>();
        if (content != null) {
            contents.add(content);
        }
        // Build an intent to start the story activity

        new IntentHelper(this, ContentActivity.class)
                .putContents(contents)
                .putUrlPattern(urlPatternString)
                .putActionBarTitle(getSupportActionBar().getTitle().toString())
                .putContentActivityComeFrom(ArticleOriginEnum.FROM_HOME)
                .start(this);


        // After the new activity is started, the current video client is told to close its web
        // view.
        if (videoEnabledWebChromeClient != null) {
            // Notify fragment to close their own webview
            videoEnabledWebChromeClient.onBackPressed();
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is stored after the base state so onCreate can restore it on recreation.
        outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
    }

    /**
     * Both references are replaced together, so back navigation works on the web view of the
     * fragment that registered last.
     */
    public void registerWebviewPlayer(VideoEnabledWebView videoEnabledWebView, VideoEnabledWebChromeClient videoEnabledWebChromeClient) {
        this.videoEnabledWebView = videoEnabledWebView;
        this.videoEnabledWebChromeClient = videoEnabledWebChromeClient;
    }


    public SwipeViewPager getViewPager() {
        return this.pagerContent;
    }

    public void setViewPager(SwipeViewPager viewPager) {
        // Swaps the pager used by the page listener and the sharebar lookup; other callers, such
        // as a dossier drawer, install their own pager here.
        this.pagerContent = viewPager;
    }

    public void setCurrentPlayer(VideoEnabledWebChromeClient videoEnabledWebChromeClient) {
        // Replaces only the video client; the registered web view stays as it was.
        this.videoEnabledWebChromeClient = videoEnabledWebChromeClient;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the active Facebook Session so it can finish a pending login or
        // permission request.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

}
