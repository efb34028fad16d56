/*
 * Puts a page's title, in the title color, and its HTML text into one TextView. It indents the
 * first lines by the given width so they sit beside a header of the given height, then drops the
 * view's RIGHT_OF rule so the later lines can run full width beneath the header.
 */
package com.calvifen.aufemininnews.util;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.model.object.Page;
import com.calvifen.aufemininnews.view.MyLeadingMarginSpan2;

/**
 * Project: Calvifen News
 * Package: com.calvifen.aufemininnews.util
 *
 * Helper to flow a page's title and text around a header in a TextView
 */
public class FlowTextHelper  {


    public static void tryFlowText(Context context, Page page, TextView titleTextView, int width, int height) {
        float textLineHeight = titleTextView.getPaint().getTextSize();
        ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.prune_title));
        // The number of indented lines is the header height divided by the text size, rounded; for
        // example a height of 200 px with 40 px text gives 5 lines.
        int lines = Math.round(height / textLineHeight);
        String title = page.getTitle() != null ? page.getTitle() : "";
        String titleLine = title;
        // The break is added only after a non-empty title, so an empty title does not open with a
        // blank line.
        if (!TextUtils.isEmpty(titleLine))
            titleLine += "<br />";
        String text = page.getText();
        SpannableStringBuilder ssb = (SpannableStringBuilder) Html.fromHtml( titleLine + text );
        // The color covers the first title.length() characters of the parsed text, from 0 up to
        // the length of the raw title string.
        ssb.setSpan(fcs, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new MyLeadingMarginSpan2(lines, width), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleTextView.setText(ssb);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();

        // Allow text to flow under header
        int[] rules = params.getRules();
        // Setting the RIGHT_OF entry to 0 removes the anchor to the header, and the margin span
        // keeps the first lines clear of it.
        rules[RelativeLayout.RIGHT_OF] = 0;
    }
}
