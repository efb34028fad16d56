/*
 * Shows the albums of one section: the section comes from the launching intent, its name becomes
 * the screen title, and a TopicFragment loaded from the section's albums URL fills the list
 * container.
 */
package com.calvifen.aufemininnews.controller.albumssection;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.AbstractActivity;
import com.calvifen.aufemininnews.controller.topic.TopicFragment;
import com.calvifen.aufemininnews.model.UrlGenerator;
import com.calvifen.aufemininnews.model.object.Section;
import com.calvifen.aufemininnews.util.IntentHelper;

/**
 * Activité qui affiche la liste des albums d'une <section>
 * Chargement de la liste selon une URL
 */
public class AlbumsSectionActivity extends AbstractActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contents_list);

        IntentHelper ih = new IntentHelper(getIntent());

        // Without extras no fragment is added, so the list stays empty.
        if (ih.hasExtras()) {
            Section section = ih.getSection();
            setTitle(section.getName());

            FragmentManager fragmentManager = this.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // The URL is built from the section id and the countryType inherited from
            // AbstractActivity, and the same countryType is handed to the fragment.
            TopicFragment frag = (TopicFragment) TopicFragment.newInstance(UrlGenerator.getAlbumsSection(section.getId(), countryType), "topic-detail", this.countryType);

            // replace rather than add, so a fragment the manager restored on re-creation is
            // swapped out instead of stacked under the new one.
            fragmentTransaction.replace(R.id.fragment_contents_list, frag);
            fragmentTransaction.commit();
        }
    }
}
