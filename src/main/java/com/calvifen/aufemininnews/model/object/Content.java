/*
 * Content is the shared model for a news item: identifiers, country, title, text, dates, section,
 * media and topic lists. Instances come from a database cursor, from a JSON object or from a
 * Parcel, and each path ends by deriving contentType from indexoutilid. setIndexoutilid does the
 * same, so the two stay aligned. Subclasses such as Album and Folder call the matching super
 * constructor and append their own data to the parcel after writeToParcel here. getPhotoUrlForSize
 * picks a media URL by matching "WIDTHxHEIGHT" text like the PICTURE_RESOLUTION constants.
 */
package com.calvifen.aufemininnews.model.object;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.calvifen.aufemininnews.model.enums.ContentEnum;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.common.smart.object.SmartInfo;
import com.calvifen.common.util.JsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Content implements Parcelable, Serializable {
		
	private static final long serialVersionUID = -4706044054264763293L;
	private SmartInfo smart;
	/**
	 * Zero means unknown; equals only compares ids or origineids that are nonzero.
	 */
	protected int id = 0;
	protected int origineid = 0;
	/**
	 * Defaults to INIT_TIME (0); it is restored from the "historic_time" column and carried
	 * through parcels.
	 */
	private long historicTime = INIT_TIME;
	private boolean favorite = false;
	/**
	 * Never parceled; generateContentType rebuilds it from indexoutilid after unparceling.
	 */
	private ContentEnum contentType = ContentEnum.UNKNOWN;  
	private CountryEnum country;
	
	public final static long INIT_TIME = 0;
	
	/**
	 * These use the same "WIDTHxHEIGHT" form that getPhotoUrlForSize builds, so they can be passed
	 * to it directly.
	 */
	public final static String PICTURE_RESOLUTION_MD = "228x140";
	public final static String PICTURE_RESOLUTION_HD = "686x400";
	public final static String PICTURE_RESOLUTION_PANORAMA = "480x203";
	/**
	 * Width over height of the HD size: 686 / 400 = 1.715.
	 */
	public final static float PICTURE_RESOLUTION_HD_RATIO = 1.715f;
	
	
	// Counters
	private int shareCount;
	
	protected String indexoutilid;

	private String title;
	protected Section section;
	private ArrayList<Media> medias;
	private ArrayList<Topic> topics;
	private String description;
	private Calendar published;
	private String url;
	private String author;
	
	public Content(){
		
	}
	
	/**
	 * Unboxes every argument, so a null argument throws, and countryOrdinal must be a valid
	 * CountryEnum index.
	 */
	public Content(Integer id, Integer origineid, String indexoutilid, Integer countryOrdinal){
		this.id = id;
		this.origineid = origineid;
		this.indexoutilid = indexoutilid;
		this.country = CountryEnum.values()[countryOrdinal];
		this.generateContentType();
	}
	
	/**
	 * Reads columns by name; smart, favorite, section, medias and topics are not restored from a
	 * row and keep their defaults.
	 */
	public Content(Cursor cursor) {
		if (cursor != null) {
			this.id = cursor.getInt(cursor.getColumnIndex("id"));
			this.origineid = cursor.getInt(cursor.getColumnIndex("origineid"));
			this.indexoutilid = cursor.getString(cursor.getColumnIndex("indexoutilid"));
            this.country = CountryEnum.values()[cursor.getInt(cursor.getColumnIndex("country"))];
            this.shareCount = cursor.getInt(cursor.getColumnIndex("sharecount"));
            this.title = cursor.getString(cursor.getColumnIndex("title"));
            this.description = cursor.getString(cursor.getColumnIndex("description"));
            this.published = Calendar.getInstance();
            // The "published" column holds epoch milliseconds.
            this.published.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("published")));
            this.url = cursor.getString(cursor.getColumnIndex("url"));
            this.author = cursor.getString(cursor.getColumnIndex("author"));
			this.historicTime = cursor.getLong(cursor.getColumnIndex("historic_time"));
			this.generateContentType();
		}
	}
	public Content(JSONObject jSonObj, Integer countryOrdinal) {
		
		if (jSonObj != null) {
			// Html.fromHtml turns markup and entities in the title into plain text.
			this.title = Html.fromHtml(JsonHelper.getJSONString(jSonObj, "title")).toString();
			
			
			// Both ids arrive as strings. If "id" fails to parse, "origineid" is not tried and
			// stays 0; a good id is kept if only "origineid" fails.
			try { 
				this.id = Integer.parseInt(JsonHelper.getJSONString(jSonObj, "id"));
				this.origineid = Integer.parseInt(JsonHelper.getJSONString(jSonObj, "origineid"));
				} catch (NumberFormatException e) {
				       e.printStackTrace();
				    }
			
			
			this.indexoutilid = JsonHelper.getJSONString(jSonObj, "indexoutilid");
			
			this.shareCount = JsonHelper.getJSONInt(jSonObj, "sharecount");

			// Topics are read only from a non-empty array, and any other value leaves topics null.
			// A bad element ends the loop, and the earlier topics are kept.
			if (jSonObj.has("topics") && !jSonObj.isNull("topics")) {

				try {
				if (jSonObj.get("topics") instanceof JSONArray) {
					
					JSONArray jSonTopic = jSonObj.getJSONArray("topics");
					int nbElement = jSonTopic.length();

					if (nbElement > 0) {
						this.topics = new ArrayList<Topic>(nbElement);
						for (int m = 0; m < nbElement; m++) {
							JSONObject jSonTopicElement = jSonTopic.getJSONObject(m);
							this.topics.add(new Topic(jSonTopicElement));
						}
					}
				 }
				} catch (JSONException e) {
	
					e.printStackTrace();
				}
			}

			
			if (jSonObj.has("section") && !jSonObj.isNull("section")) {
				
				try {
						this.section = new Section(jSonObj.getJSONObject("section"));

						} catch (JSONException e) {
	
						e.printStackTrace();
						}
				}
			// Same rules as for topics, applied to "media".
			if (jSonObj.has("media") && !jSonObj.isNull("media")) {
		
				try {
				if (jSonObj.get("media") instanceof JSONArray) {
					
					JSONArray jSonMedia = jSonObj.getJSONArray("media");
					int nbElement = jSonMedia.length();
					
					if (nbElement > 0) {
						this.medias = new ArrayList<Media>(nbElement);
						for (int m = 0; m < nbElement; m++) {
							JSONObject jSonMediaElement = jSonMedia.getJSONObject(m);
							this.medias.add(new Media(jSonMediaElement));
						}
					}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			this.description = JsonHelper.getJSONString(jSonObj, "description");
			this.published = JsonHelper.getJSONCalendar(jSonObj, "published");
			this.url = JsonHelper.getJSONString(jSonObj, "url");
			this.author = JsonHelper.getJSONString(jSonObj, "author");
			this.country = CountryEnum.values()[countryOrdinal];
			this.generateContentType();
		}
	}

	
	/**
	 * Called at the end of each constructor and by setIndexoutilid, so contentType always follows
	 * indexoutilid.
	 */
	void generateContentType() {
		this.contentType = ContentEnum.fromString(this.indexoutilid);
	}
	
	/**
	 * Returns the URL of the first media whose width and height text, joined by "x", equals
	 * querySize; width "686" and height "400" give "686x400", which matches PICTURE_RESOLUTION_HD.
	 * Returns "" when medias is null or nothing matches.
	 */
	public String getPhotoUrlForSize(String querySize) {
    	
        Iterator<Media> iterator;
        Media media;
        String url = "";
       
        if(medias != null) {
            for (iterator = medias.iterator(); iterator.hasNext();)
            {
                media = iterator.next();

                String width = media.getWidth();
                String height = media.getHeight();
                String size = width + "x" + height;

                if (size.equals(querySize)) {
                    
                    url = media.getUrl();
                    break;
                }
            }
        }
        return url;
    }
	
	/**
	 * The field order here is the contract with Content(Parcel) and with subclasses that append
	 * after it. Author, published, medias and topics can be null, so each is preceded by a 1/0
	 * presence byte; smart and favorite are not written.
	 */
	public void writeToParcel(Parcel out, int flags) {

		out.writeInt(id);
		out.writeInt(origineid);
		out.writeInt(shareCount);
        // country must be non-null here.
        out.writeInt(country.ordinal());
		out.writeString(indexoutilid);
		out.writeString(title);
		out.writeString(description);
		out.writeString(url);
		
		if (author != null) {
			out.writeByte((byte) 0x01);
			out.writeString(author);
		} else {
			out.writeByte((byte) 0x00);
		}
		
		if (published != null) {
			out.writeByte((byte) 0x01);
			out.writeLong(published.getTimeInMillis());
		} else {
			out.writeByte((byte) 0x00);
		}
		
		// writeParcelable records the class, so readParcelable can rebuild the section with
		// Section's class loader.
		out.writeParcelable(section, flags);
		
		if(medias != null) {
			out.writeByte((byte) 0x01);
			out.writeTypedArray(medias.toArray(new Media[medias.size()]), flags);
		} else {
			out.writeByte((byte) 0x00);
		}
		if(topics != null) {
			out.writeByte((byte) 0x01);
			out.writeTypedArray(topics.toArray(new Topic[topics.size()]), flags);
		} else {
			out.writeByte((byte) 0x00);
		}
		out.writeLong(historicTime);
	}

	protected Content(Parcel in) {
		id = in.readInt();
		origineid = in.readInt();
		shareCount = in.readInt();
		country = CountryEnum.values()[in.readInt()];
		indexoutilid = in.readString();
		title = in.readString();
		description = in.readString();
		url = in.readString();
		if (in.readByte() != 0x00) {
			author = in.readString();
		}
		// When the presence byte is 0, published still holds the current time from
		// Calendar.getInstance() rather than null.
		published = Calendar.getInstance();
		if (in.readByte() != 0x00) {
			published.setTimeInMillis(in.readLong());
		}
		section = in.readParcelable(Section.class.getClassLoader());
		if (in.readByte() != 0x00) {
			medias = new ArrayList<Media>(Arrays.asList(in.createTypedArray(Media.CREATOR)));
		}
		if (in.readByte() != 0x00) {
			topics = new ArrayList<Topic>(Arrays.asList(in.createTypedArray(Topic.CREATOR)));
		}
		historicTime = in.readLong();
		// contentType is not in the parcel, so it is derived again here.
		this .generateContentType();
	}
	
	@Override
	public boolean equals(Object o) {
		// When both ids are nonzero, they alone decide; otherwise a shared nonzero origineid makes
		// the two equal. Ids 0 and 9 with origineid 4 on both are equal, but ids 5 and 7 are not,
		// even with the same origineid.
		if(o != null && o instanceof Content) {
			if(((Content)o).getId() != 0 && id != 0) {
				return ((Content)o).getId() == id;
			} else if(((Content)o).getOrigineid() == origineid && origineid != 0){
				return true;
			}
		} 
		return false;
	}

	public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {
		public Content createFromParcel(Parcel in) {
			return new Content(in);
		}

		public Content[] newArray(int size) {
			return new Content[size];
		}
	};

	public int getShareCount() {
		return shareCount;
	}

	public int getId() {
		return id;
	}

	public int getOrigineid() {
		return origineid;
	}

	public String getIndexoutilid() {
		return indexoutilid;
	}


	public ContentEnum getContentType() {
		return contentType;
	}

	public String getTitle() {
		return title;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public Section getSection() {
		return section;
	}
	
	public void setSection(Section section) {
		this.section = section;
	}

	


	public ArrayList<Media> getMedias() {
		return medias;
	}

	public ArrayList<Topic> getTopics() {
		return topics;
	}

	public String getDescription() {
		return description;
	}

	public Calendar getPublished() {
		return published;
	}
	
	public String getUrl() {
		return url;
	}

	public String getAuthor() {
		return author;
	}

	public void setMedias(ArrayList<Media> medias) {
		this.medias = medias;
	}
	public void setTopics(ArrayList<Topic> topics) {
		this.topics = topics;
	}
	
	public SmartInfo getSmart() {
		return smart;
	}
	
	public void setSmart(SmartInfo smart) {
		this.smart = smart;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Changing indexoutilid also recomputes contentType.
	 */
	public void setIndexoutilid(String indexoutilid) {

		this.indexoutilid = indexoutilid;
		this.generateContentType();
	}
    public void setAuthor(String author) {
        this.author = author;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setPublished(Calendar published) {
        this.published = published;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    
	public void setOrigineid(int origineid) {
		this.origineid = origineid;
	}

	public void setHistoricTime(long historicTime) {
		this.historicTime = historicTime;
	}
		
	public long getHistoricTime() {
		return historicTime;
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

    public void setCountry(CountryEnum country) {
        this.country = country;
    }
}
