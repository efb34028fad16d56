/*
 * Shows the list of contents for one topic in a TopicFragment and lets the user follow or unfollow
 * that topic from the options menu. The topic comes either from intent extras or, on a deeplink,
 * from onDeeplinkReceive, which knows only its id. In the deeplink case the fragment later passes
 * the full topic back through setTopic. The follow title depends on two events that can arrive in
 * either order: the people list from PeopleManager and the inflated menu. Both paths run the same
 * id lookup, so whichever comes second sets the title. Each follow change is confirmed by the
 * fading message in animateToast.
 */
package com.calvifen.aufemininnews.controller.topic;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.AbstractActivity;
import com.calvifen.aufemininnews.controller.alert.AlertActivity;
import com.calvifen.aufemininnews.model.UrlGenerator;
import com.calvifen.aufemininnews.model.object.People;
import com.calvifen.aufemininnews.model.object.Topic;
import com.calvifen.aufemininnews.model.task.PeopleManager;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.calvifen.common.analytics.ga.GATracker;
import com.calvifen.common.aufcommon.deeplink.DeeplinkListener;

import java.util.ArrayList;

public class TopicActivity extends AbstractActivity implements DeeplinkListener {

    /**
     * List of all {@link People} from PeopleManager
     */
    private ArrayList<People> peoples;
    /**
     * The follow menu item
     */
    private MenuItem itemFollow;
    /**
     * The current topic to display
     */
    private Topic topic;
    /**
     * Toast for notify user when he follow/unfollow
     */
    private TextView toast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Layout
        setContentView(R.layout.activity_contents_list);

        toast = (TextView) findViewById(R.id.text_toast);

        IntentHelper ih = new IntentHelper(getIntent());

        // Deeplinked starts and intents without extras carry no topic, so the app name serves as
        // the title until setTopic supplies the topic's own name.
        if (fromDeeplink || !ih.hasExtras()) {
            setTitle(R.string.app_name);
        } else {
            topic = ih.getTopic();
            setTitle(topic.getName());
        }

        //Manage fragments
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment gets the topics URL built from the topic id and country, plus
        // "topic-detail" as its screen name; replace swaps out any fragment already in the
        // container.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        //Create fragment and replace in container
        TopicFragment frag = (TopicFragment) TopicFragment.newInstance(UrlGenerator.getTopics(topic.getId(), countryType), "topic-detail", countryType);
        fragmentTransaction.replace(R.id.fragment_contents_list, frag);
        fragmentTransaction.commit();

        //load people (if is favorite or not -> required to display follow/unfollow
        PeopleManager.getInstance().getPeoples(new PeopleManager.PeopleLoadTaskListener() {

            @Override
            public void onPeopleLoadFinish(ArrayList<People> peoplesAll) {
                // The list is kept so onCreateOptionsMenu can use it if the menu is built later.
                // The title is set here only when the menu already exists.
                peoples = peoplesAll;
                if (itemFollow != null & peoples != null) {
                    for (People people : peoples) {
                        // People ids are strings, so the topic's int id is compared through
                        // String.valueOf; for example, topic 42 matches the People whose id is
                        // "42".
                        if (people.getId().equals(String.valueOf(topic.getId()))) {
                            itemFollow.setTitle(people.isFavorite() ?
                                    R.string.activity_topic_unfollow :
                                    R.string.activity_topic_follow);
                        }
                    }
                }
            }
        }, countryType);
    }
    /*
     *
     * OPTION MENU
     *
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.topic_menu_item, menu);
        // itemFollow is kept so the people listener and later taps can retitle it. If the people
        // list has not arrived yet, the title stays as inflated until the listener runs.
        itemFollow = menu.findItem(R.id.follow);
        if (peoples != null) {
            for (People people : peoples) {
                if (people.getId().equals(String.valueOf(topic.getId()))) {
                    itemFollow.setTitle(people.isFavorite() ?
                            R.string.activity_topic_unfollow :
                            R.string.activity_topic_follow);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Follow toggles the favourite state of the People that matches the topic, or adds the topic
     * as a favourite when none matches. A tap before the people list has loaded changes nothing
     * but is still reported as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.follow:
                if (peoples != null) {
                        boolean foundPeople= false;
                        for (People people : peoples) {
                        if (people.getId().equals(String.valueOf(topic.getId()))) {
                            // The new state is the inverse of the current one; for example, a
                            // followed topic gives false, which sends "remove-favorite-tapped" and
                            // unfollows.
                            boolean favoriteUpdate = !people.isFavorite();
    	                	GATracker.sendEvent(CalvifenApplication.getInstance(), "topic-detail-action", favoriteUpdate ? "add-favorite-tapped" : "remove-favorite-tapped", "topic-detail");
                            PeopleManager.getInstance().setPeopleFavorite(topic,favoriteUpdate);

                            // Title and message read people.isFavorite() again after
                            // setPeopleFavorite, so they show whatever state that call leaves on
                            // this object.
                            itemFollow.setTitle(people.isFavorite() ?
                                    R.string.activity_topic_unfollow :
                                    R.string.activity_topic_follow);
    	                    CalvifenApplication.getInstance().sendNotificationInformation();

                            foundPeople = true;
                              animateToast(String.format(getString(people.isFavorite() ?
                                    R.string.activity_topic_you_now_follow :
                                    R.string.activity_topic_you_now_unfollow), topic.getName()));
                            // Stops at the first match, so duplicate ids toggle only once.
                            break;
                        }
                    }

                    // With no matching People the topic is not yet known as a favourite, so the
                    // tap always counts as a follow.
                    if(!foundPeople){
                        PeopleManager.getInstance().setPeopleFavorite(topic, true);
                        animateToast(String.format(getString(R.string.activity_topic_you_now_follow), topic.getName()));
                        itemFollow.setTitle(R.string.activity_topic_unfollow);

                    }
                }
                break;
            case R.id.alerts:
                GATracker.sendEvent(CalvifenApplication.getInstance(), "topic-detail-action", "topic-list-tapped", "topic-list");

                // Opens the alerts screen on its pager page at position 1.
                new IntentHelper(this, AlertActivity.class).putViewPagerPosition(1).start(this);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onDeeplinkReceive(@NonNull final String deeplink) {
        // parse the topic information from the deeplink
        final Uri uri = Uri.parse(deeplink);
        // Only the "id" query parameter is read. A deeplink whose id is 42 yields a Topic built
        // from "42", which TopicFragment later replaces through setTopic.
        String id = uri.getQueryParameter("id");

        topic = new Topic(id);
    }

    /**
     * Animation toast to notify user that he has followed/unfollowed
     * @param text the message to display
     */
    private void animateToast(String text) {
        // Without a text_toast view in the layout, no message is shown.
        if (toast != null) {
            toast.setVisibility(View.VISIBLE);
            toast.setText(text);

            // Cancels a fade that is still running, so a second tap restarts the full timing. Its
            // listener is dropped first, or the cancelled fade's end would hide the new message.
            if (toast.getAnimation() != null) {
                toast.getAnimation().setAnimationListener(null);
            }
            toast.clearAnimation();

            // The message stays fully opaque for the 2000 ms start offset, then fades out over 500
            // ms. The listener then sets it GONE so it no longer takes layout space.
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setStartOffset(2000);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override public void onAnimationStart(Animation animation) {}
                @Override public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    toast.setVisibility(View.GONE);
                }
            });

            toast.startAnimation(animation);
        }
    }

    /**
     * Called by TopicFragment once deeplinked contents reveal the full topic. It clears
     * fromDeeplink and replaces the app-name title with the topic's name.
     */
    public void setTopic(Topic topic){
        this.topic = topic;
        this.fromDeeplink = false;

        setTitle(this.topic.getName());
    }

    /**
     * TopicFragment uses this id to find the deeplinked topic among the loaded contents.
     */
    public int getTopicId(){
        return topic.getId();
    }
}
