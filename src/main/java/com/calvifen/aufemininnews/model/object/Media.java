package com.calvifen.aufemininnews.model.object;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calvifen.common.util.JsonHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One media of a content or a people: its type, url and size, the size kept as text so that
 * "width" + "x" + "height" can be compared with the wanted resolution.
 */
public class Media implements Parcelable, Serializable {

    private static final long serialVersionUID = -2306497186331829743L;

    private String type;
    private String url;
    private String width;
    private String height;

    /**
     * A null json leaves every field null.
     */
    public Media(JSONObject json) {
        if (json != null) {
            this.type = JsonHelper.getJSONString(json, "type");
            this.url = JsonHelper.getJSONString(json, "url");
            this.width = JsonHelper.getJSONString(json, "width");
            this.height = JsonHelper.getJSONString(json, "height");
        }
    }

    /**
     * Only the type, url, width and height columns are read, the ones every media table has.
     */
    public Media(Cursor cursor) {
        if (cursor != null) {
            this.type = cursor.getString(cursor.getColumnIndex("type"));
            this.url = cursor.getString(cursor.getColumnIndex("url"));
            this.width = cursor.getString(cursor.getColumnIndex("width"));
            this.height = cursor.getString(cursor.getColumnIndex("height"));
        }
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them.
     */
    private Media(Parcel in) {
        this.type = in.readString();
        this.url = in.readString();
        this.width = in.readString();
        this.height = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(type);
        out.writeString(url);
        out.writeString(width);
        out.writeString(height);
    }

    public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>() {
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    /**
     * Two media are equal when all four fields are, so a stored list can be compared with the one
     * just downloaded.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Media)) {
            return false;
        }
        Media media = (Media) o;
        return TextUtils.equals(type, media.type) && TextUtils.equals(url, media.url)
                && TextUtils.equals(width, media.width) && TextUtils.equals(height, media.height);
    }

    @Override
    public int hashCode() {
        return url != null ? url.hashCode() : 0;
    }

    /*************************************************************************/
    /** Getters **/
    /*************************************************************************/

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
