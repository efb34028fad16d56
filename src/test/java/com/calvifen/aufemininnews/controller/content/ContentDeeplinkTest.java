package com.calvifen.aufemininnews.controller.content;

import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.widget.TextView;

import com.calvifen.aufemininnews.FeedStandIn;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.gallery.GalleryActivity;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.smartadserver.android.library.ui.SASAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Content deeplinks as ACTION_VIEW intents: by id or target_url (a bit.ly link resolved through
 * its Location), with appid picking the country, and links with no usable id; then the gallery
 * deeplink on the stored story.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentDeeplinkTest {

    @Before
    public void setUp() {
        FeedStandIn.start();
        CountryHelper.setCountry(RuntimeEnvironment.getApplication(), CountryEnum.FR);
    }

    @Test
    public void linksOpenTheirArticleInTheirCountryAndTheStoredStorysPicture() {
        ContentActivity uk = open("calvifenfr://story?id=6001&appid=24", "Adele announces a Las Vegas residency");
        assertEquals(CountryEnum.UK, uk.getCountryType());
        assertEquals("Article", uk.getSupportActionBar().getTitle().toString());
        open("calvifenfr://album?id=5004", "Festival de Cannes : les looks du tapis rouge");
        open("calvifenfr://folder?target_url=http://m.calvifen.com/dossier-d5003.html", "Les tendances de l'été");
        // Links with no usable id open no article; the short link that redirects nowhere is
        // resolved before the next one.
        for (String link : new String[] {"calvifenfr://story", "calvifenfr://story?target_url=http://m.calvifen.com/",
                "calvifenfr://story?target_url=http://bit.ly/unknown"}) {
            assertNull(Robolectric.buildActivity(ContentActivity.class, view(link)).setup().get().getViewPager().getAdapter());
        }
        ContentActivity shortLink = open("calvifenfr://story?target_url=http://bit.ly/calvifen-beyonce", "Beyoncé annonce une tournée mondiale");
        assertEquals(CountryEnum.FR, shortLink.getCountryType());
        assertEquals("Article", shortLink.getSupportActionBar().getTitle().toString());

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, view(
                "calvifenfr://gallery?origineid=5001&indexoutilid=9&currentid=90012")).setup().get();
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.current_page_text)).getText().toString());
        assertEquals("Le Stade de France Calvifen", ((TextView) gallery.findViewById(R.id.credit_title_text)).getText().toString());

        // From a browser, which adds its extra, and with no photo id: the first photo, and the
        // page's ad call.
        final int ads = SASAdView.getRequests().size();
        gallery = Robolectric.buildActivity(GalleryActivity.class, view("calvifenfr://gallery?origineid=5001&indexoutilid=9")
                .putExtra(Browser.EXTRA_APPLICATION_ID, "org.example.browser")).setup().get();
        assertEquals("1/2", ((TextView) gallery.findViewById(R.id.current_page_text)).getText().toString());
        assertTrue(FeedStandIn.idleUntil(() -> SASAdView.getRequests().size() > ads && SASAdView.getRequests().get(ads).master));
    }

    /** Launches the activity the manifest picks for the link and waits for the article's title. */
    private static ContentActivity open(String link, String title) {
        Intent intent = view(link);
        assertEquals(ContentActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        final ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        assertTrue(link, FeedStandIn.idleUntil(() -> {
            TextView text = (TextView) activity.findViewById(R.id.text_title);
            return text != null && text.isShown() && title.equals(text.getText().toString());
        }));
        return activity;
    }

    private static Intent view(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }
}
