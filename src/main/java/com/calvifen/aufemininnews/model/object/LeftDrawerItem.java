/*
 * LeftDrawerItem is a menu entry read from JSON: kind, extra, title and index, plus an index and
 * title taken from a nested "section" object. It is parceled with writeToParcel and the private
 * Parcel constructor, which use the same order of strings then ints. Equality rests on extra
 * alone.
 */
package com.calvifen.aufemininnews.model.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calvifen.common.util.JsonHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LeftDrawerItem implements Parcelable, Serializable {
	
	private static final long serialVersionUID = 8664298663329402511L;
	private String kind;
	private String extra;
	private String title;
	private int index;
	private int indexSection = 0;
	/**
	 * These defaults are kept when the JSON has no usable "section" object.
	 */
	private String titleSection = "";
	
	@Override
	public int describeContents() {
		return 0;
	}  

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order kind, extra, title, titleSection, index, indexSection must match the Parcel
		// constructor.
		out.writeString(kind);
		out.writeString(extra);
		out.writeString(title);
		out.writeString(titleSection);
		out.writeInt(index);
		out.writeInt(indexSection);
	}
	
	
	public LeftDrawerItem(JSONObject json) {
        if (json != null) {
            this.index = JsonHelper.getJSONInt(json, "index");
            this.kind = JsonHelper.getJSONString(json, "kind");
            this.extra = JsonHelper.getJSONString(json, "extra");
            this.title = JsonHelper.getJSONString(json, "title");
            
            // If "section" is missing or is not an object, getJSONObject throws and the trace is
            // printed, so indexSection and titleSection keep 0 and "".
            try {
            	this.indexSection = JsonHelper.getJSONInt(json.getJSONObject("section"), "index");
				this.titleSection = JsonHelper.getJSONString(json.getJSONObject("section"), "title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
    }
	
	/**
	 * Private, so outside code rebuilds instances from a parcel only through CREATOR.
	 */
	private LeftDrawerItem(Parcel in) {

		kind = in.readString();
		extra = in.readString();
		title = in.readString();
		titleSection = in.readString();
		index = in.readInt();
		indexSection = in.readInt();
	}

	/**
	 * Identity rests on extra alone, a missing extra matching only another missing one; kind,
	 * title and indexes are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof LeftDrawerItem && TextUtils.equals(((LeftDrawerItem) o).getExtra(), extra);
	}

    public static final Parcelable.Creator<LeftDrawerItem> CREATOR = new Parcelable.Creator<LeftDrawerItem>() {
        public LeftDrawerItem createFromParcel(Parcel in) {
            return new LeftDrawerItem(in);
        }

        public LeftDrawerItem[] newArray(int size) {
            return new LeftDrawerItem[size];
        }
    };

	public int getIndex() {
		return index;
	}

	public String getKind() {
		return kind;
	}
	
	public String getExtra() {
		return extra;
	}
	
	public int getIndexSection() {
		return indexSection;
	}
	
	public String getTitleSection() {
		return titleSection;
	}

	public String getTitle() {
		return title;
	}
}
