/*
 * An ArrayAdapter that shows one title row per left drawer item. It reads from its own list
 * reference rather than the superclass storage. It keeps a map from each item to its index, which
 * it uses as the row id. A collapsed mode caps the visible count at five until setExpanded(true)
 * is called, and setExpanded refreshes the list.
 */
package com.calvifen.aufemininnews.controller.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.model.object.LeftDrawerItem;

import java.util.ArrayList;
import java.util.HashMap;

public class LeftDrawerBaseAdapter extends ArrayAdapter<LeftDrawerItem>
{
    /**
     * getCount and getItem read this list, not the one the superclass was given, so setItems
     * changes what is shown.
     */
    private ArrayList<LeftDrawerItem> items;
    private LayoutInflater inflater;

    private final int INVALID_ID = -1;

    /**
     * Keys use LeftDrawerItem's equals and hashCode, so equal items share one entry holding the
     * last index; for example, [A, B, A] gives a two-entry map with A mapped to 2.
     */
    private HashMap<LeftDrawerItem, Integer> mIdMap = new HashMap<LeftDrawerItem, Integer>();

    /**
     * The adapter starts collapsed.
     */
    private boolean expanded = false;

    /**
     * Constructor for the ListView adapter
     * @param context our context
     * @param drawerItems the list to display
     */
    public LeftDrawerBaseAdapter(
            Context context,
            ArrayList<LeftDrawerItem> drawerItems)
    {
        super(context, R.layout.fragment_navigation_drawer_left_cell, drawerItems);

        this.items = drawerItems;

        this.inflater = LayoutInflater.from(context);

        for (int i = 0; i < drawerItems.size(); ++i) 
        {
            mIdMap.put(drawerItems.get(i), i);
        }
    }

    /**
     * Replace the current list of items with another
     * @param drawerItems another list of LeftDrawerItems
     */
    public void setItems(ArrayList<LeftDrawerItem> drawerItems)
    {
        this.items = drawerItems;

        // The map is cleared so that items from the old list keep no ids; this method does not
        // itself call notifyDataSetChanged.
        mIdMap.clear();
        for (int i = 0; i < drawerItems.size(); ++i) 
        {
            mIdMap.put(drawerItems.get(i), i);
        }
    }

    /**
     * Required for adapter a ListView like Adapter
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        LeftDrawerItem row = getItem(position);
        LeftDrawerViewHolder holder;

        // reuse view
        if (convertView == null)
        {
            // The cell is inflated against the parent for its layout params, but it is not
            // attached, because the ListView adds it.
            convertView = inflater.inflate(
                    R.layout.fragment_navigation_drawer_left_cell, parent, false);

            holder = new LeftDrawerViewHolder();
            if (convertView == null)
            {
                return null;
            }

            holder.textTitle = (TextView) convertView.findViewById(R.id.text_title);
            // The holder is stored in the tag, so recycled views skip the findViewById lookup.
            convertView.setTag(holder);
        }
        else 
        {
            holder = (LeftDrawerViewHolder) convertView.getTag();
        }

        // set view data
        holder.textTitle.setText(row.getTitle());

        return convertView;
    }

    @Override
    public int getCount()
    {
        // When collapsed, only the first five items are shown
        if (!expanded && items != null && !items.isEmpty())
        {
            // When collapsed, 8 items give 5 rows and 3 items give 3; an empty list falls through
            // to size 0.
            return Math.min(5, items.size());
        }
        else if (items == null)
        {
            return 0;
        }
        return items.size();
    }

    @Override
    public LeftDrawerItem getItem(int position)
    {
        // A null list yields a null item; otherwise get throws on an out-of-range position.
        return items == null ? null : items.get(position);
    }
    
    @Override
    public long getItemId(int position) 
    {
        // The position is checked against the map's size, and anything outside it gets -1.
        if (position < 0 || position >= mIdMap.size()) 
        {
            return INVALID_ID;
        }
        LeftDrawerItem item = getItem(position);
        // The id is the index recorded when the list was last set, so it stays the same across
        // getView calls.
        return mIdMap.get(item);
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
        // Notifying makes the list call getCount again, so it shows either the first five rows or
        // all of them.
        notifyDataSetChanged();
    }

    static class LeftDrawerViewHolder
    {
        TextView textTitle;
    }
}
