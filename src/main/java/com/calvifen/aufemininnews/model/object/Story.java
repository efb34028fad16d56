/*
 * Extends Content with a body text and an optional list of Pictures. From JSON it reads "content"
 * and, when "pictures" is a non-empty array, builds each picture with
 * Picture.newInstanceFromStory. From a cursor it reads only the content, so pictures stays null.
 * Parceling writes Content's fields through super first, then the content, then a 0/1 flag and the
 * picture array, and the Parcel constructor reads them back in that order.
 */
package com.calvifen.aufemininnews.model.object;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvifen.common.util.JsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Story.
 */
public class Story extends Content implements Parcelable, Serializable {

	private static final long serialVersionUID = 8356894965326215957L;

	private String content;

	private ArrayList<Picture> pictures;

	public Story(JSONObject jSonObj, Integer countryOrdinal) {
		super(jSonObj, countryOrdinal);
		if(jSonObj != null) {
			this.content = JsonHelper.getJSONString(jSonObj, "content");


			// An absent or JSON-null "pictures" key is skipped. The instanceof check then skips a
			// non-array value, such as a string, instead of letting getJSONArray throw.
			if (jSonObj.has("pictures") && !jSonObj.isNull("pictures")) {
				JSONArray jSonPictures;
				JSONObject jSonPicturesElement;
				try {
					if (jSonObj.get("pictures") instanceof JSONArray) {
						jSonPictures = jSonObj.getJSONArray("pictures");
						int nbElement = jSonPictures.length();
						// An empty array leaves pictures null, so getPictures can return null as
						// well as a list.
						if (nbElement > 0) {
							this.pictures = new ArrayList<Picture>(nbElement);
							for (int m = 0; m < nbElement; m++) {
								jSonPicturesElement = jSonPictures.getJSONObject(m);
								pictures.add(Picture.newInstanceFromStory(jSonPicturesElement));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public Story(Cursor cursor) {
		super(cursor);
		if(cursor != null) {
			this.content = cursor.getString(cursor.getColumnIndex("content"));
		}
	}

	private Story(Parcel in) {
		super(in);
		this.content = in.readString();
        // The flag byte written by writeToParcel tells whether an array follows. 0 leaves pictures
        // null, so null survives the round trip instead of becoming an empty list.
        byte hasPictures = in.readByte();
        if (hasPictures != 0) {
            this.pictures = new ArrayList<Picture>(Arrays.asList(in.createTypedArray(Picture.CREATOR)));
        }

	}
	
	public String getTarget() {
		// Uses origineid and section from Content, and section must be set. For example, origineid
		// 12 and section id 3 give "'story=12s;sr=3s'".
		return "'story="+origineid+"s;sr="+section.getId()+"s'";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(content);
        if (pictures != null) {
            out.writeByte((byte) 1);
            // Each Picture is written through its own writeToParcel, and the read side rebuilds it
            // with Picture.CREATOR.
            out.writeTypedArray(pictures.toArray(new Picture[pictures.size()]), flags);
        }
        else {
            out.writeByte((byte) 0);
        }
	}

	public static final Parcelable.Creator<Story> CREATOR = new Parcelable.Creator<Story>() {
		public Story createFromParcel(Parcel in) {
			return new Story(in);
		}

		public Story[] newArray(int size) {
			return new Story[size];
		}
	};

	/*************************************************************************/
	/** Getters / Setters **/	
	/*************************************************************************/	

	public String getContent() {
		return content;
	}

	public ArrayList<Picture> getPictures() {
		return pictures;
	}

    public void setPictures(ArrayList<Picture> pictures) {
        this.pictures = pictures;
    }
}
