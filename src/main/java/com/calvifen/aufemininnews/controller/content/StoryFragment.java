/*
 * Shows one story in the content pager: a sized header image, the date, title, lead text and
 * follow buttons, then the story body as generated HTML in a WebView that can play video full
 * screen. onCreateView binds the views once, and onViewCreated starts loading. loadContentView, an
 * override of the base class, then fills the story views, sets up the WebView and marks actions
 * ready. Tracking requests from the page are caught and queued while callSmart is false, and
 * onActionCall sets that flag and replays the queue on a background task. Links tapped in the page
 * go to share helpers, to in-app story navigation or to an external viewer.
 */
package com.calvifen.aufemininnews.controller.content;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.gallery.GalleryActivity;
import com.calvifen.aufemininnews.model.enums.ContentEnum;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.model.object.Story;
import com.calvifen.aufemininnews.model.object.Zimbio;
import com.calvifen.aufemininnews.model.task.ContentManager;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.calvifen.aufemininnews.util.StoryHtmlGenerator;
import com.calvifen.aufemininnews.view.VideoEnabledWebChromeClient;
import com.calvifen.aufemininnews.view.VideoEnabledWebView;
import com.calvifen.common.analytics.ga.GATracker;
import com.calvifen.common.sharing.facebook.FacebookAction;
import com.calvifen.common.sharing.twitter.TwitterHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.StringBufferInputStream;
import java.net.ProxySelector;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

/**
 * Content fragment.
 */
public class StoryFragment extends ContentFragment implements ContentManager.ContentManagerListener {

    /**
     * Cached header height in pixels; 0 means it has not been computed yet, so resizeHeaderImage
     * does the width lookup only once per fragment instance.
     */
    private int imageDefaultHeight = 0;

    private RelativeLayout layoutImageView;
    private VideoEnabledWebView webview;
    private ImageView contentImageView;
    private View followUpView;
    private View followDownView;
    private ProgressBar progressBarWebview;
    /**
     * Tracking requests caught by the WebView clients before callSmart is set. callZimbio replays
     * them, and the list is cleared on the UI thread after the replay.
     */
    private ArrayList<Zimbio> zimbioTrackUrl = new ArrayList<>();
    /**
     * Set by onActionCall. Once it is true, tracking URLs are no longer queued and reach the
     * network through the default WebView handling.
     */
    private boolean callSmart = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If a root view already exists it is returned as is, so inflation, field binding,
        // resizing and smart setup run only when there is no view yet.
        View view = getView();
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_content_story_parralax, container, false);
            if (view == null) {
                return null;
            }

            // contentView, seeAlsoView, errorView and loadingView are inherited fields. The
            // WebView client later casts contentView back to ScrollView for smoothScrollTo, so the
            // layout must keep a ScrollView under this id.
            contentView = (ScrollView) view.findViewById(R.id.scrollview_content);
            progressBarWebview = (ProgressBar) view.findViewById(R.id.progressbar_webview);
            seeAlsoView = (LinearLayout) view.findViewById(R.id.layout_see_also);
            followUpView = view.findViewById(R.id.text_follow);
            followDownView = view.findViewById(R.id.text_follow_down);
            errorView = (TextView) view.findViewById(R.id.text_error);
            loadingView = (ProgressBar) view.findViewById(R.id.progressbar_loading);
            this.contentImageView = (ImageView) view.findViewById(R.id.image_story);
            webview = (VideoEnabledWebView) view.findViewById(R.id.webview_story);
            layoutImageView = (RelativeLayout) view.findViewById(R.id.layout_image_story);

            // Resize and Scale main picture
            resizeHeaderImage();
            // Init smart
            initSmartElement(view);
        }

        return view;
    }

    /**
     * Header height is derived from the screen width stored in shared preferences under
     * "content_list_width". The width is measured and saved on first use, so later fragments skip
     * the display query.
     */
    private void resizeHeaderImage() {
        if (imageDefaultHeight == 0) {
            SharedPreferences pref = getActivity().getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE);
            int width = pref.getInt("content_list_width", 0);
            if (width == 0) {
                // Display.getSize needs API 13; older devices fall back to the deprecated
                // getWidth.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    width = size.x;
                } else {
                    width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                }
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("content_list_width", width);
                editor.apply();
            }
            // Worked example: a width of 1080 gives 1080 / 1.715 ≈ 629.7, which ceil rounds up to
            // a height of 630 px.
            imageDefaultHeight = (int) Math.ceil(width / 1.715f);
        }
        // Layout params are changed in place. The method runs right after binding in onCreateView
        // and again in loadStoryView, and each view is skipped if it is not bound.
        if (layoutImageView != null) {
            layoutImageView.getLayoutParams().height = imageDefaultHeight;
        }
        if (contentImageView != null) {
            contentImageView.getLayoutParams().height = imageDefaultHeight;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only once the view hierarchy exists, because loadStoryView reads views
        // through getView.
        loadContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // WebView.onPause and onResume exist from API 11 on. They pause and resume the page's
        // extra processing, such as video and scripts, together with the fragment.
        if (webview != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webview.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webview != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webview.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the base teardown; nothing may touch webview after this
        // point.
        if (webview != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webview.destroy();
        }

        super.onDestroy();
    }

    /**
     * The story views are filled first and the WebView second. Actions are flagged ready only
     * after both, so the base class never offers actions on a half-built page.
     */
    @Override
    protected void loadContentView() {
        loadStoryView();
        loadWebview();

        setActionReady(true);
    }

    public void loadStoryView() {
        // Returns early when the fragment is detached or being removed, since getActivity and
        // getResources are used below.
        if (!isAdded() || isRemoving()) {
            return;
        }
        View v = this.getView();
        if (v == null) {
            showErrorView();
            return;
        }
        // calculDateDifference is inherited; it turns the content into the relative date text
        // shown in text_date.
        String dateText = calculDateDifference(getActivity(), content);

        ((TextView) v.findViewById(R.id.text_date)).setText(dateText);

        resizeHeaderImage();
        final Story story = (Story) content;
        // Only stories with pictures get a tappable header that opens the gallery. Otherwise the
        // slideshow label is made INVISIBLE, which keeps its space in the layout.
        if (story.getPictures() != null && !story.getPictures().isEmpty()) {
            if (contentImageView != null) {
                contentImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        GATracker.sendEvent(CalvifenApplication.getInstance(), "story-action", "picture-tapped", "gallery");

                        // The gallery receives the current content and its smart value through
                        // IntentHelper extras.
                        IntentHelper intent = new IntentHelper(StoryFragment.this.getActivity(), GalleryActivity.class);
                        intent.putContent(StoryFragment.this.content);
                        intent.putSmart(StoryFragment.this.content.getSmart());
                        intent.start(StoryFragment.this.getActivity());
                    }
                });
            }
        } else {
            View diapoText = v.findViewById(R.id.text_diapo);
            if (diapoText != null)
                diapoText.setVisibility(View.INVISIBLE);
        }
        // The larger photo size is preferred, with the smaller one as fallback. If both are empty,
        // the whole header layout is set to GONE, which also collapses its space.
        String mediaUrl = content.getPhotoUrlForSize("686x400");
        if (TextUtils.isEmpty(mediaUrl)) {
            mediaUrl = content.getPhotoUrlForSize("228x140");
        }
        if (TextUtils.isEmpty(mediaUrl)) {
            if (null != layoutImageView) layoutImageView.setVisibility(View.GONE);
        } else {
            if (null != contentImageView) ImageLoader.getInstance().displayImage(mediaUrl, contentImageView);
        }

        // Both follow buttons open the same dialog; the argument is true for the upper button and
        // false for the lower one.
        if (followUpView != null) {
            followUpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchFollowAlertDialog(true);
                }
            });
            followUpView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_story_follow));
        }
        if (followDownView != null) {
            followDownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchFollowAlertDialog(false);
                }
            });
            followDownView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_story_follow));
        }

        // titleText is an inherited field that this class never binds.
        titleText.setText(content.getTitle());

        ((TextView) v.findViewById(R.id.text_chapeau)).setText(Html.fromHtml(content.getDescription()));

        // Inherited helper that fills the extra content info in the same root view.
        loadContentExtraInfoView(v);

        // Switches the screen from the loading state to the filled content.
        showContentView();
    }

    /**
     * Builds a chrome client that swaps the video between nonVideoLayout and videoLayout for full
     * screen. It also hides the WebView progress bar once loading reaches 100.
     */
    private void loadVideoView() {
        View v = this.getView();
        if (v != null) {
            View nonVideoLayout = v.findViewById(R.id.nonVideoLayout);
            ViewGroup videoLayout = (ViewGroup) v.findViewById(R.id.videoLayout);
            VideoEnabledWebChromeClient webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, null, webview) {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Hides the bar through the cached field and also through a fresh lookup of
                    // the same id, in case the field is not bound.
                    if (newProgress >= 100) {
                        if (progressBarWebview != null) {
                            progressBarWebview.setVisibility(View.GONE);
                        }
                        View v = getView();
                        if (v != null) {
                            v.findViewById(R.id.progressbar_webview).setVisibility(View.GONE);
                        }
                    }
                    super.onProgressChanged(view, newProgress);
                }
            };
            // Entering full screen hides the action bar and sets the FULLSCREEN and KEEP_SCREEN_ON
            // window flags. Leaving clears just those two flags with AND NOT, so any other window
            // flags stay as they were.
            webChromeClient.setOnToggledFullscreen( fullscreen -> {
                if (fullscreen) {
                    ((ContentActivity) getActivity()).getSupportActionBar().hide();
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        // LOW_PROFILE dims the system bars during video; this needs API 14.
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    ((ContentActivity) getActivity()).getSupportActionBar().show();
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            });
            webview.setWebChromeClient(webChromeClient);
        }
    }

    /**
     * Order matters: JavaScript is enabled and the chrome client, page client and touch listener
     * are set before loadDataWithBaseURL, so every handler is in place when the page starts
     * loading.
     */
    private void loadWebview() {
        Story story = (Story) content;
        String htmlContent = StoryHtmlGenerator.generateHtmlForStory(story.getContent());
        if (webview.getSettings() != null) {
            webview.getSettings().setJavaScriptEnabled(true);
        }
        loadVideoView();
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Two overloads share the work. The request-based one acts only from Lollipop on,
                // and the String one only below it, so a request is never handled twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final String location = request.getUrl().toString();
                    if (location.contains("http://track.crowdleap.com")) {
                        Uri uri = Uri.parse(location);
                        // Example: pv=3 triggers the scroll, while pv=1 does nothing. A value such
                        // as "abc" fails isDigitsOnly and is skipped before parseInt.
                        final String pv = uri.getQueryParameter("pv");
                        if (!TextUtils.isEmpty(pv)) {
                            if (TextUtils.isDigitsOnly(pv)) {
                                int value = Integer.parseInt(pv);
                                // A "pv" value of 2 or more scrolls the outer ScrollView so the
                                // top of the WebView is at the top of the screen. This runs on a
                                // WebView worker thread, so the scroll is posted to the UI thread.
                                if (value >= 2 && contentView != null && webview != null) {
                                    contentView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((ScrollView) contentView).smoothScrollTo(0, (int) webview.getY());
                                        }
                                    });
                                }
                            }
                        }
                    }

                    // Tracking calls are held back until the smart action has been called
                    if (!callSmart && location.contains("http://track.crowdleap.com")) {
                        // The HTTP method is stored so that callZimbio can replay non-GET calls as
                        // POST.
                        zimbioTrackUrl.add(new Zimbio(location, request.getMethod()));
                        // The WebView gets this small local body instead of the real tracking
                        // response, so the request never reaches the network here; it is replayed
                        // by callZimbio once callSmart is true. From Lollipop on, WebResourceResponse
                        // rejects a StringBufferInputStream, so the body goes as bytes.
                        return new WebResourceResponse("text/css", "UTF-8", new ByteArrayInputStream("alert('!NO!')".getBytes()));
                    }
                }
                // Any request that is not a held-back tracking call gets the default WebView
                // handling.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Below Lollipop the request method is not available, so the entry stores null and
                // callZimbio replays it as GET.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (url.contains("http://track.crowdleap.com")) {
                        Uri uri = Uri.parse(url);
                        final String pv = uri.getQueryParameter("pv");
                        if (!TextUtils.isEmpty(pv)) {
                            if (TextUtils.isDigitsOnly(pv)) {
                                int value = Integer.parseInt(pv);
                                if (value >= 2 && contentView != null && webview != null) {
                                    contentView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((ScrollView) contentView).smoothScrollTo(0, (int) webview.getY());
                                        }
                                    });
                                }
                            }
                        }
                    }

                    if (!callSmart && url.contains("http://track.crowdleap.com")) {
                        zimbioTrackUrl.add(new Zimbio(url, null));
                        // Before Lollipop, WebResourceResponse still accepts a
                        // StringBufferInputStream body.
                        return new WebResourceResponse("text/css", "UTF-8", new StringBufferInputStream("alert('!NO!')"));
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every path returns true, so the WebView never navigates on its own. Each link is
                // either handled here or dropped.
                if (url != null) {
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    boolean isDeepLink = false;
                    // A scheme counts as a deep link when it equals the deep link scheme string
                    // resource of any country.
                    for (CountryEnum country : CountryEnum.values()) {
                        if (getString(country.getDeeplinkSchemeRes()).equals(scheme)) {
                            isDeepLink = true;
                            break;
                        }
                    }
                    // On the sharing host, network=twitter shares text, picture and link, and
                    // network=facebook shares name, description, link and caption. Any other or
                    // missing network is consumed with no action.
                    if (isDeepLink && uri.getHost().equals(getString(R.string.deeplink_host_sharing))) {
                        String network = Uri.parse(url).getQueryParameter("network");
                        if (!TextUtils.isEmpty(network)) {
                            if (network.equals("twitter")) {
                                String text = Uri.parse(url).getQueryParameter("text");
                                String picture = Uri.parse(url).getQueryParameter("picture");
                                String link = Uri.parse(url).getQueryParameter("link");

                                TwitterHelper.shareTwitter(getActivity(), text, picture, link);
                                return true;
                            } else if (network.equals("facebook")) {
                                String name = Uri.parse(url).getQueryParameter("name");
                                String description = Uri.parse(url).getQueryParameter("description");
                                String caption = Uri.parse(url).getQueryParameter("caption");
                                String link = Uri.parse(url).getQueryParameter("link");

                                FacebookAction.putShare(getActivity(), name, description, link, caption);
                                return true;
                            }
                        }
                        return true;
                    } else {
                        String urlString = url.toLowerCase(getResources().getConfiguration().locale);
                        if (urlString.contains("local://")) {
                            String[] splitString = urlString.split("/");
                            int storyId = Integer.valueOf(splitString[splitString.length - 1]);
                            // A new story Content is built with the id and the current story's
                            // country ordinal, then pushed onto the activity's list with an empty
                            // URL pattern.
                            Content content = new Content(0, storyId, ContentEnum.STORY.toString(), StoryFragment.this.content.getCountry().ordinal());

                            String urlPattern = "";
                            ((ContentActivity) getActivity()).pushList(content, urlPattern);

                            GATracker.sendEvent(getActivity(), "story-action", "internal-link-tapped", "articles-from-unknown");

                            return true;
                        } else if (isDeepLink || urlString.contains("http://") || urlString.contains("https://")) {
                            if (urlString.contains("youtube")) return true;
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            getActivity().startActivity(intent);
                            return true;
                        }
                        return true;
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Finishing the page hides the progress bar too, matching the chrome client's 100%
                // check.
                if(progressBarWebview != null) {
                    progressBarWebview.setVisibility(View.GONE);
                }
                View v = getView();
                if (v != null) {
                    v.findViewById(R.id.progressbar_webview).setVisibility(View.GONE);
                }
            }
        });

        loadVideoView();
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a press or drag is on an image link whose target contains "calvifen.com",
                // pager swiping is turned off so the gesture stays with the page. Any other
                // action, such as up or cancel, turns swiping back on.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    WebView.HitTestResult hr = ((WebView) v).getHitTestResult();
                    // Swiping is disabled only when the hit test has a non-null result and extra,
                    // the extra contains the host string, and the hit type is an image inside a
                    // link.
                    if (hr != null && hr.getExtra() != null && hr.getExtra().contains("calvifen.com") && hr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        ((ContentActivity) getActivity()).getViewPager().setSwipeable(false);
                    }
                } else {
                    ((ContentActivity) getActivity()).getViewPager().setSwipeable(true);
                }
                // Returns false so the WebView still gets the touch for its own scrolling and
                // clicks.
                return false;
            }
        });
        // The content URL is the base, so relative links and resources in the generated HTML
        // resolve against the story's page.
        webview.loadDataWithBaseURL(content.getUrl(), htmlContent, "text/html", "utf-8", null);
    }

    /**
     * Replays the queued tracking requests in order on an AsyncTask, using one client per request.
     * A failure is printed and does not stop the loop. The queue is cleared in onPostExecute, and
     * the progress bar is hidden after six seconds whether or not anything was queued.
     */
    private void callZimbio() {
        if (zimbioTrackUrl != null && !zimbioTrackUrl.isEmpty()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    for (Zimbio urlZimbio : zimbioTrackUrl) {
                        // Method choice: a null, empty or "GET" method is replayed as GET, and
                        // anything else as a POST with no body. For example, a pre-Lollipop entry
                        // with a null method becomes a GET.
                        if (!TextUtils.isEmpty(urlZimbio.getMethod()) && !urlZimbio.getMethod().equals("GET")) {
                            HttpPost httppost = new HttpPost(urlZimbio.getUrl());
                            DefaultHttpClient httpclient = new DefaultHttpClient();
                            // Android's DefaultHttpClient uses the system proxy; Apache's needs this.
                            httpclient.setRoutePlanner(new ProxySelectorRoutePlanner(httpclient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
                            try {
                                httpclient.execute(httppost);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The connection manager is shut down after each request, whether
                            // execute succeeded or threw.
                            httpclient.getConnectionManager().shutdown();
                        } else {
                            HttpGet httpget = new HttpGet(urlZimbio.getUrl());
                            DefaultHttpClient httpclient = new DefaultHttpClient();
                            httpclient.setRoutePlanner(new ProxySelectorRoutePlanner(httpclient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
                            try {
                                httpclient.execute(httpget);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            httpclient.getConnectionManager().shutdown();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (zimbioTrackUrl != null) {
                        zimbioTrackUrl.clear();
                    }
                }
            }.execute(null, null, null);
        }

        // The Handler is bound to the calling thread's looper. After 6000 ms it checks that the
        // fragment still has an activity before hiding the bar on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBarWebview != null) {
                                progressBarWebview.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }, 6000);
    }

    /**
     * callSmart is set before the replay, so tracking requests arriving from now on skip the queue
     * while callZimbio sends the ones held back.
     */
    @Override
    protected void onActionCall() {
        super.onActionCall();
        callSmart = true;
        callZimbio();
    }
}
