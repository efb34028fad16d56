/*
 * Holds one page's title, text, image links, size and link, built from a JSON object or a database
 * cursor. It is passed between Android components as a Parcelable, or through Java serialization.
 * From JSON, the title and text are HTML-decoded to plain strings, while cursor values are kept as
 * stored. writeToParcel and the private Parcel constructor must use the same field order. A null
 * JSON object or cursor leaves every field null.
 */
package com.calvifen.aufemininnews.model.object;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableStringBuilder;

import com.calvifen.common.util.JsonHelper;

import java.io.Serializable;

import org.json.JSONObject;

public class Page implements  Parcelable, Serializable{

	private static final long serialVersionUID = 6725694158148521597L;

	/** Information **/
	protected String title;
	protected String text;
	protected String thumbnailurl;

	protected String imageurl;

	protected String width;
	protected String height;

	protected String url;

	/**
	 * The casts rely on Html.fromHtml returning a SpannableStringBuilder. Only its plain string is
	 * kept, so styling such as bold or links is dropped.
	 */
	@SuppressWarnings("deprecation")
    public Page(JSONObject json) {
        if (json != null) {
            SpannableStringBuilder ssTitle = (SpannableStringBuilder) Html.fromHtml(JsonHelper.getJSONString(json, "title"));
            this.title = ssTitle.toString();
            SpannableStringBuilder ssText = (SpannableStringBuilder) Html.fromHtml(JsonHelper.getJSONString(json, "text"));
            this.text = ssText.toString();
            // Strips tags that only appear after decoding. For example, "&lt;b&gt;Hi" decodes to
            // "<b>Hi" and ends as "Hi".
            this.text = this.text.replaceAll("\\<[^>]*>","");

            this.thumbnailurl = JsonHelper.getJSONString(json, "thumbnailurl");
            this.imageurl = JsonHelper.getJSONString(json, "imageurl");
            // String.valueOf turns a null from getJSONString into the four-letter text "null", so
            // width and height can hold "null" where the other fields would hold null.
            this.width = String.valueOf(JsonHelper.getJSONString(json, "width"));
            this.height = String.valueOf(JsonHelper.getJSONString(json, "height"));
            this.url = JsonHelper.getJSONString(json, "url");
        }
    }

    /**
     * The cursor must already sit on a row that has all seven named columns, because each value is
     * looked up by column name.
     */
    public Page(Cursor cursor) {
        if (cursor != null) {
            this.title = cursor.getString(cursor.getColumnIndex("title"));
            this.text = cursor.getString(cursor.getColumnIndex("text"));
            this.thumbnailurl = cursor.getString(cursor.getColumnIndex("thumbnailurl"));
            this.imageurl = cursor.getString(cursor.getColumnIndex("imageurl"));
            this.width = cursor.getString(cursor.getColumnIndex("width"));
            this.height = cursor.getString(cursor.getColumnIndex("height"));
            this.url = cursor.getString(cursor.getColumnIndex("url"));
        }
    }
	
	/**
	 * Returns 0 because no file descriptors are written to the parcel.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the seven strings in a fixed order that the private Parcel constructor reads back in
	 * the same order, so adding a field means changing both places.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);
		out.writeString(text);
		out.writeString(thumbnailurl);
		
		out.writeString(imageurl);
		
		out.writeString(width);
		out.writeString(height);
		
		out.writeString(url);
	}
	
	
	/**
	 * Android looks up this static field by name to rebuild Page objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<Page> CREATOR = new Parcelable.Creator<Page>() {
		public Page createFromParcel(Parcel in) {
			return new Page(in);
		}

		public Page[] newArray(int size) {
			return new Page[size];
		}
	};
	
	private Page(Parcel in) {
		this.title = in.readString();
		this.text = in.readString();
		this.thumbnailurl = in.readString();
		this.imageurl = in.readString();
		this.width = in.readString();
		this.height = in.readString();
		this.url = in.readString();
	}
	
	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getThumbnailurl() {
		return thumbnailurl;
	}

	public String getImageurl() {
		return imageurl;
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
