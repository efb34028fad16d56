/*
 * MoreApp holds one promoted app entry read from JSON: texts, link, rating, colors, a background
 * image and an icon. The constructor downloads the icon at once through getBitmap, so building an
 * instance blocks the calling thread on the network. getIconBitmap later returns that stored
 * result.
 */
package com.calvifen.aufemininnews.model.object;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calvifen.common.util.JsonHelper;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class MoreApp {
	
	private String tag;
	private String title;
	private String icon;
	/**
	 * Null when the icon could not be fetched or decoded.
	 */
	private Bitmap iconBitmap;
	private String url;
	private String subtitle;
	private String buttonTitle;
	private int rating;
	private String textColor;
	private String backgroundColor;
	private String backgroundImage;
	
	public MoreApp(JSONObject jSon) {
		if (jSon != null) {
            this.tag = JsonHelper.getJSONString(jSon, "tag");
            this.title = JsonHelper.getJSONString(jSon, "title");

            this.icon = JsonHelper.getJSONString(jSon, "icon");
            this.iconBitmap = this.getBitmap(icon);
            
            this.url = JsonHelper.getJSONString(jSon, "url");
            this.subtitle = JsonHelper.getJSONString(jSon, "subtitle");
            this.buttonTitle = JsonHelper.getJSONString(jSon, "buttonTitle");
            
            this.rating = JsonHelper.getJSONInt(jSon, "rating");
            
            this.textColor = JsonHelper.getJSONString(jSon, "textColor");
            this.backgroundColor = JsonHelper.getJSONString(jSon, "backgroundColor");
            this.backgroundImage= JsonHelper.getJSONString(jSon, "backgroundImage");
        }
	}
	
	/**
	 * Opens the URL, decodes the stream and closes it in finally. Any exception, such as one from
	 * a null or malformed URL or an I/O error, is printed and null is returned;
	 * BitmapFactory.decodeStream also yields null for data it cannot decode.
	 */
	protected Bitmap getBitmap(String url) {
		
		Bitmap bitmap = null;
		try {
			URL newurl = new URL(url);
			InputStream in = newurl.openConnection().getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public Bitmap getIconBitmap(){
		return this.iconBitmap;
	}

	public String getTag() {
		return tag;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getUrl() {
		return url;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getButtonTitle() {
		return buttonTitle;
	}

	public int getRating() {
		return rating;
	}

	public String getTextColor() {
		return textColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}
}
