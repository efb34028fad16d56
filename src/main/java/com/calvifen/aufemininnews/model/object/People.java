/*
 * Describes a person entry: ids, display title, an accent-stripped copy of the title, link,
 * favorite flag, country and a list of Media. It is built from a database cursor, a Topic or JSON,
 * and only the JSON path fills the media list, from a "media" array. It moves between components
 * as a Parcel in the order writeToParcel uses. equals and hashCode both rest on id, and equals
 * also accepts a Topic whose numeric id matches. getPhotoUrlForSize finds a media URL by a
 * "WIDTHxHEIGHT" text.
 */
package com.calvifen.aufemininnews.model.object;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.common.util.JsonHelper;

import java.io.Serializable;
import java.text.Normalizer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * People.
 */
public class People implements Parcelable, Serializable {

	private static final long serialVersionUID = -2904776384892217191L;

	/** Information **/
	protected String id;
	protected String old_id;
	protected String title;
    /**
     * The title after NFD decomposition with every non-ASCII character removed. For example,
     * "Émilie" splits into "E" plus a combining accent, the accent is dropped, and the result is
     * "Emilie".
     */
    protected String titleNormalized;
	protected String url;
	protected String mediaid;
    protected boolean favorite;
	/**
	 * Stored as its ordinal in both the database and the parcel.
	 */
	protected CountryEnum country;

	/**
	 * Starts empty so getPhotoUrlForSize can loop without a null check. The cursor and Topic
	 * constructors leave it empty.
	 */
	protected ArrayList<Media> listMedia = new ArrayList<>();

	public People(Cursor cursor) {
        if (cursor != null) {
            this.id = cursor.getString(cursor.getColumnIndex("id"));
            this.old_id = cursor.getString(cursor.getColumnIndex("old_id"));
            this.title = cursor.getString(cursor.getColumnIndex("title"));
            this.titleNormalized = cursor.getString(cursor.getColumnIndex("title_normalized"));
            // When no normalized title is stored, derive it from the title
            if (TextUtils.isEmpty(titleNormalized)) {
                // The title must not be null here, since Normalizer.normalize throws
                // NullPointerException on null.
                titleNormalized = Normalizer.normalize(title, Normalizer.Form.NFD);
                titleNormalized = titleNormalized.replaceAll( "[^\\p{ASCII}]", "");
            }
            this.url = cursor.getString(cursor.getColumnIndex("url"));
            this.mediaid = cursor.getString(cursor.getColumnIndex("mediaid"));
            // Any positive stored integer counts as favorite; 0 or a negative value does not.
            this.favorite = cursor.getInt(cursor.getColumnIndex("favorite")) > 0;
            // The column holds a CountryEnum ordinal, so 0 maps to the first constant. A value
            // outside the enum's range throws ArrayIndexOutOfBoundsException, and reordering the
            // enum changes what stored rows mean.
            country = CountryEnum.values()[cursor.getInt(cursor.getColumnIndex("country"))];
        }

    }

	/**
	 * Reads fields in exactly the order writeToParcel writes them: favorite comes back from one
	 * byte and country from its ordinal.
	 */
	private People(Parcel in) {
		this.id = in.readString();
		this.old_id = in.readString();
		this.title = in.readString();
        this.titleNormalized = in.readString();
		this.url = in.readString();
		this.mediaid = in.readString();
        this.favorite = in.readByte() != 0;
		country = CountryEnum.values()[in.readInt()];
		// Media's class loader is passed so that the Media elements in the list can be rebuilt.
		this.listMedia = in.readArrayList(Media.class.getClassLoader());
	}

    /**
     * The numeric topic id becomes text. old_id, url and mediaid are set empty and favorite is
     * false. The country comes from the current setting and the media list stays empty. The topic
     * and its name must be non-null.
     */
    public People(Topic topic) {
        this.id = String.valueOf(topic.getId());
        this.old_id = "";
        this.title = topic.getName();
        this.titleNormalized = Normalizer.normalize(this.title, Normalizer.Form.NFD);
        this.titleNormalized = this.titleNormalized.replaceAll("[^\\p{ASCII}]", "");
        this.url = "";
        this.mediaid = "";
        this.favorite = false;
        this.country = CountryHelper.getCurrentCountry();
    }

    public People(JSONObject jSonObj) {
        if(jSonObj != null) {
            this.favorite = false;
            this.id = JsonHelper.getJSONString(jSonObj, "id");
            this.old_id = JsonHelper.getJSONString(jSonObj, "old_id");
            // Decodes HTML entities before normalizing, so "&eacute;" becomes "é" and then "e".
            this.title = String.valueOf(Html.fromHtml(JsonHelper.getJSONString(jSonObj, "title")));
            this.titleNormalized = Normalizer.normalize(this.title, Normalizer.Form.NFD);
            this.titleNormalized = this.titleNormalized.replaceAll("[^\\p{ASCII}]", "");
            this.url = JsonHelper.getJSONString(jSonObj, "url");
            this.mediaid = JsonHelper.getJSONString(jSonObj, "mediaid");

            JSONArray jSonMedia;
            JSONObject jSonMediaElement;
            // A missing or non-array "media" entry makes getJSONArray throw; the exception is
            // printed and listMedia stays empty. An error partway through the loop keeps the items
            // already added, and the country is still set afterwards.
            try {
                jSonMedia = jSonObj.getJSONArray("media");
                int nbElement = jSonMedia.length();
                // An empty array keeps the default empty list.
                if (nbElement > 0) {
                    listMedia = new ArrayList<>(nbElement);

                    for (int m = 0; m < nbElement; m++) {
                        jSonMediaElement = jSonMedia.getJSONObject(m);
                        listMedia.add(new Media(jSonMediaElement));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            country = CountryHelper.getCurrentCountry();
        }
    }

	@Override
	public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
		out.writeString(old_id);
		out.writeString(title);
		out.writeString(titleNormalized);
		out.writeString(url);
		out.writeString(mediaid);
        out.writeByte((byte) (favorite ? 1 : 0));
		// country must not be null when writing, since its ordinal is taken; the Parcel
		// constructor maps it back through CountryEnum.values().
		out.writeInt(country.ordinal());
		out.writeList(listMedia);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<People> CREATOR = new Parcelable.Creator<People>() {
		public People createFromParcel(Parcel in) {
			return new People(in);
		}

		public People[] newArray(int size) {
			return new People[size];
		}
	};
	
	@Override
	public boolean equals(Object o) {
		// A Topic with id 42 equals a People whose id is "42", because the int is turned to text
		// before comparing; another People matches on an equal id string.
		if ((o instanceof Topic && String.valueOf(((Topic) o).getId()).equals(this.id))
            || (o instanceof People && ((People) o).getId().equals(this.id)))
				return true;
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same id string that People-to-People equality compares; a null id hashes to
		// 0.
		return id != null ? id.hashCode() : 0;
	}

	/**
	 * Returns the URL of the first media whose width and height, joined as "WIDTHxHEIGHT", equal
	 * querySize. For example, width 300 and height 400 give "300x400". Returns "" when nothing
	 * matches or the list is empty.
	 */
	public String getPhotoUrlForSize(String querySize) {
		String mediaSize = "";
		String url = "";				
		
		for (Media media : listMedia) {
			mediaSize = media.getWidth() + "x" + media.getHeight();
			if (mediaSize.equals(querySize)) {				
				url = media.getUrl();				
				break;
			}
		}			
		return url;		
	}

	/*************************************************************************/
	/** Getters / Setters **/	
	/*************************************************************************/	
	
	public String getId() {
		return id;
	}

	public String getOld_id() {
		return old_id;
	}

	public String getTitle() {
		return title;
	}

    public String getTitleNormalized() {
        return titleNormalized;
    }

	public String getUrl() {
		return url;
	}

	public String getMediaid() {
		return mediaid;
	}

	public ArrayList<Media> getListMedia() {
		return listMedia;
	}

    public boolean isFavorite() {
        return favorite;
    }

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

    public CountryEnum getCountry() {
        return country;
    }

    public void setListMedia(ArrayList<Media> listMedia) {
        this.listMedia = listMedia;
    }
}
