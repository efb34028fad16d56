/*
 * Folder is a Content that also holds a list of Page objects built from the JSON "content" array.
 * The cursor constructor reads only the Content columns and leaves pages null. The Parcel form
 * appends a presence byte and the pages after Content's fields.
 */
package com.calvifen.aufemininnews.model.object;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Folder extends Content implements Parcelable, Serializable {

	
	private static final long serialVersionUID = -925607195495362138L;
	/**
	 * Null until filled from a non-empty JSON array, from a parcel that carried pages, or by
	 * setPages.
	 */
	private ArrayList<Page> pages;
	
	public Folder(JSONObject jSonObj,Integer countryOrdinal) {
		super(jSonObj, countryOrdinal);
		
		if (jSonObj != null) {
			
			if (jSonObj.has("content") && !jSonObj.isNull("content")) {
				
				try {
					// A "content" value that is not an array, or an empty array, leaves pages
					// null; a bad element stops the loop, and the earlier pages are kept.
					if (jSonObj.get("content") instanceof JSONArray) {
						JSONArray jSonPage = jSonObj.getJSONArray("content");
						int nbElement = jSonPage.length();
						if (nbElement > 0) {
							this.pages = new ArrayList<Page>(nbElement);
							for (int m = 0; m < nbElement; m++) {
								JSONObject jSonPageElement = jSonPage.getJSONObject(m);	
								this.pages.add(new Page(jSonPageElement));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}	
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		// This presence byte must match the read in Folder(Parcel), which follows super(in) in the
		// same order.
		if(pages != null) {
			out.writeByte((byte) 0x01);
			out.writeTypedArray(pages.toArray(new Page[pages.size()]), flags);
		} else {
			out.writeByte((byte) 0x00);
		}
	}
	
	protected Folder(Parcel in) {
		super(in);
		if (in.readByte() != 0x00) {
			pages = new ArrayList<Page>(Arrays.asList(in.createTypedArray(Page.CREATOR)));
		}
	}
	
	public static final Parcelable.Creator<Folder> CREATOR = new Parcelable.Creator<Folder>() {
		public Folder createFromParcel(Parcel in) {
			return new Folder(in);
		}

		public Folder[] newArray(int size) {
			return new Folder[size];
		} 
	};
	
	public Folder(Cursor cursor) {
		super(cursor);
	}
	public void setPages(ArrayList<Page> pages) {
		this.pages = pages;
	}	
	public ArrayList<Page> getPages(){
		return this.pages;
	}

}
