package com.calvifen.aufemininnews.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Drops what a destroyed view tree still references (listeners, drawable callbacks, images, web
 * views) so the fragment's views can be collected early.
 */
public class UnbindView {

    /**
     * Clears one view. A WebView is also destroyed.
     */
    public static void unbindViewReferences(View view) {
        // AdapterView throws on setOnClickListener, whatever the argument.
        if (!(view instanceof AdapterView)) {
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);
        }
        view.setOnTouchListener(null);

        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
        }
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            imageView.setImageDrawable(null);
        }
        if (view instanceof WebView) {
            ((WebView) view).destroy();
        }
    }

    /**
     * Clears the group and all its descendants, then removes its children. Adapter views manage
     * their own children (removeAllViews throws there), so they keep them; a WebView is only
     * destroyed.
     */
    public static void unbindViewGroupReferences(ViewGroup viewGroup) {
        if (viewGroup instanceof WebView) {
            unbindViewReferences(viewGroup);
            return;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                unbindViewGroupReferences((ViewGroup) child);
            } else {
                unbindViewReferences(child);
            }
        }
        unbindViewReferences(viewGroup);
        if (!(viewGroup instanceof AdapterView)) {
            viewGroup.removeAllViews();
        }
    }
}
