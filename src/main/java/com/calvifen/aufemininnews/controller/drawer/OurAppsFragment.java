/*
 * Shows one promoted app as a card with a title, a subtitle, an icon and a download button.
 * newInstance packs the five values into the fragment's argument bundle, and onCreate copies them
 * back into fields. onCreateView then inflates the layout, finds the child views and calls
 * resetView to fill them. Because the values travel in the arguments, they come back when the
 * system recreates the fragment. The getters expose the stored text values to other code.
 */
package com.calvifen.aufemininnews.controller.drawer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvifen.aufemininnews.R;

public class OurAppsFragment extends Fragment {

    public static final String TITLE_ARG = "title";
    public static final String SUBTITLE_ARG = "subtitle";
    public static final String ICON_NAME_ARG = "iconName";
    public static final String ICON_IMAGE_ARG = "iconImage";
    public static final String DOWNLOAD_LINK_ARG = "downloadLink";

    protected View appsContainer;
    protected TextView titleTextview;
    protected TextView subTitleTextview;
    protected ImageView iconImageView;
    protected Button downloadButton;

    protected String title;
    protected String subtitle;
    protected String iconName;
    protected Bitmap iconImage;
    protected String downloadLink;

    /**
     * The values go into the arguments rather than straight into fields because on recreation the
     * system calls the no-argument constructor and reapplies the bundle. The icon is stored as a
     * Parcelable, so a large bitmap adds to the bundle's size.
     */
    public static OurAppsFragment newInstance(String iconName, Bitmap iconImage, String title, String downloadLink, String subtitle) {
        OurAppsFragment fragment = new OurAppsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ICON_IMAGE_ARG, iconImage);
        args.putString(TITLE_ARG, title);
        args.putString(SUBTITLE_ARG, subtitle);
        args.putString(DOWNLOAD_LINK_ARG, downloadLink);
        args.putString(ICON_NAME_ARG, iconName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are null when the fragment is built with its constructor instead of
        // newInstance. All fields then stay null, and resetView leaves the layout's own text and
        // image in place.
        Bundle bundle = getArguments();
        if(bundle != null) {
            title = bundle.getString(TITLE_ARG);
            subtitle = bundle.getString(SUBTITLE_ARG);
            iconName = bundle.getString(ICON_NAME_ARG);
            iconImage = bundle.getParcelable(ICON_IMAGE_ARG);
            downloadLink = bundle.getString(DOWNLOAD_LINK_ARG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_our_apps, container, false);
        if (view != null){
            //init views
            appsContainer = view.findViewById(R.id.apps_container);
            titleTextview = (TextView)view.findViewById(R.id.title);
            subTitleTextview = (TextView)view.findViewById(R.id.subtitle);
            iconImageView = (ImageView)view.findViewById(R.id.icon);
            downloadButton = (Button)view.findViewById(R.id.download_button);
            //reload all Views
            resetView();
        }
        return view;
    }

    /**
     * Null or empty text is skipped, so the layout's default text stays. A bitmap icon takes
     * precedence, and iconName is only used when no bitmap was given. It needs the views found in
     * onCreateView and, for the name lookup, an attached activity to supply the package name.
     */
    public void resetView() {
        if(titleTextview != null)
            if(title != null && !title.isEmpty())
                titleTextview.setText(title);
        if(subTitleTextview != null)
            if(subtitle != null && !subtitle.isEmpty())
                subTitleTextview.setText(subtitle);
        if(iconImage != null)
            iconImageView.setImageBitmap(iconImage);
        else if(iconImageView != null)
            if(iconName != null && !iconName.isEmpty()){
                // Looks up a drawable by name in this app's package; getIdentifier returns 0 for a
                // name it cannot find.
                int identifier = getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName());
                iconImageView.setImageResource(identifier);
            }
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIconName() {
        return iconName;
    }

    public String getDownloadLink() {
        return downloadLink;
    }
}
