/*
 * Album is a Content that adds a thumbnail URL, a declared photo count and a list of pictures. It
 * is filled from a cursor row, from the JSON that Content reads, or from a different JSON shape
 * through newInstanceFromAlbumsRedac. For parceling it writes its own fields after Content's, so
 * writeToParcel and the Parcel constructor must keep the same order.
 */
package com.calvifen.aufemininnews.model.object;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.common.util.JsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class Album extends Content implements Parcelable, Serializable {
	
	private static final long serialVersionUID = 50111176263250032L;
	
	private ArrayList<Picture> pictures = new ArrayList<Picture>();
	/**
	 * The declared count comes from the "album_size" column, the "nbphotos" key or a parcel;
	 * nothing derives it from pictures.
	 */
	private int photoAlbumSize = 0;
	private String thumbnailUrl;

	public Album(){
		
	}

	public Album(JSONObject jSonObj, Integer countryOrdinal) {
        super(jSonObj, countryOrdinal);
    }

	public Album(Cursor cursor) {
		super(cursor);
		if (cursor != null) {
			photoAlbumSize = cursor.getInt(cursor.getColumnIndex("album_size"));
		}
	}

    /**
     * "id" feeds both origineid and indexoutilid, and setIndexoutilid also recomputes the content
     * type from that text; countryOrdinal must be a valid index into CountryEnum.values().
     */
    public static Album newInstanceFromAlbumsRedac(JSONObject jSonObj, Integer countryOrdinal) {
        final Album album = new Album();

        album.setOrigineid(JsonHelper.getJSONInt(jSonObj, "id"));
        album.setIndexoutilid(String.valueOf(JsonHelper.getJSONInt(jSonObj, "id")));
        album.setTitle(JsonHelper.getJSONString(jSonObj, "title"));
        album.setAuthor(JsonHelper.getJSONString(jSonObj, "username"));
        album.setPhotoAlbumSize(JsonHelper.getJSONInt(jSonObj, "nbphotos"));
        album.setPublished(JsonHelper.getJSONCalendar(jSonObj, "created"));
        album.setUrl(JsonHelper.getJSONString(jSonObj, "url"));
        // If "section" is missing or is not an object, the trace is printed and the album keeps no
        // section.
        try {
            album.setSection(new Section(jSonObj.getJSONObject("section")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        album.setThumbnailUrl(JsonHelper.getJSONString(jSonObj, "thumbnailURL"));
        album.setCountry(CountryEnum.values()[countryOrdinal]);
        return album;
    }
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(thumbnailUrl);
		out.writeInt(photoAlbumSize);
		if (pictures != null) {
			out.writeByte((byte) 0x01);
			out.writeTypedArray(pictures.toArray(new Picture[pictures.size()]),
					flags);
		} else {
			out.writeByte((byte) 0x00);
		}
	}

	protected Album(Parcel in) {
        super(in);
		thumbnailUrl = in.readString();
		photoAlbumSize = in.readInt();
		// A 0 byte keeps the initial empty list rather than setting pictures to null.
		if (in.readByte() != 0x00) {
			pictures = new ArrayList<Picture>(Arrays.asList(in
					.createTypedArray(Picture.CREATOR)));
		}
	}
	
	@Override
	public boolean equals(Object o) {
		// Matches any Content with the same nonzero origineid or the same nonzero id, so unlike
		// Content.equals, ids 5 and 7 that share origineid 3 are equal.
		return o == this || o instanceof Content && (((Content)o).getOrigineid() == origineid && origineid != 0 || ((Content) o).getId() == id && id != 0);
	}

	public int getAlbumSize() {
		return photoAlbumSize;
	}

	public ArrayList<Picture> getPictures() {
		return pictures;
	}

	public void setPictures(ArrayList<Picture> pictures) {
		this.pictures = pictures;
	}

	public void setPhotoAlbumSize(int photoAlbumSize) {
		this.photoAlbumSize = photoAlbumSize;
	}


    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

}
