/*
 * Extends ListView with one reusable footer that shows nothing, a loading spinner, or an error
 * message with a refresh button. Each constructor inflates the footer and attaches it at once
 * while the mode starts at NONE, so the footer is attached until setFooterState first switches to
 * NONE. setFooterState stores the mode and then, on the owning Activity's UI thread, adds or
 * removes the footer and toggles its children. hasCleverFooter tracks whether the footer is
 * attached, so the footer is never added or removed twice.
 */
package com.calvifen.aufemininnews.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.view.mode.CleverFooterMode;

public class CleverListView extends ListView {

    /**
     * Inflated once and reused. Mode changes remove and re-add this same view instead of inflating
     * a new one.
     */
    private View footerViewClever;
    private TextView errorTextClever;
    private ProgressBar progressBarClever;
    private Button buttonRefreshClever;
    /**
     * The runnable posted by setFooterState reads the mode again when it runs. If setFooterState
     * is called again before that, the runnable applies the newer mode.
     */
    private CleverFooterMode footerMode = new CleverFooterMode();
    /**
     * True while footerViewClever is attached to the list.
     */
    private boolean hasCleverFooter;

    public CleverListView(Context context) {
        super(context);
        footerMode.setMode(CleverFooterMode.NONE);
        hasCleverFooter = false;
        addFooterView();
    }

    public CleverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerMode.setMode(CleverFooterMode.NONE);
        hasCleverFooter = false;
        addFooterView();
    }

    public CleverListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        footerMode.setMode(CleverFooterMode.NONE);
        hasCleverFooter = false;
        addFooterView();
    }

    /**
     * Without a context nothing is inflated and hasCleverFooter stays false, so the footer fields
     * stay null and every later null check skips them.
     */
    private void addFooterView() {
        Context context = getContext();
        if (context != null) {
            View footerView = inflateFooter(context);
            // This calls ListView's public addFooterView(View). The private no-argument method is
            // a different overload.
            addFooterView(footerView);
            hasCleverFooter = true;
        }
    }

    private View inflateFooter(Context context) {
        // Inflated without a parent; the list supplies the layout params when the view is added as
        // a footer.
        footerViewClever = LayoutInflater.from(context).inflate(R.layout.clever_list_view_footer, null);
        if(footerViewClever != null) {
            errorTextClever = (TextView) footerViewClever.findViewById(R.id.text_error_clever);
            progressBarClever = (ProgressBar) footerViewClever.findViewById(R.id.progressbar_clever);
            buttonRefreshClever = (Button) footerViewClever.findViewById(R.id.button_refresh_clever);
        }
        return footerViewClever;
    }

    /**
     * Does nothing if the footer was not inflated. The listener stays on the same button in every
     * mode.
     */
    public void setCleverListViewRefreshButton(OnClickListener onClickListener) {
        if(buttonRefreshClever != null) {
            buttonRefreshClever.setOnClickListener(onClickListener);
        }
    }

    @CleverFooterMode.Mode
    public int getFooterState() {
        return footerMode.getMode();
    }

    public void setFooterState(@CleverFooterMode.Mode final int footerState) {
        Context ctx = getContext();
        footerMode.setMode(footerState);
        // Only an Activity can run code on its UI thread. With any other context the mode is
        // stored but the views are left unchanged.
        if (ctx != null && ctx instanceof Activity) {
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 0: no footer, 1: loading, 2: no connection, 3: loading error
                    switch (footerMode.getMode()) {
                        // NONE only detaches the footer, and its children keep their last
                        // visibility. The other three modes set every child again when they
                        // reattach it.
                        case CleverFooterMode.NONE:
                            if(hasCleverFooter) {
                                removeFooterView(footerViewClever);
                                hasCleverFooter = false;
                            }
                            break;
                        // Loading shows only the spinner and hides the error text and the refresh
                        // button.
                        case CleverFooterMode.LOADING:
                            if(!hasCleverFooter) {
                                addFooterView(footerViewClever);
                                hasCleverFooter = true;
                            }
                            if(errorTextClever != null) {
                                errorTextClever.setVisibility(View.GONE);
                            }
                            if(progressBarClever != null) {
                                progressBarClever.setVisibility(View.VISIBLE);
                            }
                            if(buttonRefreshClever != null) {
                                buttonRefreshClever.setVisibility(View.GONE);
                            }
                            break;
                        // Both error modes show the message and the refresh button and hide the
                        // spinner. They differ only in the string resource shown.
                        case CleverFooterMode.NO_CONNECTION:
                            if(!hasCleverFooter) {
                                addFooterView(footerViewClever);
                                hasCleverFooter = true;
                            }
                            if(errorTextClever != null) {
                                errorTextClever.setText(R.string.error_no_internet_connection);
                                errorTextClever.setVisibility(View.VISIBLE);
                            }
                            if(progressBarClever != null) {
                                progressBarClever.setVisibility(View.GONE);
                            }
                            if(buttonRefreshClever != null) {
                                buttonRefreshClever.setVisibility(View.VISIBLE);
                            }
                            break;
                        case CleverFooterMode.ERROR:
                            if(!hasCleverFooter) {
                                addFooterView(footerViewClever);
                                hasCleverFooter = true;
                            }
                            if(errorTextClever != null) {
                                errorTextClever.setText(R.string.error_loading_contents_next);
                                errorTextClever.setVisibility(View.VISIBLE);
                            }
                            if(progressBarClever != null) {
                                progressBarClever.setVisibility(View.GONE);
                            }
                            if(buttonRefreshClever != null) {
                                buttonRefreshClever.setVisibility(View.VISIBLE);
                            }
                            break;
                        // An unknown mode leaves the views as they are, although the mode itself
                        // was already stored.
                        default:
                            break;
                    }
                }
            });

        }
    }
}
