package com.calvifen.aufemininnews.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TypeFaceHelper {

    /**
     * Set a textView with the custom font
     * @param pContext The context
     * @param pTextView The textView to set
     */
    public static void setCustomFont(Context pContext, TextView pTextView){
        // A null context or view makes this a no-op. The font is loaded from assets again on every
        // call.
        if(pContext != null && pTextView != null){
            Typeface typeface = Typeface.createFromAsset(pContext.getAssets(), "OpenSans-Regular.ttf");
            pTextView.setTypeface(typeface);
        }
    }
}
