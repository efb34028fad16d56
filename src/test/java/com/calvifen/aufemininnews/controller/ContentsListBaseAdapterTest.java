/*
 * Builds ContentsListBaseAdapter over nine contents in modes 1 and 2, with ad settings from
 * SmartAdServerUtil.createSmart and a SmartActivityBase answering true. It checks that the count
 * equals the data size and that each position returns the very same Content. It also checks that
 * every view type lies between 0 and getViewTypeCount minus one.
 */
package com.calvifen.aufemininnews.controller;

import android.content.Context;

import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.util.SmartAdServerUtil;
import com.calvifen.common.smart.activities.SmartActivityBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Ads add no rows (click handlers index the data by list position) and view types stay in range. */
@RunWith(RobolectricTestRunner.class)
public class ContentsListBaseAdapterTest {

    @Test
    public void listPositionsAreDataPositionsInBothModes() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<Content> contents = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            contents.add(new Content(i + 1, i + 100, "9", 0));
        }
        // A lambda that always answers true, so the adapter sees ads as ready.
        SmartActivityBase ready = () -> true;
        for (int mode = 1; mode <= 2; mode++) {
            ContentsListBaseAdapter adapter = new ContentsListBaseAdapter(context, ready, contents, null, mode,
                    SmartAdServerUtil.createSmart("1", ""));
            assertEquals(contents.size(), adapter.getCount());
            for (int position = 0; position < contents.size(); position++) {
                // assertSame checks identity, so position 8 must give the ninth Content itself,
                // not an ad or a shifted row.
                assertSame(contents.get(position), adapter.getItem(position));
                int type = adapter.getItemViewType(position);
                assertTrue(type >= 0 && type < adapter.getViewTypeCount());
            }
        }
    }
}
