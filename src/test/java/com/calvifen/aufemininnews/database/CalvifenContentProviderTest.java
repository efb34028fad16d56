package com.calvifen.aufemininnews.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The storage behind the reading jobs, through the provider's URIs as ContentDB and PeopleManager use them.
 */
@RunWith(RobolectricTestRunner.class)
public class CalvifenContentProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(CalvifenContentProvider.class, "com.calvifen.aufemininnews");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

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
        assertEquals(1, resolver.update(storyUri, update, null, null));
        Cursor cursor = resolver.query(storyUri, new String[]{"title"}, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Renamed", cursor.getString(0));
        assertEquals(1, cursor.getCount());
        cursor.close();

        // The picture update matches on origineid and on the picture id given as the selection.
        ContentValues legend = new ContentValues();
        legend.put("legend", "caption");
        assertEquals(1, resolver.update(Uri.withAppendedPath(CalvifenContentProvider.CONTENT_URI_PICTURE, "42"), legend, "2", null));

        assertEquals(1, resolver.delete(storyUri, null, null));
        assertEquals(0, count(storyUri, null));
        assertEquals(0, count(Uri.withAppendedPath(CalvifenContentProvider.CONTENT_URI_PICTURE, "42"), null));
        assertEquals(1, count(CalvifenContentProvider.CONTENT_URI_STORY, null));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownProjectionColumnIsRefused() {
        resolver.query(CalvifenContentProvider.CONTENT_URI_PEOPLE, new String[]{"password"}, null, null, null);
    }
}
