/*
 * Feeds a list of left-drawer items into a RecyclerView, one text cell per item.
 * onCreateViewHolder inflates a cell, and ViewHolder keeps its title view. onBindViewHolder writes
 * the item's title and routes a tap on the cell to the ItemClickListener given at construction.
 * While expanded is false, only the first five items are counted, so later items are not shown.
 * Both the constructor and setItems record each item's list position in mIdMap.
 */
package com.calvifen.aufemininnews.controller.drawer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.model.object.LeftDrawerItem;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    private final int INVALID_ID = -1;
    /**
     * Maps each item to its index in items; when two items are equal keys, the later index
     * replaces the earlier one.
     */
    private HashMap<LeftDrawerItem, Integer> mIdMap = new HashMap<LeftDrawerItem, Integer>();
    private boolean expanded = false;

    private ItemClickListener itemClickListener;
    private ArrayList<LeftDrawerItem> items;

    public RecyclerAdapter(ArrayList<LeftDrawerItem> items, @NonNull ItemClickListener itemClickListener) {
        this.items = items;
        this.itemClickListener = itemClickListener;

        for (int i = 0; i < items.size(); ++i) {
            mIdMap.put(items.get(i), i);
        }
    }

    @Override
    public int getItemCount() {

        // A null list counts as 0, and an empty list as 0 through the same branch. Collapsed lists
        // are capped at five: eight items give 5, three items give 3.
        if(expanded || items == null || items.isEmpty())
            return items == null ? 0 : items.size();

        return Math.min(5, items.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        final Context context = viewGroup.getContext();
        final View parent = LayoutInflater.from(context).inflate(R.layout.fragment_navigation_drawer_left_cell, viewGroup, false);

        return ViewHolder.newInstance(parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // position is always below getItemCount, which never exceeds items.size(), so this lookup
        // stays in range.
        final LeftDrawerItem item = items.get(position);

        viewHolder.setTitle(item.getTitle());
        // The listener captures this bind's item, so a recycled holder gets a new listener each
        // time and reports the item it currently shows.
        viewHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecyclerAdapter.this.itemClickListener.itemClicked(item);
            }
        });
    }

    /*
     * Holds the views of a left drawer cell
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final View parent;
        private final TextView title;

        /**
         * Finds the title view once, so binding does not repeat findViewById for every row.
         */
        public static ViewHolder newInstance(View parent) {

            TextView title = (TextView) parent.findViewById(R.id.text_title);
            return new ViewHolder(parent, title);
        }

        private ViewHolder(View parent, TextView title) {
            super(parent);

            this.parent = parent;
            this.title = title;
        }

        public void setTitle(CharSequence text) {
            title.setText(text);
        }

        public void setOnClickListener(View.OnClickListener listener) {
            parent.setOnClickListener(listener);
        }
    }

    /*
     * Called when a Left Drawer Menu Item is clicked
     */
    public interface ItemClickListener {
        void itemClicked(LeftDrawerItem item);
    }

    /*
     * Replaces the menu items.
     */
    public void setItems(@NonNull ArrayList<LeftDrawerItem> items) {
        // No notify method is called here, so the RecyclerView shows the new list only when the
        // caller refreshes it.
        this.items = items;

        for (int i = 0; i < items.size(); ++i) {
            mIdMap.put(items.get(i), i);
        }
    }


}
