/*
 * Displays one piece of content (a story, breve, folder or album) as a page inside
 * ContentActivity's pager, and serves as the base class for the three concrete fragments.
 * newInstance picks the subclass and packs ids into arguments; onCreate unpacks them and starts
 * loading the people list used by the follow dialog. loadContent asks a ContentManager for the
 * item, and onContentManagerFinish stores it and calls the loadContentView hook. Subclasses build
 * their layout there with loadPageView, which then fills author, date and topics and requests the
 * see-also list for the first topic. The lifecycle methods cancel the pending request, toggle
 * action readiness and release the two ad banners.
 */
package com.calvifen.aufemininnews.controller.content;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.AbstractFragment;
import com.calvifen.aufemininnews.controller.topic.TopicActivity;
import com.calvifen.aufemininnews.model.ContentDB;
import com.calvifen.aufemininnews.model.UrlGenerator;
import com.calvifen.aufemininnews.model.enums.ContentEnum;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.model.object.Page;
import com.calvifen.aufemininnews.model.object.People;
import com.calvifen.aufemininnews.model.object.Topic;
import com.calvifen.aufemininnews.model.task.ContentManager;
import com.calvifen.aufemininnews.model.task.ContentsJsonRequest;
import com.calvifen.aufemininnews.model.task.PeopleManager;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.aufemininnews.util.FlowTextHelper;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.calvifen.aufemininnews.util.TypeFaceHelper;
import com.calvifen.aufemininnews.view.PredicateLayout;
import com.calvifen.common.analytics.ga.GATracker;
import com.calvifen.common.request.VolleyManager;
import com.calvifen.common.smart.object.SmartAdViewReference;
import com.calvifen.common.smart.object.SmartInfo;
import com.calvifen.common.util.DimensionConverter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.smartadserver.android.library.SASBannerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Abstract content fragment
 */
public abstract class ContentFragment extends AbstractFragment implements ContentManager.ContentManagerListener {

    /**
     * Created only in loadContent; onPause and onActionCall check it for null because it does not
     * exist before loading starts.
     */
    protected ContentManager contentManager;
    /**
     * Filled asynchronously by the PeopleManager callback in onCreate; launchFollowAlertDialog
     * does nothing while it is still null.
     */
    protected ArrayList<People> peoples;
    /**
     * Null until onContentManagerFinish; isFillActionCondition and getSmartViewReferences test it,
     * while the view and analytics helpers assume it is already set.
     */
    protected Content content;
    /**
     * Stays 0 when no arguments are given; its string form is both the request tag in loadContent
     * and the cancel tag in onPause.
     */
    protected int contentId = 0;
    private int origineId = 0;

    /**
     * Not assigned in this class; loadSeeAlsoView makes it visible and appends one card per
     * related item to it.
     */
    protected LinearLayout seeAlsoView;
    /**
     * Looked up in onViewCreated only when still null, so a value a subclass assigned earlier is
     * kept.
     */
    protected TextView titleText;

    /**
     * Found in initSmartElement, offered to the ad logic through getSmartViewReferences and
     * destroyed in onDestroy.
     */
    private SASBannerView bannerCenter;
    private SASBannerView bannerTop;

    /**
     * Index of this page in the activity's ViewPager; isFillActionCondition compares it with the
     * current item.
     */
    protected int positionFragmentInPager;


    /**
     * Chooses the subclass from the content type: BREVE and STORY give StoryFragment, DOSSIER
     * gives FolderFragment, ALBUM and ALBUM_V2 give AlbumFragment. The Bundle keys written here
     * must match those read back in onCreate.
     */
    public static ContentFragment newInstance(int contentId, int idOrigine,
                                              int positionFragmentInPager,
                                              ContentEnum contentType, CountryEnum countryType) {
        ContentFragment fragment = null;

        switch (contentType) {

            case BREVE:
            case STORY:
                fragment = new StoryFragment();
                break;

            case DOSSIER:
                fragment = new FolderFragment();
                break;

            case ALBUM_V2:
            case ALBUM:
                fragment = new AlbumFragment();
                break;
        }

        // Any other ContentEnum constant leaves fragment null, so callers get null and must handle
        // it.
        if (fragment == null) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("position_in_pager", positionFragmentInPager);
        bundle.putInt("content_id", contentId);
        bundle.putInt("origine_id", idOrigine);
        // The country is stored as its ordinal and restored with CountryEnum.values() in onCreate,
        // so the enum's order must stay stable.
        bundle.putInt("country_ordinal", countryType.ordinal());

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Uses R.string.activity_home_post_time as the format for items older than a week.
     */
    public static String calculDateDifference(Context context, Content content) {
        return calculDateDifference(context, content, R.string.activity_home_post_time);
    }

    /**
     *
     * @param resStringTooOld string resource used for contents older than a week.
     *             It must have exactly one argument for a date( post time )
     */
    public static String calculDateDifference(Context context, Content content, @StringRes int resStringTooOld) {
        // Remains null when the publish date is missing or zero, and callers then display null.
        String postTime = null;

        if (content.getPublished() != null && content.getPublished().getTimeInMillis() != 0) {
            long now = Calendar.getInstance().getTimeInMillis();
            long publishedTime = content.getPublished().getTimeInMillis();
            // Milliseconds are truncated to whole seconds; Math.abs turns a publish time in the
            // future into a positive age instead of a negative one.
            long timeDifference = Math.abs((now - publishedTime) / 1000);
            String timeString = "";

            // Under a minute, with the singular word for 0 or 1 second. Example: 45 gives "45"
            // plus the plural seconds word.
            if (timeDifference < 60) {
                timeString = timeDifference + " " +
                        context.getString((timeDifference <= 1) ? R.string.activity_content_publish_second : R.string.activity_content_publish_seconds);
                postTime = String.format(context.getString(R.string.activity_content_post_time), timeString);
            } else if (timeDifference < 3600) {
                timeString = (timeDifference / 60) + " " +
                        context.getString(((timeDifference / 60) <= 1) ? R.string.activity_content_publish_minute : R.string.activity_content_publish_minutes);
                postTime = String.format(context.getString(R.string.activity_content_post_time), timeString);
            } else if (timeDifference < 3600 * 24) {
                timeString = (timeDifference / 3600) + " " +
                        context.getString(((timeDifference / 3600) <= 1) ? R.string.activity_content_publish_hour : R.string.activity_content_publish_hours);
                postTime = String.format(context.getString(R.string.activity_content_post_time), timeString);
            } else if (timeDifference < 3600 * 24 * 7) {
                // Only for Poland, a single day is shown without a number
                if (CountryHelper.getCurrentCountry() == CountryEnum.PL && timeDifference / (3600 * 24) <= 1) {
                    // The post-time format is filled with an empty string and the singular day
                    // word is appended after it.
                    postTime = String.format(context.getString(R.string.activity_content_post_time), "") + " " + context.getString(R.string.activity_content_publish_day);
                } else {

                    timeString = (timeDifference / (3600 * 24)) + " " +
                            context.getString(((timeDifference / (3600 * 24)) <= 1) ? R.string.activity_content_publish_day : R.string.activity_content_publish_days);
                    postTime = String.format(context.getString(R.string.activity_content_post_time), timeString);
                }
            } else {
                // Beyond a week the absolute date is shown as day, abbreviated month and year,
                // using the locale of the app's resources.
                SimpleDateFormat formatter = new SimpleDateFormat("d MMM y", context.getResources().getConfiguration().locale);
                Date date = content.getPublished().getTime();
                String dateString = formatter.format(date);

                // resStringTooOld must contain exactly one string placeholder, which receives the
                // formatted date.
                postTime = String.format(context.getString(resStringTooOld), dateString);
            }
        }

        return postTime;
    }

    /**
     * Restores the ids, country and pager position from the arguments, then starts the people
     * load. countryType must be set first because it is passed to the people request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            contentId = bundle.getInt("content_id", 0);
            origineId = bundle.getInt("origine_id", 0);
            // No default is given here, so a missing key gives ordinal 0, the first CountryEnum
            // constant.
            countryType = CountryEnum.values()[bundle.getInt("country_ordinal")];
            positionFragmentInPager = bundle.getInt("position_in_pager", 0);
        }

        // The callback replaces the whole peoples list; until it runs, the follow dialog cannot
        // open.
        PeopleManager.getInstance().getPeoples(new PeopleManager.PeopleLoadTaskListener() {
            @Override
            public void onPeopleLoadFinish(ArrayList<People> peoplesAll) {
                ContentFragment.this.peoples = peoplesAll;
            }
        }, countryType);
    }

    /**
     * Applies the custom font to the title and to the see-also heading of the inflated layout.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (view != null) {
            if (titleText == null) {
                titleText = (TextView) view.findViewById(R.id.text_title);
            }

            if (titleText != null) {
                TypeFaceHelper.setCustomFont(getActivity(), titleText);
            }

            // Unlike the title, this view is not checked for null, so every subclass layout needs
            // R.id.text_see_also.
            TextView seeAlsoText = (TextView) view.findViewById(R.id.text_see_also);
            TypeFaceHelper.setCustomFont(getActivity(), seeAlsoText);
        }
    }

    /**
     * Pairs with setActionReady(false) in onPause, so only a resumed fragment is marked ready.
     */
    @Override
    public void onResume() {
        super.onResume();
        setActionReady(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels the content request by the same contentId tag that loadContent used, so a late
        // response is not delivered to a paused page.
        if (contentManager != null) {
            contentManager.cancelRequest(String.valueOf(contentId));
        }

        setActionReady(false);
    }

    @Override
    public void onDestroy() {
        // Releases both ad banners when the fragment is destroyed; either may be null if
        // initSmartElement never found it.
        super.onDestroy();

        if (bannerTop != null) {
            bannerTop.onDestroy();
        }
        if (bannerCenter != null) {
            bannerCenter.onDestroy();
        }
    }

    /**
     * Empty hook that onContentManagerFinish calls once content is available; subclasses override
     * it to build their views.
     */
    protected void loadContentView() {
    }

    /**
     * Fills the author line, the full publish date and the topic chips of a page view; content
     * must already be loaded.
     */
    protected void loadContentExtraInfoView(View view) {
        if (view != null) {
            TextView textAuthor = (TextView) view.findViewById(R.id.text_author);
            // An empty or null author hides the line instead of showing the format with a blank
            // name.
            if (TextUtils.isEmpty(content.getAuthor())) {
                textAuthor.setVisibility(View.GONE);
            } else {
                textAuthor.setVisibility(View.VISIBLE);
                textAuthor.setText(String.format(getString(R.string.activity_content_post_author), content.getAuthor()));
            }
            String dateString = "";
            // Uses the same rule as calculDateDifference: a null or zero timestamp leaves the date
            // text empty.
            if (content.getPublished() != null && content.getPublished().getTimeInMillis() != 0) {
                // No locale is passed, so month names follow the default locale. Pattern letter H
                // counts hours 0–23, so a post at 00:05 prints as 0:05.
                SimpleDateFormat formatter = new SimpleDateFormat("d MMMM y H:mm");
                Date date = content.getPublished().getTime();
                dateString = formatter.format(date);
                dateString = String.format(getString(R.string.activity_content_post_author_date), dateString);
            }
            TextView textDate = (TextView) view.findViewById(R.id.text_author_date);
            textDate.setText(dateString);

            PredicateLayout grid = (PredicateLayout) view.findViewById(R.id.layout_topics);

            // Without topics, every follow control and the topic grid are hidden, and no see-also
            // request is made because loadSeeAlso needs a first topic.
            if (content.getTopics() == null || content.getTopics().isEmpty()) {

                View follow = view.findViewById(R.id.text_follow);
                View followDownLayout = view.findViewById(R.id.layout_follow_down);
                if (followDownLayout != null) {
                    followDownLayout.setVisibility(View.GONE);
                }
                View followLayout = view.findViewById(R.id.layout_follow);
                if (follow != null) {
                    follow.setVisibility(View.GONE);
                }

                if (followLayout != null) {
                    followLayout.setVisibility(View.GONE);
                }
                grid.setVisibility(View.GONE);
            } else {

                // If the article has topics, then insert seeAlso Layout after Topics
                grid.setVisibility(View.VISIBLE);
                // Each topic becomes a "# name" chip that opens the topic screen; chips are
                // appended to whatever the grid already holds.
                for (final Topic topic : content.getTopics()) {

                    TextView topicText = (TextView) View.inflate(getActivity(), R.layout.fragment_content_story_topic, null);
                    topicText.setText("#" + " " + topic.getName());
                    topicText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startTopicActivity(topic);

                        }
                    });
                    grid.addView(topicText);
                }
                // Called only on this branch, since loadSeeAlso reads element 0 of the topic list.
                loadSeeAlso();
            }
        }

    }

    /**
     * Load parent Seealso txt and view
     *
     * @param seeAlsoStories contents to show in the see-also layout
     */
    private void loadSeeAlsoView(ArrayList<Content> seeAlsoStories) {

        // An empty list leaves the container's visibility as it was, so the section stays hidden
        // unless something has shown it.
        if (!seeAlsoStories.isEmpty()) {
            seeAlsoView.setVisibility(View.VISIBLE);
        }

        for (final Content seeAlso : seeAlsoStories) {

            // Only BREVE, STORY and DOSSIER items get a card; ALBUM and any other type are
            // skipped.
            switch (seeAlso.getContentType()) {
                case BREVE:
                case STORY:
                case DOSSIER:
                    // The response arrives asynchronously, so the fragment may already be
                    // detached; in that case no card is built.
                    if (getActivity() != null) {
                        View viewSeeAlso = View.inflate(getActivity(), R.layout.fragment_content_see_also, null);

                        if (viewSeeAlso != null) {
                            // Prefers the small 228x140 image and falls back to 686x400 when the
                            // small size has no URL.
                            String urlImage = seeAlso.getPhotoUrlForSize("228x140");
                            if (TextUtils.isEmpty(urlImage)) {

                                urlImage = seeAlso.getPhotoUrlForSize("686x400");
                            }

                            ImageView imageDescription = (ImageView) viewSeeAlso.findViewById(R.id.image_overlay_description);

                            if (imageDescription != null) {
                                // Folder cards show the folder icon; story and breve cards hide
                                // the overlay.
                                switch (seeAlso.getContentType()) {
                                    case DOSSIER:

                                        imageDescription.setVisibility(View.VISIBLE);
                                        imageDescription.setImageResource(R.drawable.icon_dossier);

                                        break;
                                    case ALBUM:
                                    case ALBUM_V2:
                                        imageDescription.setVisibility(View.VISIBLE);
                                        imageDescription.setImageResource(R.drawable.icon_albums);
                                        break;

                                    default:
                                        imageDescription.setVisibility(View.GONE);
                                }
                            }

                            ImageView imageView = (ImageView) viewSeeAlso.findViewById(R.id.image_content);
                            ImageLoader.getInstance().displayImage(urlImage, imageView);

                            TextView descriptionText = (TextView) viewSeeAlso.findViewById(R.id.text_title);
                            descriptionText.setText(seeAlso.getTitle());

                            TypeFaceHelper.setCustomFont(getActivity(), (TextView) viewSeeAlso.findViewById(R.id.text_title));

                            String dateString = "";
                            if (seeAlso.getPublished() != null && seeAlso.getPublished().getTimeInMillis() != 0) {
                                // No locale is passed, so month names follow the default locale
                                // rather than the resource locale.
                                SimpleDateFormat formatter = new SimpleDateFormat("d MMM y");
                                Date date = seeAlso.getPublished().getTime();
                                dateString = formatter.format(date);

                                dateString = String.format(getString(R.string.activity_home_time), dateString);
                            }

                            TextView textDate = (TextView) viewSeeAlso.findViewById(R.id.text_date);
                            textDate.setText(dateString);

                            // The cast assumes the host activity is ContentActivity; the tapped
                            // item is pushed there rather than opened in this fragment.
                            viewSeeAlso.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    ((ContentActivity) getActivity()).pushList(seeAlso, null);
                                }
                            });

                            TextView textShare = (TextView) viewSeeAlso.findViewById(R.id.text_share);
                            if (textShare != null) {
                                int shareCount = seeAlso.getShareCount();
                                // A count of 0 hides the label, exactly 1 uses the singular
                                // string, and every other value (negatives included) uses the
                                // plural string.
                                if (shareCount == 0) {
                                    textShare.setVisibility(View.GONE);
                                } else if (shareCount == 1) {
                                    textShare.setText(String.format(getString(R.string.activity_home_share), seeAlso.getShareCount()));
                                    textShare.setVisibility(View.VISIBLE);
                                } else {
                                    textShare.setText(String.format(getString(R.string.activity_home_shares), seeAlso.getShareCount()));
                                    textShare.setVisibility(View.VISIBLE);
                                }
                            }
                            seeAlsoView.addView(viewSeeAlso);
                        }
                    }
                    break;
                case ALBUM:
                    break;
            }
        }
    }


    /**
     * Logs the tap before opening the topic screen; StoryFragment reports "story-action" and every
     * other subclass, albums included, reports "dossier-action".
     */
    private void startTopicActivity(Topic topic) {
        String eventLabel;

        if (this instanceof StoryFragment) {
            eventLabel = "story-action";
        } else {
            eventLabel = "dossier-action";
        }
        GATracker.sendEvent(CalvifenApplication.getInstance(), eventLabel, "topic-associated-tapped", "topic-detail");

        new IntentHelper(getActivity(), TopicActivity.class).putTopic(topic).start(getActivity());
    }

    /**
     * topButton tells which of the two follow buttons was tapped and only changes the analytics
     * label. Nothing happens until content, its topics and the people list are all loaded.
     */
    protected void launchFollowAlertDialog(boolean topButton) {
        if (content != null && content.getTopics() != null && peoples != null) {
            String eventLabel = "";
            if (topButton) {
                eventLabel = "follow-button-up-tapped";
            } else {
                eventLabel = "follow-button-down-tapped";
            }
            String eventAction = "";
            if (this instanceof StoryFragment) {
                eventAction = "story-action";
            } else {
                eventAction = "dossier-action";
            }

            GATracker.sendEvent(CalvifenApplication.getInstance(), eventAction, eventLabel, getScreen());

            if (getActivity() != null) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.prune_title));
                String title = getString(R.string.activity_content_follow_title);
                SpannableString ssTitle = new SpannableString(title);
                ssTitle.setSpan(foregroundColorSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.setTitle(ssTitle);
                builder.setIcon(R.drawable.icon_alerte_popup);
                View scrollView = View.inflate(getActivity(), R.layout.fragment_content_alert_dialog_follow, null);

                if (scrollView != null) {

                    LinearLayout layoutFollow = (LinearLayout) scrollView.findViewById(R.id.layout_follow);

                    ((TextView) layoutFollow.findViewById(R.id.text_description)).setTextColor(getResources().getColor((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? R.color.text_fake_black : android.R.color.white));

                    // A 1 dp divider goes above the first checkbox.
                    View divider = View.inflate(getActivity(), R.layout.fragment_content_alert_dialog_divider, null);
                    divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionConverter.dpToPx(getActivity(), 1)));
                    layoutFollow.addView(divider);

                    // One checkbox per topic, checked when the people entry with the same id
                    // (compared as strings) is a favorite; the inner loop stops at the first
                    // match.
                    for (final Topic topic : content.getTopics()) {
                        CheckBox checkbox = (CheckBox) View.inflate(getActivity(), R.layout.fragment_content_alert_dialog_checkbox, null);

                        for (People people : peoples) {
                            if (String.valueOf(topic.getId()).equals(people.getId())) {
                                if (people.isFavorite()) {
                                    checkbox.setChecked(true);
                                }
                                break;
                            }
                        }

                        // The listener is attached after setChecked, so the initial state does not
                        // call setPeopleFavorite; each later toggle is saved at once, not on the
                        // save button.
                        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton checkbox, boolean checked) {

                                PeopleManager.getInstance().setPeopleFavorite(topic, checked);
                            }
                        });

                        checkbox.setText(topic.getName());
                        checkbox.setTextColor(getResources().getColor((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? R.color.text_fake_black : android.R.color.white));


                        layoutFollow.addView(checkbox);

                        // Dividers go between checkboxes but not after the last one; indexOf finds
                        // the first equal topic.
                        if (content.getTopics().indexOf(topic) != content.getTopics().size() - 1) {

                            divider = View.inflate(getActivity(), R.layout.fragment_content_alert_dialog_divider, null);
                            divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionConverter.dpToPx(getActivity(), 1)));
                            layoutFollow.addView(divider);
                        }
                    }
                }

                builder.setView(scrollView);

                // Favorites are already stored by the checkbox listeners, so this button only
                // sends the notification information.
                builder.setPositiveButton(R.string.activity_content_follow_save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        CalvifenApplication.getInstance().sendNotificationInformation();
                    }
                });

                // The dialog is shown before it is styled, because getButton and findViewById on
                // the dialog only return views once it has been created.
                AlertDialog alert = builder.create();
                alert.show();

                // Each platform divider is looked up by name in its own try block, so a missing
                // view in one lookup does not skip the other.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    try {
                        int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
                        View divider = alert.findViewById(dividerId);
                        divider.setBackgroundColor(getResources().getColor(R.color.prune_title));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        int dividerId = getResources().getIdentifier("android:id/titleDividerTop", null, null);
                        View divider = alert.findViewById(dividerId);
                        divider.setBackgroundColor(getResources().getColor(R.color.prune_title));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);

                if (positiveButton != null) {
                    positiveButton.setTextColor(Color.WHITE);
                    positiveButton.setBackgroundColor(getResources().getColor(R.color.home_actionbar));
                }
            }
        }
    }

    /**
     * Builds the shared parts of a page: title, a floated image sized against the screen, follow
     * buttons, the relative date and the extra info. titleText and content must be set before
     * calling.
     */
    protected void loadPageView(Page page, View pageView) {

        if (!TextUtils.isEmpty(content.getTitle())) {
            titleText.setText(content.getTitle());
            titleText.setVisibility(View.VISIBLE);
        }

        ImageView iv = (ImageView) pageView.findViewById(R.id.image_page);
        // Width and height arrive as strings and can be the literal "null"; any other non-numeric
        // value makes Integer.valueOf throw.
        if (!TextUtils.isEmpty(page.getHeight()) &&
                !TextUtils.isEmpty(page.getWidth()) &&
                !page.getWidth().equals("null") &&
                !page.getHeight().equals("null")) {


            // The image is capped at 1/2.5 of the display width, keeping its aspect ratio.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int widthDisplay = display.getWidth();
            int widthImage = Math.round(DimensionConverter.dpToPx(getActivity(), Integer.valueOf(page.getWidth())));
            int heightImage = Math.round(DimensionConverter.dpToPx(getActivity(), Integer.valueOf(page.getHeight())));

            int widthFinal = widthImage;
            int heightFinal = heightImage;

            // Example: display 1080 px, 300 dp at density 3 gives 900 px, over the 432 px cap, so
            // width becomes 432 and a 600 px height becomes 600 * 432 / 900 = 288.
            if (widthImage > Math.round(widthDisplay / 2.5f)) {
                widthFinal = Math.round(widthDisplay / 2.5f);
                heightFinal = Math.round(heightImage * (widthDisplay / 2.5f) / widthImage);
            }

            ImageLoader.getInstance().displayImage(page.getImageurl(), iv);
            iv.getLayoutParams().width = widthFinal;
            iv.getLayoutParams().height = heightFinal;

            // Adds a 5 dp gap so the flowed text does not touch the image.
            widthFinal += DimensionConverter.dpToPx(getActivity(), 5);


            FlowTextHelper.tryFlowText(getActivity(), page, (TextView) pageView.findViewById(R.id.text_content), widthFinal, heightFinal);

        } else {
            // Without usable dimensions the text flows at full width (0, 0) and the image view is
            // hidden.
            FlowTextHelper.tryFlowText(getActivity(), page, (TextView) pageView.findViewById(R.id.text_content), 0, 0);
            iv.setVisibility(View.GONE);
        }

        pageView.findViewById(R.id.text_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                launchFollowAlertDialog(true);
            }
        });
        pageView.findViewById(R.id.text_follow_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                launchFollowAlertDialog(false);
            }
        });

        pageView.findViewById(R.id.text_follow).setBackgroundDrawable(getResources().getDrawable(R.drawable.background_story_follow));
        pageView.findViewById(R.id.text_follow_down).setBackgroundDrawable(getResources().getDrawable(R.drawable.background_story_follow));

        // calculDateDifference returns null for a missing or zero date, which leaves this view
        // without text.
        String dateText = calculDateDifference(getActivity(), content);
        TextView textDate = (TextView) pageView.findViewById(R.id.text_date);
        textDate.setText(dateText);

        loadContentExtraInfoView(pageView);

        showContentView();
    }

    /**
     * Shows the loading view and fetches the content through a ContentManager whose type follows
     * the subclass. AlbumFragment always asks for ALBUM, even for ALBUM_V2 items. The result comes
     * back through onContentManagerFinish because this fragment is the listener.
     */
    protected void loadContent() {
        showLoadingView();

        if (this instanceof StoryFragment) {
            contentManager = new ContentManager(contentId, origineId, ContentEnum.STORY, countryType);
        } else if (this instanceof FolderFragment) {
            contentManager = new ContentManager(contentId, origineId, ContentEnum.DOSSIER, countryType);
        } else if (this instanceof AlbumFragment) {
            contentManager = new ContentManager(contentId, origineId, ContentEnum.ALBUM, countryType);
        }

        contentManager.getContents(this, String.valueOf(contentId));
    }

    /**
     * Request the see-also contents of the first topic and show them
     */
    private void loadSeeAlso() {
        // Requests related contents for the first topic, passing the current content id and
        // country. No error listener is given, so on failure nothing is shown.
        ContentsJsonRequest contentsRequest = new ContentsJsonRequest(Request.Method.GET, UrlGenerator.getSeeAlso(String.valueOf(content.getTopics().get(0).getId()), content.getId(), countryType), null, new Response.Listener<ArrayList<Content>>() {
            @Override
            public void onResponse(ArrayList<Content> response) {

                // Removes the current article from the results (by equals) so it does not
                // recommend itself.
                response.remove(content);
                loadSeeAlsoView(response);

            }
        }, null, content.getCountry());

        VolleyManager.getInstance(CalvifenApplication.getInstance()).addToRequestQueue(contentsRequest, true);
    }

    /**
     * Stores the loaded content before calling the hook, since loadContentView and everything it
     * calls read the field.
     */
    @Override
    public void onContentManagerFinish(Content content) {
        this.content = content;

        loadContentView();
    }

    /**
     * True only when content and its ad info are loaded, the fragment is attached and this page is
     * the pager's current item, so neighbouring pages kept alive by the pager do not qualify.
     */
    @Override
    protected boolean isFillActionCondition() {

        return content != null
                && content.getSmart() != null
                && getActivity() != null
                && positionFragmentInPager == ((ContentActivity) getActivity()).getViewPager().getCurrentItem();
    }

    /**
     * Reads the ad info from content without a null check.
     */
    @Override
    public SmartInfo getSmartInfo() {

        return content.getSmart();
    }

    /**
     * Updates the activity's share intent for this item, stamps the viewing time, and stores the
     * item and its update time only when a ContentManager exists. It then sends the custom
     * dimensions for this screen.
     */
    @Override
    protected void onActionCall() {
        // Update share intent
        if (getActivity() != null) {
            ((ContentActivity) getActivity()).setDefaultShareIntent(content.getUrl(), content.getTitle(), content.getShareCount(), content.getContentType());
        }
        content.setHistoricTime(System.currentTimeMillis());

        if (this.contentManager != null) {
            ContentDB.insertContent(content);

            contentManager.saveTimeUpdate(content);
        }

        GATracker.sendCustomDimension(getActivity(), getScreen(), getCustomDimensions());
    }

    @Override
    public SmartAdViewReference[] getSmartViewReferences() {
        // The top reference is built whenever ad info exists, even if bannerTop was not found; the
        // center one only when bannerCenter exists. Without ad info the array is empty.
        SmartAdViewReference[] refs;

        if (content != null && content.getSmart() != null) {

            SmartAdViewReference centerRef;
            SmartAdViewReference topRef = new SmartAdViewReference(bannerTop, this.getSmartInfo().getFormatTop());

            if (bannerCenter != null) {

                centerRef = new SmartAdViewReference(bannerCenter, this.getSmartInfo().getFormatCenter());
                refs = new SmartAdViewReference[]{topRef, centerRef};
            } else {
                refs = new SmartAdViewReference[]{topRef};
            }
        } else {
            refs = new SmartAdViewReference[]{};
        }

        return refs;
    }

    /**
     * Finds both banners in the given view and gives each its parent as expand container and the
     * app's location. The parent cast requires a FrameLayout around each banner.
     */
    protected void initSmartElement(View view) {

        bannerCenter = (SASBannerView) view.findViewById(R.id.banner_center);
        if (bannerCenter != null) {

            if (bannerCenter.getParent() != null) {

                bannerCenter.setExpandParentContainer((FrameLayout) bannerCenter.getParent());
            }
            bannerCenter.setLocation(CalvifenApplication.getInstance().getLocation());
        }

        bannerTop = (SASBannerView) view.findViewById(R.id.banner_top);
        if (bannerTop != null) {

            if (bannerTop.getParent() != null) {

                bannerTop.setExpandParentContainer((FrameLayout) bannerTop.getParent());
            }
            bannerTop.setLocation(CalvifenApplication.getInstance().getLocation());
        }
    }

    /**
     * Dimension 3 holds title and id as "Title(123)", and dimension 4 holds the content type name.
     */
    public SparseArray<String> getCustomDimensions() {
        SparseArray<String> customDimensions = new SparseArray<String>();

        customDimensions.put(3, content.getTitle() + "(" + content.getId() + ")");
        customDimensions.put(4, content.getContentType().toString());

        return customDimensions;
    }

    /**
     * Builds the analytics screen name from the lowercased section name, for example section
     * "Mode" gives "articles-from-mode"; content and its section must be set.
     */
    public String getScreen() {

        return "articles-from-" + content.getSection().getName().toLowerCase();
    }
}
