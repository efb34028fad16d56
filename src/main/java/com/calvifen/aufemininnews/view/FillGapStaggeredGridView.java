/*
 * Wraps StaggeredGridView so that an AbstractMethodError raised while filling gaps is printed
 * instead of crashing. It also declares setSelectionInt, which throws that same error whenever it
 * is called.
 */
package com.calvifen.aufemininnews.view;

import android.content.Context;
import android.util.AttributeSet;

import com.etsy.android.grid.StaggeredGridView;

public class FillGapStaggeredGridView extends StaggeredGridView {

    public FillGapStaggeredGridView(Context context) {
        super(context);
    }

    public FillGapStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FillGapStaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void fillGap(boolean down) {
        try{
            super.fillGap(down);
        } catch (AbstractMethodError e){
            e.printStackTrace();
        }
    }

    protected void setSelectionInt(int position) {
        throw new AbstractMethodError();
    }
}
