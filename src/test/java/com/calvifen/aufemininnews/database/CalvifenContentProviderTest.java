/*
 * Exercises CalvifenContentProvider through the application's ContentResolver, after setUp
 * registers the provider before each test. One test drives the story and picture URIs directly,
 * with the helpers building rows and counting matches. Another downloads a story and a folder over
 * HTTP, stores and reads them through ContentDB, then deletes them and checks that every side
 * table is empty. The last checks that a projection column the provider does not know is refused.
 */
package com.calvifen.aufemininnews.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.calvifen.aufemininnews.FeedStandIn;
import com.calvifen.aufemininnews.model.ContentDB;
import com.calvifen.aufemininnews.model.enums.ContentEnum;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.model.object.Folder;
import com.calvifen.aufemininnews.model.object.Story;
import com.calvifen.aufemininnews.util.SmartAdServerUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's storage, through the provider's URIs as ContentDB and PeopleManager use them.
 */
@RunWith(RobolectricTestRunner.class)
public class CalvifenContentProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Binds a provider instance to this authority for the current test, so resolver calls on
        // the CONTENT_URI constants reach it.
        Robolectric.setupContentProvider(CalvifenContentProvider.class, "com.calvifen.aufemininnews");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Every story row gets the same id 7 and indexoutilid 9; only origineid and title vary, and
     * the single-row URIs below select by origineid, so the two inserted rows stay distinct.
     */
    private static ContentValues story(long origineId, String title) {
        ContentValues values = new ContentValues();
        values.put("id", 7);
        values.put("origineid", origineId);
        values.put("indexoutilid", "9");
        values.put("title", title);
        return values;
    }

    private static ContentValues picture(long origineId, int pictureId) {
        ContentValues values = new ContentValues();
        values.put("origineid", origineId);
        values.put("picture_id", pictureId);
        values.put("title", "p" + pictureId);
        return values;
    }

    /**
     * Projects only _id, counts the matching rows and closes the cursor before returning the
     * number.
     */
    private int count(Uri uri, String selection) {
        Cursor cursor = resolver.query(uri, new String[]{"_id"}, selection, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void storyRoundTripCascadesToItsPictures() {
        resolver.insert(CalvifenContentProvider.CONTENT_URI_STORY, story(42, "First"));
        resolver.insert(CalvifenContentProvider.CONTENT_URI_STORY, story(43, "Other"));
        assertEquals(2, resolver.bulkInsert(CalvifenContentProvider.CONTENT_URI_PICTURE,
                new ContentValues[]{picture(42, 1), picture(42, 2)}));

        Uri storyUri = Uri.withAppendedPath(CalvifenContentProvider.CONTENT_URI_STORY, "42");
        ContentValues update = new ContentValues();
        update.put("title", "Renamed");
        // Both stories have id 7, yet exactly one row changes: the appended 42 matches origineid,
        // so story 43 is untouched.
        assertEquals(1, resolver.update(storyUri, update, null, null));
        Cursor cursor = resolver.query(storyUri, new String[]{"title"}, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Renamed", cursor.getString(0));
        assertEquals(1, cursor.getCount());
        cursor.close();

        // The picture update matches on origineid and on the picture id given as the selection.
        ContentValues legend = new ContentValues();
        legend.put("legend", "caption");
        // Of the two pictures of 42, only picture 2 matches, so one row is updated.
        assertEquals(1, resolver.update(Uri.withAppendedPath(CalvifenContentProvider.CONTENT_URI_PICTURE, "42"), legend, "2", null));

        // Deleting story 42 also removes its pictures: afterwards both single-row queries find 0,
        // while the unfiltered story query still finds story 43 alone.
        assertEquals(1, resolver.delete(storyUri, null, null));
        assertEquals(0, count(storyUri, null));
        assertEquals(0, count(Uri.withAppendedPath(CalvifenContentProvider.CONTENT_URI_PICTURE, "42"), null));
        assertEquals(1, count(CalvifenContentProvider.CONTENT_URI_STORY, null));
    }

    /** A full content as the feed stand-in serves it, parsed as ContentsJsonRequest does. */
    private static Content fetch(int id, boolean folder) throws Exception {
        FeedStandIn.start();
        String url = "http://m.calvifen.com/world/edito/feed/getedito.asp?format=json&type=content&id=" + id;
        try (InputStream in = new URL(url).openStream()) {
            JSONObject data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
            JSONObject item = data.getJSONArray("items").getJSONObject(0);
            // Folder and Story parse the same item JSON; the second argument is the country index
            // of France.
            Content content = folder ? new Folder(item, CountryEnum.FR.ordinal()) : new Story(item, CountryEnum.FR.ordinal());
            // The ad settings sit under data.extra.adserver of the same answer, not in the item,
            // so they are attached separately.
            content.setSmart(SmartAdServerUtil.createSmart(data.getJSONObject("extra").getJSONObject("adserver")));
            return content;
        }
    }

    @Test
    public void contentDbRoundTripOfAStoryAndAFolder() throws Exception {
        // Requested as content 1001 but stored under 5001, the key that readContent uses below.
        Story story = (Story) fetch(1001, false);
        // A non-zero historic time makes this story the one row that the selection historic_time
        // != 0 returns further down.
        story.setHistoricTime(1234L);
        ContentDB.insertContent(story);
        Story read = (Story) ContentDB.readContent(ContentEnum.STORY, 5001);
        assertEquals(story.getTitle(), read.getTitle());
        assertEquals(1234L, read.getHistoricTime());
        assertEquals("People", read.getSection().getName());
        assertEquals(story.getSmart().getPageId(), read.getSmart().getPageId());
        assertEquals(2, read.getMedias().size());
        assertEquals(501, read.getTopics().get(0).getId());
        assertEquals(2, read.getPictures().size());
        assertEquals(1, ContentDB.readContent(ContentEnum.STORY, "historic_time != 0").size());

        Folder folder = (Folder) fetch(1003, true);
        ContentDB.insertContent(folder);
        assertEquals(3, ((Folder) ContentDB.readContent(ContentEnum.DOSSIER, 5003)).getPages().size());

        ContentDB.deleteContent(ContentEnum.STORY, 5001);
        ContentDB.deleteContent(ContentEnum.DOSSIER, 5003);
        assertNull(ContentDB.readContent(ContentEnum.STORY, 5001));
        assertNull(ContentDB.readContent(ContentEnum.DOSSIER, 5003));
        // Deleting the two contents must leave none of their section, ad, media, topic, picture or
        // page rows; the URI is the failure message, naming the table that kept rows.
        for (Uri side : new Uri[]{CalvifenContentProvider.CONTENT_URI_SECTION, CalvifenContentProvider.CONTENT_URI_SMART,
                CalvifenContentProvider.CONTENT_URI_CONTENT_MEDIA, CalvifenContentProvider.CONTENT_URI_TOPIC,
                CalvifenContentProvider.CONTENT_URI_PICTURE, CalvifenContentProvider.CONTENT_URI_PAGE}) {
            assertEquals(side.toString(), 0, count(side, null));
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownProjectionColumnIsRefused() {
        // password is not a column the provider accepts for people, so query must throw
        // IllegalArgumentException rather than return a cursor.
        resolver.query(CalvifenContentProvider.CONTENT_URI_PEOPLE, new String[]{"password"}, null, null, null);
    }
}
