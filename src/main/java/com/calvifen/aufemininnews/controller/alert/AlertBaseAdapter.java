/*
 * Lists people under letter sections with pinned headers. setPeoplesAdapter splits an incoming
 * list into runs of people whose titles share a first letter, and the count, item, section and
 * position lookups all walk those runs by summing their sizes. Each row shows the person's title
 * and first image, and opens the topic screen when the image area is tapped. Each row also has a
 * follow switch. When Google Play services are available, tapping it flips the favourite flag and
 * stores it through PeopleManager. It then reloads the people list into the application and sends
 * notification information.
 */
package com.calvifen.aufemininnews.controller.alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.AbstractActivity;
import com.calvifen.aufemininnews.controller.topic.TopicActivity;
import com.calvifen.aufemininnews.model.object.AnimateFirstDisplayListener;
import com.calvifen.aufemininnews.model.object.Media;
import com.calvifen.aufemininnews.model.object.People;
import com.calvifen.aufemininnews.model.object.Topic;
import com.calvifen.aufemininnews.model.task.PeopleManager;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.calvifen.aufemininnews.view.AmazingAdapter;
import com.calvifen.common.analytics.ga.GATracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class AlertBaseAdapter extends AmazingAdapter {

    protected ImageLoadingListener animateFirstListener =
            new AnimateFirstDisplayListener();
    /**
     * Sections in display order, each a first letter with its people; section i starts at the flat
     * position equal to the summed sizes of sections 0 to i-1. setPeoplesAdapter replaces the
     * whole list.
     */
    List<Pair<String, List<People>>> all = new ArrayList<Pair<String, List<People>>>();
    protected LayoutInflater inflater;
    /**
     * Follow-state labels built once and reused by every row: green text for followed, gray for to
     * follow.
     */
    private final SpannableString ssFollowed;
    private final SpannableString ssFollow;
    protected Context context;
    private final DisplayImageOptions options;
    /**
     * Creator of common adapter. It initialize default parameter
     *
     * @param context
     */
    public AlertBaseAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);

        String followed = context.getString(R.string.activity_alert_followed);
        String follow = context.getString(R.string.activity_alert_to_follow);

        // Each span covers the whole label, from 0 to its length.
        ForegroundColorSpan followedSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.alert_green));
        ssFollowed = new SpannableString(followed);
        ssFollowed.setSpan(followedSpan, 0, followed.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan followSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.alert_gray));
        ssFollow = new SpannableString(follow);
        ssFollow.setSpan(followSpan, 0, follow.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.context = context;

        // Images are cached in memory and on disk, with placeholders while loading, for a missing
        // URL and on failure; the 1000 ms fade runs only for images fetched from the network, not
        // for those read from the disk or memory cache.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.uil_on_loading)
                .showImageForEmptyUri(R.drawable.uil_on_empty)
                .showImageOnFail(R.drawable.uil_on_fail)
                .displayer(new FadeInBitmapDisplayer(1000, true, false, false))
                .build();
    }

    public int getCount() {
        int res = 0;

        if (all.isEmpty()) {
            return 0;
        }

        // Sum of the section sizes, e.g. sections of 2 and 1 people give 3.
        for (int i = 0; i < all.size(); i++) {
            res += all.get(i).second.size();
        }
        return res;
    }

    /**
     * Finds the section whose range [c, c + size) holds the position and indexes into it. Example:
     * with A=[Anna, Alice] and B=[Bob], position 2 misses A's [0,2), c becomes 2, and it falls in
     * B's [2,3), giving Bob at index 0. Returns null past the end or for a negative position.
     */
    public People getItem(int position) {
        int c = 0;

        for (int i = 0; i < all.size(); i++) {
            if (position >= c && position < c + all.get(i).second.size()) {
                return all.get(i).second.get(position - c);
            }
            c += all.get(i).second.size();
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Only consecutive people with the same upper-cased first letter are merged, so a letter that
     * reappears later starts a new section. Each title must be non-empty, since substring(0, 1)
     * throws otherwise. Example: Anna, alice, Bob gives A=[Anna, alice] and B=[Bob].
     */
    public void setPeoplesAdapter(ArrayList<People> peoples) {

        all = new ArrayList<Pair<String, List<People>>>();

        String previousSection = "";
        ArrayList<People> peoplesForSection = new ArrayList<People>();

        for (People people : peoples) {
            // An empty string means no section has started yet, so the first person sets the
            // letter.
            if (previousSection.isEmpty()) {
                previousSection = people.getTitle().substring(0, 1).toUpperCase();
            }
            if (previousSection.equals(people.getTitle().substring(0, 1).toUpperCase())) {
                peoplesForSection.add(people);
            } else {
                all.add(new Pair<String, List<People>>(previousSection, peoplesForSection));

                previousSection = people.getTitle().substring(0, 1)
                        .toUpperCase();

                peoplesForSection = new ArrayList<People>();
                peoplesForSection.add(people);
            }
        }
        // Closes the last run; an empty input leaves all empty.
        if (!peoplesForSection.isEmpty()) {
            all.add(new Pair<String, List<People>>(
                    previousSection, peoplesForSection));
        }

        // Makes the list query counts again and rebind its rows.
        this.notifyDataSetChanged();
    }

    @Override
    protected void onNextPageRequested(int page) {

    }

    @Override
    protected void bindSectionHeader(View view, int position,
                                     boolean displaySectionHeader) {

        // When the caller asks for a header, the row shows its section letter; otherwise the
        // header is hidden, so a recycled row keeps no stale header.
        if (displaySectionHeader) {
            // surcharger ici pour ajouter les headers de section
            view.findViewById(R.id.header).setVisibility(View.VISIBLE);
            TextView sectionTitle = (TextView) view
                    .findViewById(R.id.title_header);
            sectionTitle.setText(getSections()[getSectionForPosition(position)]);
        } else {
            view.findViewById(R.id.header).setVisibility(View.GONE);
        }
    }

    @Override
    public View getAmazingView(final int position, View convertView,
                               ViewGroup parent) {
        final People people = getItem(position);
        // A fresh holder is made on each call, but it is replaced by the tagged one when the view
        // is recycled.
        ViewHolderEntry holder = new ViewHolderEntry();

        // A view without a ViewHolderEntry tag came from another layout and is inflated anew.
        if (convertView == null
                || !(convertView.getTag() instanceof ViewHolderEntry)) {

            convertView = inflater.inflate(
                    R.layout.fragment_alert_cell,
                    parent, false);

            holder.titlePeople = (TextView) convertView
                    .findViewById(R.id.title_people);

            holder.layoutClickable = (RelativeLayout) convertView
                    .findViewById(R.id.thumbnail);

            holder.imagePeople = (ImageView) convertView
                    .findViewById(R.id.image_people);

            holder.notifiedPeople = (TextSwitcher) convertView
                    .findViewById(R.id.text_switcher_follow);

            // The factory captures the person of the row being inflated, so the views it makes
            // start with that person's icon; each bind below resets the icon of the current view
            // for the row actually shown.
            holder.notifiedPeople.setFactory(new ViewSwitcher.ViewFactory() {
                public View makeView() {
                    TextView tv = new TextView(context);

                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            people.isFavorite() ? R.drawable.icon_suivi : R.drawable
                                    .icon_suivre, 0);
                    tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    tv.setCompoundDrawablePadding(10);

                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    tv.setLayoutParams(lp);
                    return tv;
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderEntry) convertView.getTag();
        }

        // The listener is set on every bind, not only at inflation, so it acts on the person now
        // in the row.
        holder.notifiedPeople.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int status = GooglePlayServicesUtil
                        .isGooglePlayServicesAvailable(context);

                // Without Play services the favourite stays unchanged and the platform error
                // dialog is shown, which requires context to be an Activity.
                if (status != ConnectionResult.SUCCESS) {
                    // Google Play Services is not available.
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
                            status, (Activity) context, 1);
                    dialog.show();
                } else {
                    // Google Play Services is available.
                    boolean favoriteUpdate = !people.isFavorite();

                    // The flag is flipped on the object first, so the label, background and icon
                    // set below all read the new state.
                    people.setFavorite(favoriteUpdate);
                    GATracker.sendEvent(CalvifenApplication.getInstance(),
                            "topic-list-action", favoriteUpdate ? "add-favorite-tapped" : "remove-favorite-tapped", "topic-list");

                    ((TextSwitcher) v).setInAnimation(AnimationUtils
                            .loadAnimation(context, android.R.anim.fade_in));
                    ((TextSwitcher) v).setOutAnimation(AnimationUtils
                            .loadAnimation(context, android.R.anim.fade_out));

                    ((TextSwitcher) v)
                            .setText(favoriteUpdate ? ssFollowed : ssFollow);
                    v.setBackgroundResource(favoriteUpdate ? R.drawable.rounded_textview_green_color : R.drawable.rounded_textview_gray_color);

                    // Update list of peoples in DB, through the manager's own list: the row may
                    // hold an object of an earlier answer that the list no longer contains.
                    PeopleManager.getInstance().setPeopleFavorite(new Topic(people), favoriteUpdate);

                    // The country type needed for the reload comes from an AbstractActivity; with
                    // any other context the favourite is stored, but the application list and
                    // notification information are not refreshed.
                    if (context != null && (context instanceof AbstractActivity)) {
                        PeopleManager.getInstance().getPeoples(new PeopleManager.PeopleLoadTaskListener() {
                            @Override
                            public void onPeopleLoadFinish(ArrayList<People> peoplesAll) {
                                // The reloaded list replaces the application's copy before
                                // sendNotificationInformation runs.
                                CalvifenApplication.getInstance().setPeoples(peoplesAll);

                                ((CalvifenApplication) context.getApplicationContext()).sendNotificationInformation();
                            }
                        }, ((AbstractActivity) context).getCountryType());
                    }

                    // The visible TextView of the switch gets the icon for the new state, after
                    // the text and background were set above.
                    TextView tv = (TextView) ((TextSwitcher) v)
                            .getCurrentView();
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            people.isFavorite() ? R.drawable.icon_suivi : R.drawable
                                    .icon_suivre, 0);
                    tv.setCompoundDrawablePadding(10);
                    tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    tv.setLayoutParams(lp);
                }
            }
        });

        // Html.fromHtml turns markup and entities in the title into text, and String.valueOf drops
        // the styling.
        holder.titlePeople.setText(String.valueOf(Html.fromHtml(people
                .getTitle())));

        ArrayList<Media> medias = people.getListMedia();

        if (medias != null && !medias.isEmpty()) {
            // Only the first media of the person is shown.
            ImageLoader.getInstance().displayImage(people.getListMedia().get(0).getUrl(), holder.imagePeople, options, animateFirstListener);
        } else {
            // No address: cancels a load pending for a recycled view and shows the empty image.
            ImageLoader.getInstance().displayImage(null, holder.imagePeople, options, animateFirstListener);
        }


        // A bind sets the animatedless pair, replacing the platform fades a tap may have set, so
        // those fades apply only to the tap itself.
        holder.notifiedPeople.setInAnimation(AnimationUtils.loadAnimation(
                context, R.anim.fade_in_animatedless));
        holder.notifiedPeople.setOutAnimation(AnimationUtils.loadAnimation(
                context, R.anim.fade_out_animatedless));
        holder.notifiedPeople
                .setText(people.isFavorite() ? ssFollowed : ssFollow);
        holder.notifiedPeople.setBackgroundResource(people.isFavorite() ? R.drawable.rounded_textview_green_color : R.drawable.rounded_textview_gray_color);

        // The current view of the switch is restyled for this row's state, since the factory may
        // have made it for another person.
        TextView tv = (TextView) holder.notifiedPeople.getCurrentView();
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                people.isFavorite() ? R.drawable.icon_suivi : R.drawable.icon_suivre, 0);
        tv.setCompoundDrawablePadding(10);
        holder.notifiedPeople.setForegroundGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);

        // Tapping the image area logs an event and opens TopicActivity with a Topic built from the
        // person.
        holder.layoutClickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GATracker.sendEvent(CalvifenApplication.getInstance(),
                        "topic-list-action", "topic-detail-tapped", "topic-detail");
                Topic topic = new Topic(people);
                new IntentHelper(context, TopicActivity.class)
                        .putTopic(topic)
                        .start(context);
            }
        });

        // The header text is set for every row; bindSectionHeader decides whether the header is
        // visible.
        TextView sectionTitle = (TextView) convertView
                .findViewById(R.id.title_header);
        sectionTitle.setText(getSections()[getSectionForPosition(position)]);

        return convertView;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // With no sections getSections returns an empty array, so the header is left as it is.
        if (!all.isEmpty()) {
            TextView sectionHeader = (TextView) header
                    .findViewById(R.id.title_header);
            sectionHeader
                    .setText(getSections()[getSectionForPosition(position)]);
        }
    }

    /**
     * Clamps the section into range: -1 becomes 0, and 5 with two sections becomes 1. Returns the
     * first flat position of that section, e.g. 2 for section 1 after a section of 2 people. With
     * no sections the clamp yields -1, the loop does not run, and 0 is returned.
     */
    @Override
    public int getPositionForSection(int section) {
        if (section < 0) {
            section = 0;
        }
        if (section >= all.size()) {
            section = all.size() - 1;
        }
        int c = 0;
        for (int i = 0; i < all.size(); i++) {
            if (section == i) {
                return (c);
            }
            c += all.get(i).second.size();
        }
        return 0;
    }

    /**
     * Uses the same range walk as getItem but returns the section index, or -1 when the position
     * lies past every section.
     */
    @Override
    public int getSectionForPosition(int position) {
        int c = 0;
        for (int i = 0; i < all.size(); i++) {
            if (position >= c && position < c + all.get(i).second.size()) {
                return (i);
            }
            c += all.get(i).second.size();
        }
        return -1;
    }

    /**
     * Index i holds the letter of section i, matching the indexes from getSectionForPosition.
     */
    @Override
    public String[] getSections() {
        String[] res = new String[all.size()];
        for (int i = 0; i < all.size(); i++) {
            res[i] = all.get(i).first;
        }
        return res;
    }

    /**
     * Views of one row, stored as the row's tag so a recycled row skips findViewById.
     */
    public static class ViewHolderEntry {
        TextView titlePeople;
        ImageView imagePeople;
        TextSwitcher notifiedPeople;
        RelativeLayout layoutClickable;
    }
}
