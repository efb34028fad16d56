/*
 * Holds a topic's int id and display name. It is built from a cursor, an id string, JSON, a People
 * or a LeftDrawerItem, and passed as a Parcel, id first and then name. The id stays 0 and the name
 * null when the source gives nothing. toString returns the name, so a Topic can be shown directly
 * as text.
 */
package com.calvifen.aufemininnews.model.object;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import com.calvifen.common.util.JsonHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Topic
 */
public class Topic implements Parcelable, Serializable {

	private static final long serialVersionUID = 5318716795935094026L;

	/** Information **/
	protected int id;
	protected String name;

	public Topic(Cursor cursor) {
        if (cursor != null) {
            this.id = cursor.getInt(cursor.getColumnIndex("topic_id"));
            this.name = cursor.getString(cursor.getColumnIndex("name"));
        }
    }

    public Topic(String idTopic) {
        // Only a non-empty, all-digit string sets the id. For example, "42" gives 42 and "4a"
        // leaves 0. A digit string beyond the int range, such as "2147483648", throws
        // NumberFormatException.
        if(idTopic != null && !idTopic.isEmpty() && TextUtils.isDigitsOnly(idTopic)) {
            this.id = Integer.valueOf(idTopic);
        }
    }

	private Topic(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
	}

    @SuppressWarnings("deprecation")
    public Topic(JSONObject json) {
		if(json != null) {
			this.id = JsonHelper.getJSONInt(json, "id");
			this.name = JsonHelper.getJSONString(json, "name");
			// Fall back to the "extra" field when no id is given
			if(this.id == 0) {
				this.id = JsonHelper.getJSONInt(json, "extra");
			}
			// Fall back to the "title" field when no name is given
			if(TextUtils.isEmpty(name)) {
				this.name = JsonHelper.getJSONString(json, "title");
			}
			// Decodes HTML entities in whichever name was found, so "&amp;" becomes "&".
			this.name = String.valueOf(Html.fromHtml(name));
		}
	}

    public Topic(People people) {
        if(people != null) {
            // The People id must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException. A People built from a Topic meets this, since its id came
            // from an int.
            this.id = Integer.valueOf(people.getId());
            this.name = people.getTitle();
        }
    }
	public Topic(LeftDrawerItem leftDrawerItem) {
		if (leftDrawerItem != null) {
			this.id =  Integer.valueOf(leftDrawerItem.getExtra());
			this.name =leftDrawerItem.getTitle();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(name);
	}

	public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
		public Topic createFromParcel(Parcel in) {
			return new Topic(in);
		}

		public Topic[] newArray(int size) {
			return new Topic[size];
		}
	};

	@Override
	public String toString() {
		return name;
	}
	
	/*************************************************************************/	
	/** Getters / Setters **/	
	/*************************************************************************/	

	public int getId() {
		return id;
	}	

	public String getName() {
		return name;
	}	
}
