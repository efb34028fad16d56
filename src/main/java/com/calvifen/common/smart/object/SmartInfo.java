/*
 * Holds one set of ad settings that the ad classes read. SmartBaseAdapter and
 * SmartViewPagerAdFragment pass the site id, page id, a format id and the target to loadAd.
 * SmartActionBarActivity reads the wake-up page id instead of the page id on a launch or wake-up.
 * Settings cross activities as a Parcel, written by writeToParcel and rebuilt through CREATOR, and
 * are stored with Java serialization.
 */
package com.calvifen.common.smart.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Ad settings of a screen or content: site, page ids, target and the format id of each ad slot.
 * Parcelable for intent extras and serializable for the file cache.
 */
public class SmartInfo implements Parcelable, Serializable {
    /**
     * Java serialization compares this value on reading, so changing it makes every object cached
     * under the old value fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 4702398810256735513L;
    private String name;
    private String target;
    /**
     * Read only by SmartActionBarActivity, which sends it in place of pageId when its interstitial
     * was set with launchOrWakeUp.
     */
    private String pageIdWakeUp;
    private String pageId;
    private int siteId;
    private int networkId;
    private int capping;
    private int formatPreroll;
    private int formatPostroll;
    private int formatTop;
    private int formatSwipe;
    private int formatCenter;
    private int formatInterstitial;
    private int formatBottom;
    private int formatPap;
    private int formatAnalytics;

    /**
     * Leaves every string null and every id 0 until the setters run.
     */
    public SmartInfo() {
    }

    //region Parcelable
    protected SmartInfo(Parcel in) {
        // Reads must follow writeToParcel's order exactly.
        name = in.readString();
        // The parcel layout is four strings followed by twelve ints. A new field must be added at
        // the same place here and in writeToParcel, or every later value is read shifted by one.
        target = in.readString();
        pageIdWakeUp = in.readString();
        pageId = in.readString();
        siteId = in.readInt();
        networkId = in.readInt();
        capping = in.readInt();
        formatPreroll = in.readInt();
        formatPostroll = in.readInt();
        formatTop = in.readInt();
        formatSwipe = in.readInt();
        formatCenter = in.readInt();
        formatInterstitial = in.readInt();
        formatBottom = in.readInt();
        formatPap = in.readInt();
        formatAnalytics = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild the object from intent extras;
     * newArray serves typed arrays of SmartInfo.
     */
    public static final Creator<SmartInfo> CREATOR = new Creator<SmartInfo>() {
        @Override
        public SmartInfo createFromParcel(Parcel in) {
            return new SmartInfo(in);
        }

        @Override
        public SmartInfo[] newArray(int size) {
            return new SmartInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives null back, so unset strings survive the
        // round trip unchanged.
        dest.writeString(name);
        dest.writeString(target);
        dest.writeString(pageIdWakeUp);
        dest.writeString(pageId);
        dest.writeInt(siteId);
        dest.writeInt(networkId);
        dest.writeInt(capping);
        dest.writeInt(formatPreroll);
        dest.writeInt(formatPostroll);
        dest.writeInt(formatTop);
        dest.writeInt(formatSwipe);
        dest.writeInt(formatCenter);
        dest.writeInt(formatInterstitial);
        dest.writeInt(formatBottom);
        dest.writeInt(formatPap);
        dest.writeInt(formatAnalytics);
    }
    //endregion

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getPageIdWakeUp() {
        return pageIdWakeUp;
    }

    public void setPageIdWakeUp(String pageIdWakeUp) {
        this.pageIdWakeUp = pageIdWakeUp;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Passed as the site of every loadAd call: banners, the interstitial and the swipe page.
     */
    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public int getNetworkId() {
        return networkId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public int getCapping() {
        return capping;
    }

    public void setCapping(int capping) {
        this.capping = capping;
    }

    public int getFormatPreroll() {
        return formatPreroll;
    }

    public void setFormatPreroll(int formatPreroll) {
        this.formatPreroll = formatPreroll;
    }

    public int getFormatPostroll() {
        return formatPostroll;
    }

    public void setFormatPostroll(int formatPostroll) {
        this.formatPostroll = formatPostroll;
    }

    public int getFormatTop() {
        return formatTop;
    }

    public void setFormatTop(int formatTop) {
        this.formatTop = formatTop;
    }

    /**
     * Read by SmartViewPagerAdFragment, whose full-page banner always loads with this format as a
     * master call.
     */
    public int getFormatSwipe() {
        return formatSwipe;
    }

    public void setFormatSwipe(int formatSwipe) {
        this.formatSwipe = formatSwipe;
    }

    public int getFormatCenter() {
        return formatCenter;
    }

    public void setFormatCenter(int formatCenter) {
        this.formatCenter = formatCenter;
    }

    /**
     * Read by SmartActionBarActivity when it loads the interstitial it was armed with.
     */
    public int getFormatInterstitial() {
        return formatInterstitial;
    }

    public void setFormatInterstitial(int formatInterstitial) {
        this.formatInterstitial = formatInterstitial;
    }

    public int getFormatBottom() {
        return formatBottom;
    }

    public void setFormatBottom(int formatBottom) {
        this.formatBottom = formatBottom;
    }

    public int getFormatPap() {
        return formatPap;
    }

    public void setFormatPap(int formatPap) {
        this.formatPap = formatPap;
    }

    public int getFormatAnalytics() {
        return formatAnalytics;
    }

    public void setFormatAnalytics(int formatAnalytics) {
        this.formatAnalytics = formatAnalytics;
    }
}
