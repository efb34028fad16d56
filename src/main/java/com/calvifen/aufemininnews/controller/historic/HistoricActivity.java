/*
 * Hosts the historic screen: after the base activity setup it inflates the activity_historic
 * layout and sets the screen title from a string resource.
 */
package com.calvifen.aufemininnews.controller.historic;

import android.os.Bundle;

import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.AbstractActivity;

/**
 * Activity showing the historic of contents
 *
 */
public class HistoricActivity extends AbstractActivity {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_historic);

        setTitle(R.string.activity_historic_title);
    }
}
