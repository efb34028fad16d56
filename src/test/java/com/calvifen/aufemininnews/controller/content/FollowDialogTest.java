package com.calvifen.aufemininnews.controller.content;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.calvifen.aufemininnews.FeedStandIn;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.database.CalvifenContentProvider;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.model.task.PeopleManager;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.calvifen.common.notification.NotificationRegister;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Follow people from an article: the follow dialog of a story lists its topics. */
@RunWith(RobolectricTestRunner.class)
public class FollowDialogTest {

    @Before
    public void setUp() {
        startWithFrPeople();
    }

    /** FR site; the people list is kept in memory for the whole process: start from the stored one. */
    public static void startWithFrPeople() {
        FeedStandIn.start();
        CountryHelper.setCountry(RuntimeEnvironment.getApplication(), CountryEnum.FR);
        // The PeopleManager singleton lives across tests, so it is reset to the FR list. The wait
        // for its smart info keeps a half-loaded list from leaking into the test.
        PeopleManager.getInstance().resetPeoples(CountryEnum.FR);
        assertTrue(FeedStandIn.idleUntil(() -> PeopleManager.getInstance().getSmartInfo() != null));
    }

    /** Opens the story with two people topics (Omar Sy, Marion Cotillard) as a list row would. */
    public static ContentActivity openPeopleStory() {
        ArrayList<Content> contents = new ArrayList<>();
        // One Content at view pager position 0. The "People" action bar title mirrors what a list
        // row passes.
        contents.add(new Content(1103, 5103, "9", CountryEnum.FR.ordinal()));
        Intent intent = new IntentHelper(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putContents(contents).putViewPagerPosition(0).putActionBarTitle("People").getIntent();
        return Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
    }

    @Test
    public void savingStoresAndSendsTheCheckedTopics() {
        final ContentActivity activity = openPeopleStory();
        // Besides the follow text being shown, the wait requires a non-empty registration id, so
        // registration has finished before the save below sends anything.
        assertTrue(FeedStandIn.idleUntil(() -> activity.findViewById(R.id.text_follow) != null
                && activity.findViewById(R.id.text_follow).isShown()
                && !NotificationRegister.getRegistrationId(activity).isEmpty()));

        List<CheckBox> boxes = openDialog(activity);
        assertEquals("Omar Sy", boxes.get(0).getText().toString());
        assertEquals("Marion Cotillard", boxes.get(1).getText().toString());
        // After the reset nobody is followed, so both boxes start unchecked.
        assertFalse(boxes.get(0).isChecked() || boxes.get(1).isChecked());

        // Only the first box is checked, then the positive button saves the choice.
        boxes.get(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sending happens asynchronously. The condition reads the most recent sent message and
        // expects its "afnfavsfr" value to be "506", the same id queried from the provider below.
        assertTrue(FeedStandIn.idleUntil(() -> {
            List<GoogleCloudMessaging.SentMessage> sent = GoogleCloudMessaging.getSent();
            return "506".equals(sent.get(sent.size() - 1).data.getString("afnfavsfr"));
        }));
        // Reads the person row by id through the provider URI. A favorite value of 1 marks the
        // person as followed.
        Cursor people = activity.getContentResolver().query(Uri.parse(CalvifenContentProvider.CONTENT_URI_PEOPLE + "/506"),
                new String[]{"favorite"}, null, null, null);
        assertTrue(people.moveToFirst());
        assertEquals(1, people.getInt(0));
        people.close();

        // Opened again, the dialog shows the followed person checked.
        boxes = openDialog(activity);
        assertTrue(boxes.get(0).isChecked());
        assertFalse(boxes.get(1).isChecked());
    }

    /**
     * Takes the latest AlertDialog, so it must run right after the tap that opens it. Only
     * CheckBox children of the layout are collected, and exactly two are expected, one per topic
     * of the story.
     */
    private static List<CheckBox> openDialog(ContentActivity activity) {
        activity.findViewById(R.id.text_follow).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.layout_follow);
        List<CheckBox> boxes = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof CheckBox) {
                boxes.add((CheckBox) child);
            }
        }
        assertEquals(2, boxes.size());
        return boxes;
    }
}
