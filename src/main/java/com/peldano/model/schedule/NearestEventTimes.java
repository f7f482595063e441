/*
 * Parcelable bean for one later occurrence of an activity, with start and end times, location, its
 * day and a cancelled flag behind getters and setters. The Parcel constructor reads back exactly
 * what writeToParcel writes, in the same order, so the two must change together.
 */
package com.peldano.model.schedule;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A later occurrence of an activity: its day (yyyy-MM-dd), times, place and whether it is cancelled.
 */
public class NearestEventTimes implements Parcelable {
    private String nearestStartTime;
    private String nearestEndTime;
    private String location;
    private String timeAndPlaceDate;
    /**
     * Travels through a Parcel as one byte, 1 for true and 0 for false.
     */
    private boolean isCancelled;

    /**
     * Lets callers fill the fields through setters; the strings start null and isCancelled starts
     * false.
     */
    public NearestEventTimes() {
    }

    protected NearestEventTimes(Parcel in) {
        nearestStartTime = in.readString();
        nearestEndTime = in.readString();
        location = in.readString();
        timeAndPlaceDate = in.readString();
        // Any nonzero byte reads as cancelled, though writeToParcel writes only 1 or 0.
        isCancelled = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nearestStartTime);
        dest.writeString(nearestEndTime);
        dest.writeString(location);
        dest.writeString(timeAndPlaceDate);
        dest.writeByte((byte) (isCancelled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The static field Android looks up to rebuild this class from a Parcel, either as one object
     * or as a sized array.
     */
    public static final Creator<NearestEventTimes> CREATOR = new Creator<NearestEventTimes>() {
        @Override
        public NearestEventTimes createFromParcel(Parcel in) {
            return new NearestEventTimes(in);
        }

        @Override
        public NearestEventTimes[] newArray(int size) {
            return new NearestEventTimes[size];
        }
    };

    public String getNearestStartTime() {
        return nearestStartTime;
    }

    public void setNearestStartTime(String nearestStartTime) {
        this.nearestStartTime = nearestStartTime;
    }

    public String getNearestEndTime() {
        return nearestEndTime;
    }

    public void setNearestEndTime(String nearestEndTime) {
        this.nearestEndTime = nearestEndTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTimeAndPlaceDate() {
        return timeAndPlaceDate;
    }

    public void setTimeAndPlaceDate(String timeAndPlaceDate) {
        this.timeAndPlaceDate = timeAndPlaceDate;
    }

    public boolean getIsCancelled() {
        return isCancelled;
    }

    public void setIsCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }
}
