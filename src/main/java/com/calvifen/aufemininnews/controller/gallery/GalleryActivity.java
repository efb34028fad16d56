/*
 * Shows a full-screen, swipeable gallery of the pictures of a Story or an Album, with a caption
 * panel (title and credit, page counter with arrows, HTML legend) that a tap on a photo fades out
 * or back in. onCreate reads the content and the start index from the intent, or keeps what
 * onDeeplinkReceive has already loaded. It reloads albums from ContentDB, wires a
 * GalleryPagerAdapter into the ViewPager and fills the panel for the start picture. On each page
 * selection, the current fragment is marked ready for its action and its neighbours are marked not
 * ready. GalleryFragment reads startPosition and initPager to let the start page act first, then
 * resets them.
 */
package com.calvifen.aufemininnews.controller.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.AbstractActivity;
import com.calvifen.aufemininnews.model.ContentDB;
import com.calvifen.aufemininnews.model.enums.ContentEnum;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.object.Album;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.model.object.Picture;
import com.calvifen.aufemininnews.model.object.Story;
import com.calvifen.aufemininnews.util.Constant;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.calvifen.aufemininnews.util.SmartAdServerUtil;
import com.calvifen.common.aufcommon.deeplink.DeeplinkListener;
import com.calvifen.common.smart.listener.OnSmartPageChangeListener;
import com.calvifen.common.smart.object.SmartInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * GalleryFragment casts the host activity to OnViewTapListener, so taps on every photo arrive in
 * onViewTap here.
 */
public class GalleryActivity extends AbstractActivity implements DeeplinkListener, PhotoViewAttacher.OnViewTapListener {

    /**
     * Index of the page to open. GalleryFragment sets it to -1 once the start page's action has
     * run, and from then on the pager's current item decides which page acts.
     */
    private int startPosition = 0;
    private GalleryPagerAdapter adapterPager;
    private ViewPager pagerGallery;
    /**
     * Shared with every GalleryFragment through getDisplayOptions. It caches on disc and shows the
     * black placeholder while loading, for an empty URL and on failure. Bitmaps are decoded as
     * RGB_565, which takes 2 bytes per pixel instead of 4.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .showStubImage(R.drawable.gallery_imageview_default_black)
            .showImageForEmptyUri(R.drawable.gallery_imageview_default_black)
            .showImageOnFail(R.drawable.gallery_imageview_default_black)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    private TextView currentPageText;
    private TextView creditTitleText;
    private TextView legendText;
    /**
     * Current state of the caption panel. onViewTap passes it to animatePanel and then flips it.
     */
    private boolean infoVisible = true;
    private LinearLayout infoLayout;
    private Content content;
    /**
     * True while the start page's action is still pending. GalleryFragment checks it in
     * isFillActionCondition and clears it in onActionCall.
     */
    private boolean initPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // The gallery is full-screen, so the action bar is hidden when the theme provides one.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }

        pagerGallery = (ViewPager) findViewById(R.id.pager_gallery);
        infoLayout = (LinearLayout) findViewById(R.id.layout_info);
        currentPageText = (TextView) findViewById(R.id.current_page_text);
        creditTitleText = (TextView) findViewById(R.id.credit_title_text);
        legendText = (TextView) findViewById(R.id.text_legend);
        View closeText = findViewById(R.id.layout_close);
        if (closeText != null) {
            closeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        IntentHelper ih = new IntentHelper(getIntent());
        // Runs when the intent has extras or when onDeeplinkReceive has already loaded content. In
        // the second case, the content and startPosition that handler resolved are kept and not
        // overwritten from the intent.
        if (ih.hasExtras() || content != null) {

            if (content == null) {
                content = ih.getContent();
                startPosition=ih.getViewPagerPosition();
            }
            // Lets the fragment at startPosition run its action once, even before any
            // page-selected event.
            initPager = true;

            // An Album passed in the intent is replaced by the stored copy read by origine id, so
            // its pictures and album size come from the database.
            if (content instanceof Album) {
                content = ContentDB.readContent(ContentEnum.ALBUM, content.getOrigineid());
            }


            View titleLayout = findViewById(R.id.layout_title_text);
            // The title becomes a link only when there is a non-zero origine id to put in the
            // deeplink.
            if (titleLayout != null && content.getOrigineid() != 0) {
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringBuilder deeplink = new StringBuilder();
                        // The scheme always comes from FR, but the appid comes from the content's
                        // own country, e.g. "<scheme>://album?id=42&appid=<appId>", read back by
                        // AbstractActivity.checkDeeplinkInfo.
                        deeplink.append(getString(CountryEnum.FR.getDeeplinkSchemeRes()));
                        if (content instanceof Album) {
                            deeplink.append("://album?id=");
                        } else {
                            deeplink.append("://story?id=");
                        }
                        deeplink.append(content.getOrigineid());
                        deeplink.append("&").append(Constant.DEEPLINK_APP_ID).append("=").append(content.getCountry().getAppId());
                        Uri uri = Uri.parse(deeplink.toString());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });
            }

            // The activity is passed twice: once as the ad host and once as the context.
            adapterPager = new GalleryPagerAdapter(getSupportFragmentManager(),
                    this, this, content);

            pagerGallery.setAdapter(adapterPager);
            // The page listener is attached only after this jump, so it does not fire
            // onSmartPageSelected. The panel for the start picture is filled by hand at the end of
            // this block.
            pagerGallery.setCurrentItem(startPosition);

            String title = (content.getTitle() == null) ? "" : content.getTitle();

            TextView titleTextGallery = (TextView) findViewById(R.id.text_title);
            if (titleTextGallery != null) {
                titleTextGallery.setText(title);
            }

            pagerGallery.addOnPageChangeListener(new OnSmartPageChangeListener(adapterPager) {
                @Override
                public void onSmartPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onSmartPageSelected(int position) {

                    if (adapterPager != null && pagerGallery != null) {
                        // Walks the current page and up to the offscreen limit on each side; with
                        // a limit of 1 that is current-1, current and current+1. Only the current
                        // fragment is set ready, so only it may run its action. Indexes with no
                        // cached fragment, including out-of-range ones, return null and are
                        // skipped.
                        int offset = pagerGallery.getOffscreenPageLimit();
                        for (int i = -offset; i <= offset; i++) {
                            GalleryFragment galleryFragment = adapterPager.getFragment(pagerGallery.getCurrentItem() + i);
                            if (galleryFragment != null) {
                                if (i == 0) {
                                    Picture picture = galleryFragment.getPicture();
                                    updateView(position, picture);
                                    galleryFragment.setActionReady(true);
                                } else {
                                    galleryFragment.setActionReady(false);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onSmartPageScrollStateChanged(int state) {

                }
            });


            // Story and Album keep separate picture lists, so the cast picks the right one.
            // startPosition must be a valid index into that list.
            Picture startPicture = (content instanceof Story) ? ((Story)content).getPictures().get(startPosition) : ((Album)content).getPictures().get(startPosition);
            updateView(startPosition, startPicture);
        }

    }

    @Override
    public void onDeeplinkReceive(@NonNull String deeplink) {
        // Expects the query parameters origineid, indexoutilid and currentid. origineid must parse
        // as an integer, and indexoutilid selects the content type to read.
        String origineIdString = Uri.parse(deeplink).getQueryParameter("origineid");
        String indexOutilIdString = Uri.parse(deeplink).getQueryParameter("indexoutilid");
        String currentPhotoIdString = Uri.parse(deeplink).getQueryParameter("currentid");
        ContentEnum contentType = ContentEnum.fromString(indexOutilIdString);
        content = ContentDB.readContent(contentType, Integer.parseInt(origineIdString));

        // Only stories and breves with a numeric currentid choose a start page: the index of the
        // picture whose id matches becomes startPosition. With no match, or for other content
        // types, startPosition keeps its previous value.
        if (content != null && !TextUtils.isEmpty(currentPhotoIdString) && TextUtils.isDigitsOnly(currentPhotoIdString)) {
            switch (content.getContentType()) {

                case STORY:
                case BREVE:

                    if (!((Story) content).getPictures().isEmpty()) {
                        int photoId  = Integer.parseInt(currentPhotoIdString);
                        for (Picture picture : ((Story) content).getPictures()) {
                            if (picture.getId() == photoId) {
                                startPosition = ((Story)content).getPictures().indexOf(picture);
                                break;
                            }
                        }
                    }
                    break;
            }

        }
        // Stored in the inherited smartInfo field. GalleryFragment fetches it through getSmartInfo
        // when the activity was opened from a deeplink.
        smartInfo = SmartAdServerUtil.createSmart(CountryHelper.getCurrentCountry().getPageIdOther(), null);
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Passes the state before the toggle: true fades the panel out and hides it, false fades
        // it in.
        animatePanel(infoVisible);
        infoVisible = !infoVisible;
    }

    /**
     * Fills the caption panel for the picture at the zero-based position.
     */
    private void updateView(int position, Picture picture) {
        if (creditTitleText != null) {
            String title = picture.getTitle();
            String credit = picture.getCredit();

            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(credit)) {
                creditTitleText.setVisibility(View.GONE);

            } else {
                // An empty part becomes an empty string but the space is always kept. For example,
                // a null title with credit "C" displays " C".
                String creditTitle = ((TextUtils.isEmpty(title)) ? "" : title) + " " + ((TextUtils.isEmpty(credit)) ? "" : credit);
                creditTitleText.setVisibility(View.VISIBLE);
                creditTitleText.setText(creditTitle);
            }
        }
        if (currentPageText != null) {
            // Shows a one-based counter over the total. Stories count their picture list; albums
            // use their declared size, which can exceed the pictures loaded so far. Position 0 of
            // a 12-picture album shows "1/12".
            String currentPage = String.valueOf(position + 1) + "/" + ((content instanceof Story) ? ((Story) content).getPictures().size() : ((Album) content).getAlbumSize());
            currentPageText.setText(currentPage);

            // The left arrow is dropped on the first page and the right arrow on the last (total
            // minus one); a drawable id of 0 means no drawable. With 12 pictures, position 11
            // shows only the left arrow.
            int left = (position == 0) ? 0 : R.drawable.arrow_left;
            int indexLast = ((content instanceof Story) ? ((Story) content).getPictures().size() : ((Album) content).getAlbumSize());
            indexLast--;
            int right = (position == indexLast) ? 0 : R.drawable.arrow_right;
            currentPageText.setCompoundDrawablePadding(10);
            currentPageText.setCompoundDrawablesWithIntrinsicBounds(left, 0, right, 0);
        }

        if (legendText != null) {
            String legend = picture.getLegend();
            if (TextUtils.isEmpty(legend)) {
                legendText.setVisibility(View.GONE);
            } else {
                legendText.setVisibility(View.VISIBLE);
                // The legend holds HTML markup, so it is rendered as styled text rather than shown
                // raw.
                legendText.setText(Html.fromHtml(legend));
            }
        }
    }

    /**
     * isVisible is the state before the toggle. When true, the panel fades from its current alpha
     * (1 before Honeycomb, where getAlpha is unavailable) to 0 over 60 ms and becomes GONE. When
     * false, it fades from 0 to 1 over 250 ms and becomes VISIBLE.
     */
    private void animatePanel(boolean isVisible) {
        AnimationSet set = new AnimationSet(true);

        float alpha = 1.0f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            alpha = infoLayout.getAlpha();
        }
        if (!isVisible) {
            alpha = 0;
        }
        Animation animation = new AlphaAnimation(alpha, isVisible ? 0 : 1);
        animation.setDuration(isVisible ? 60 : 250);
        set.addAnimation(animation);

        // Children are staggered by a quarter of the animation's duration only when the panel is
        // being shown.
        LayoutAnimationController controller =
                new LayoutAnimationController(set, !isVisible ? 0.25f : 0);
        infoLayout.setLayoutAnimation(controller);
        infoLayout.startAnimation(animation);
        infoLayout.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    public boolean isInitPager() {
        return initPager;
    }

    /**
     * Returns -1 once the start page has already run its action.
     */
    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setInitPager(boolean initPager) {
        this.initPager = initPager;
    }

    public DisplayImageOptions getDisplayOptions() {
        return displayOptions;
    }

    public SmartInfo getSmartInfo() {
        return smartInfo;
    }

    public ViewPager getPagerGallery() {
        return pagerGallery;
    }
}
