/*
 * Shows one zoomable picture of the gallery and runs the base fragment's action for it, which
 * sends a "gallery" screen view. The picture and its pager index travel in the arguments bundle
 * built by newInstance and are read back in onCreate. The image view is inflated once and given a
 * PhotoViewAttacher whose taps go to the host GalleryActivity. ImageLoader then fills it using the
 * activity's display options. Readiness follows resume and pause. isFillActionCondition and
 * onActionCall use the activity's startPosition and initPager so the start page acts first, after
 * which whichever page is current acts.
 */
package com.calvifen.aufemininnews.controller.gallery;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.AbstractFragment;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.object.Picture;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.calvifen.aufemininnews.util.SmartAdServerUtil;
import com.calvifen.common.analytics.ga.GATracker;
import com.calvifen.common.aufcommon.CommonActivity;
import com.calvifen.common.smart.object.SmartAdViewReference;
import com.calvifen.common.smart.object.SmartInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryFragment extends AbstractFragment {

    private static final String FRAGMENT_PICTURE = "picture";

    private Picture picture;
    private int positionFragmentInPager = 0;
    private ImageView imageView;
    private SmartInfo smartInfo;

    public static GalleryFragment newInstance(Picture picture, int positionFragmentInPager) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putParcelable(FRAGMENT_PICTURE, picture);
        // Read back under the same key in onCreate; it is compared with the pager's current item
        // and the activity's start position.
        args.putInt("position_in_pager", positionFragmentInPager);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            picture = bundle.getParcelable(FRAGMENT_PICTURE);
            positionFragmentInPager = bundle.getInt("position_in_pager");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view is kept in a field, so a later onCreateView returns the same view instead of
        // inflating it again.
        if (imageView == null) {
            imageView = (ImageView) inflater.inflate(R.layout.fragment_gallery_cell, container, false);
            final PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
            // The host activity must implement OnViewTapListener; GalleryActivity does.
            attacher.setOnViewTapListener((PhotoViewAttacher.OnViewTapListener) getActivity());


            if (getActivity() != null) {
                ImageLoader.getInstance().displayImage(
                        picture.getImageUrl(),
                        imageView,
                        ((GalleryActivity) getActivity()).getDisplayOptions(),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // The attacher is refreshed once the bitmap is in place, so zoom
                                // and pan bounds match the loaded image.
                                attacher.update();
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        }
                );
            }

            // A freshly built view is marked ready right away; GalleryActivity's page listener can
            // set it back to false when this is not the current page.
            setActionReady(true);

        }
        return imageView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionReady(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        setActionReady(false);
    }

    /**
     * Cached after the first call. With intent extras it comes from the activity after a deeplink,
     * else from the intent; without them it is built for the current country's "other" page id.
     */
    @Override
    public SmartInfo getSmartInfo() {
        if (smartInfo == null) {
            if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
                if (((CommonActivity) getActivity()).isFromDeeplink()) {
                    smartInfo = ((GalleryActivity) getActivity()).getSmartInfo();
                } else {
                    smartInfo = new IntentHelper(getActivity().getIntent()).getSmart();
                }
            } else {
                smartInfo = SmartAdServerUtil.createSmart(CountryHelper.getCurrentCountry().getPageIdOther(), null);
            }
        }
        // For DE, the page id is forced to "0" on every call, including on the cached instance.
        if (smartInfo != null && CountryHelper.getCurrentCountry() == CountryEnum.DE) {
            smartInfo.setPageId("0");
        }
        return smartInfo;
    }

    public Picture getPicture() {
        return picture;
    }

    @Override
    public SmartAdViewReference[] getSmartViewReferences() {
        // Gallery pages hold no ad views of their own.
        return new SmartAdViewReference[0];
    }

    @Override
    protected boolean isFillActionCondition() {
        // True in one of two cases. Either the start page has already acted (startPosition is -1)
        // and this page is the current item, or the start page has not yet acted (initPager is
        // true) and this page sits at startPosition. For example, when opened at index 2, only
        // fragment 2 qualifies until onActionCall runs; after that, only the current item does.
        return getActivity() != null && ((positionFragmentInPager == ((GalleryActivity) getActivity()).getPagerGallery().getCurrentItem() && ((GalleryActivity) getActivity()).getStartPosition() == -1) || (positionFragmentInPager == ((GalleryActivity) getActivity()).getStartPosition() && ((GalleryActivity) getActivity()).isInitPager()));
    }

    @Override
    protected void onActionCall() {
        // Resetting both values switches the condition to the current-item case, so the start-page
        // case applies only once.
        if (getActivity() != null) {
            ((GalleryActivity) getActivity()).setStartPosition(-1);
            ((GalleryActivity) getActivity()).setInitPager(false);
        }
        GATracker.sendScreen(getActivity(), "gallery");
    }
}
