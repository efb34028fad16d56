package com.calvifen.aufemininnews.model.object;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calvifen.common.util.JsonHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Section of the site a content or an album belongs to. The id is text, as in the section table
 * and in the drawer items' extra.
 */
public class Section implements Parcelable, Serializable {

    private static final long serialVersionUID = 3590834862817416615L;

    private String id;
    private String name;

    /**
     * A null json leaves both fields null.
     */
    public Section(JSONObject json) {
        if (json != null) {
            this.id = JsonHelper.getJSONString(json, "id");
            this.name = JsonHelper.getJSONString(json, "name");
        }
    }

    public Section(Cursor cursor) {
        if (cursor != null) {
            this.id = cursor.getString(cursor.getColumnIndex("section_id"));
            this.name = cursor.getString(cursor.getColumnIndex("name"));
        }
    }

    /**
     * A drawer item of kind "section" carries the section id in its extra.
     */
    public Section(LeftDrawerItem leftDrawerItem) {
        if (leftDrawerItem != null) {
            this.id = leftDrawerItem.getExtra();
            this.name = leftDrawerItem.getTitle();
        }
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them.
     */
    private Section(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
    }

    public static final Parcelable.Creator<Section> CREATOR = new Parcelable.Creator<Section>() {
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        public Section[] newArray(int size) {
            return new Section[size];
        }
    };

    /**
     * Sections are equal by id only, so one built from a drawer item equals the one read from an
     * album.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Section && TextUtils.equals(id, ((Section) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /*************************************************************************/
    /** Getters **/
    /*************************************************************************/

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
