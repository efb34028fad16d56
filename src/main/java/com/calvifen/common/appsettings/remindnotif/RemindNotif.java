/*
 * Holds a reminder notification's title, message, duration, hour and minute, built either from a
 * JSON object or from a Parcel. Parceling writes and reads the five fields in the same fixed
 * order, and the Parcel constructor depends on that order. Serializable also lets the object go
 * through Java serialization. A null JSON object leaves every field at its default: null strings
 * and zero numbers.
 */
package com.calvifen.common.appsettings.remindnotif;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvifen.common.util.JsonHelper;

import java.io.Serializable;

import org.json.JSONObject;

public class RemindNotif implements Parcelable, Serializable {
    private static final long serialVersionUID = -8637507653538399026L;
    private String title;
    private String message;
    private long duration;
    private int hour;
    private int minute;

    public RemindNotif(JSONObject json) {
        if (json != null) {
            // Values are read through JsonHelper, and no range check is applied to hour or minute
            // here.
            title = JsonHelper.getJSONString(json, "title");
            message = JsonHelper.getJSONString(json, "message");
            duration = JsonHelper.getJSONLong(json, "duration");
            hour = JsonHelper.getJSONInt(json, "hour");
            minute = JsonHelper.getJSONInt(json, "minute");
        }
    }

    //region Parcelable
    protected RemindNotif(Parcel in) {
        title = in.readString();
        message = in.readString();
        duration = in.readLong();
        hour = in.readInt();
        minute = in.readInt();
    }

    public static final Creator<RemindNotif> CREATOR = new Creator<RemindNotif>() {
        @Override
        public RemindNotif createFromParcel(Parcel in) {
            return new RemindNotif(in);
        }

        @Override
        public RemindNotif[] newArray(int size) {
            return new RemindNotif[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(message);
        out.writeLong(duration);
        out.writeInt(hour);
        out.writeInt(minute);
    }
    //endregion

    //region Getter
    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public long getDuration() {
        return duration;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
    //endregion
}
