/*
 * Describes one picture: id, display order, image and thumbnail links, size, credit, title and
 * legend. It is built from a database cursor, or from JSON through two factory methods that read
 * different key names for story and album data. It is then passed between components as a Parcel.
 * The int fields default to 0 when not set, and equality compares id alone.
 */
package com.calvifen.aufemininnews.model.object;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvifen.common.util.JsonHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Picture.
 */
public class Picture implements Parcelable, Serializable {

    private static final long serialVersionUID = -199734794853385565L;

    /** Information **/
    protected int id = 0;
    protected String thumbnailUrl;
    protected int order = 0;
    protected String imageUrl;
    protected int width = 0;
    protected int height = 0;

    protected String credit;
    protected String title;

    protected String legend;

    /**
     * Column names differ from the JSON keys: picture_id, thumbnail_url, image_url and
     * picture_order. The cursor must sit on a row that has all nine columns.
     */
    public Picture(Cursor cursor) {
        if (cursor != null) {
            this.id = cursor.getInt(cursor.getColumnIndex("picture_id"));
            this.title = cursor.getString(cursor.getColumnIndex("title"));
            this.thumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnail_url"));
            this.imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
            this.credit = cursor.getString(cursor.getColumnIndex("credit"));
            this.legend = cursor.getString(cursor.getColumnIndex("legend"));
            this.order = cursor.getInt(cursor.getColumnIndex("picture_order"));
            this.width = cursor.getInt(cursor.getColumnIndex("width"));
            this.height = cursor.getInt(cursor.getColumnIndex("height"));
        }
    }

    /**
     * Reads the five strings first and then the four ints, matching the order in writeToParcel.
     */
    private Picture(Parcel in) {
        this.title = in.readString();
        this.thumbnailUrl = in.readString();
        this.imageUrl = in.readString();
        this.credit = in.readString();
        this.legend = in.readString();
        this.id = in.readInt();
        this.order = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    /**
     * Gives the two factories an empty object whose fields they then fill through setters.
     */
    private Picture() {}

    /**
     * Story JSON supplies the thumbnail from "url96" and the full image from "url620", and sets a
     * credit. The legend stays null, and width and height stay 0.
     */
    public static Picture newInstanceFromStory(JSONObject jSonObj){
        Picture picture = new Picture();
        // Integer.valueOf throws NumberFormatException if "id" is not a decimal integer. Unlike
        // the order parse below, this is not caught, so the whole call fails.
        picture.setId(Integer.valueOf(JsonHelper.getJSONString(jSonObj, "id")));
        picture.setTitle(JsonHelper.getJSONString(jSonObj, "title"));
        picture.setThumbnailUrl(JsonHelper.getJSONString(jSonObj, "url96"));
        picture.setImageUrl(JsonHelper.getJSONString(jSonObj, "url620"));
        picture.setCredit(JsonHelper.getJSONString(jSonObj, "credit"));

        // A non-numeric order is printed and skipped, so order stays 0; for example, "3" gives 3,
        // while "" leaves 0.
        try {
            picture.setOrder(Integer.valueOf(JsonHelper.getJSONString(jSonObj, "order")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return picture;
    }


    /**
     * Album JSON uses the keys "thumbnailURL" and "imageURL", reads id, width and height as ints
     * through getJSONInt, and sets a legend instead of a credit.
     */
    public static Picture newInstanceFromAlbum(JSONObject jSonObj){
        Picture picture = new Picture();
        picture.setId(JsonHelper.getJSONInt(jSonObj, "id"));
        picture.setTitle(JsonHelper.getJSONString(jSonObj, "title"));
        picture.setThumbnailUrl(JsonHelper.getJSONString(jSonObj, "thumbnailURL"));
        picture.setImageUrl(JsonHelper.getJSONString(jSonObj, "imageURL"));
        picture.setLegend(JsonHelper.getJSONString(jSonObj, "legend"));
        // Same rule as for stories: a non-numeric order leaves 0 after the exception is printed.
        try {
            picture.setOrder(Integer.valueOf(JsonHelper.getJSONString(jSonObj, "order")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        picture.setWidth(JsonHelper.getJSONInt(jSonObj, "width"));
        picture.setHeight(JsonHelper.getJSONInt(jSonObj, "height"));
        return picture;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes strings then ints in a fixed order that the private Parcel constructor mirrors, so
     * adding a field means changing both.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(thumbnailUrl);
        out.writeString(imageUrl);
        out.writeString(credit);
        out.writeString(legend);
        out.writeInt(id);
        out.writeInt(order);
        out.writeInt(width);
        out.writeInt(height);
    }

    public static final Parcelable.Creator<Picture> CREATOR = new Parcelable.Creator<Picture>() {
        public Picture createFromParcel(Parcel in) {
            return new Picture(in);
        }

        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Two pictures are equal when their ids match, whatever their links, titles or sizes; a
        // Picture never equals an object of another class.
        if (o instanceof Picture) {
            Picture picture = (Picture) o;
            if (picture.getId() == this.id) {
                return true;
            }
        }
        return false;
    }

    /*************************************************************************/
    /** Getters / Setters **/
    /*************************************************************************/

    public int getId() {
        return id;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getOrder() {
        return order;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCredit() {
        return credit;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getLegend() {
        return legend;
    }

    public void setLegend(String legend) {
        this.legend = legend;
    }
}
