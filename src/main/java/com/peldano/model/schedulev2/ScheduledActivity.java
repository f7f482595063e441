/*
 * Parcelable, read-only record of one scheduled activity: seven strings and a cancelled flag, with
 * getters only. Its one declared constructor reads a Parcel in the order writeToParcel writes, so
 * the two must change together.
 */
package com.peldano.model.schedulev2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One activity on a day; start and end times are local "HH:mm" (seconds may follow).
 */
public class ScheduledActivity implements Parcelable {
    private String activityID;
    private String activity;
    private String description;
    private String location;
    private String startTime;
    private String endTime;
    private String detailUrl;
    private boolean isCancelled;

    /**
     * The flag comes last as a byte, and any nonzero value means cancelled.
     */
    protected ScheduledActivity(Parcel in) {
        activityID = in.readString();
        activity = in.readString();
        description = in.readString();
        location = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        detailUrl = in.readString();
        isCancelled = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityID);
        dest.writeString(activity);
        dest.writeString(description);
        dest.writeString(location);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(detailUrl);
        dest.writeByte((byte) (isCancelled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances through this CREATOR, which calls the protected Parcel
     * constructor.
     */
    public static final Creator<ScheduledActivity> CREATOR = new Creator<ScheduledActivity>() {
        @Override
        public ScheduledActivity createFromParcel(Parcel in) {
            return new ScheduledActivity(in);
        }

        @Override
        public ScheduledActivity[] newArray(int size) {
            return new ScheduledActivity[size];
        }
    };

    public String getActivityID() {
        return activityID;
    }

    public String getActivity() {
        return activity;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    /**
     * A value such as "18:00:00" still works with CalendarUtil.getFormattedDateDuration, whose
     * "HH:mm" parse stops after the minutes and shows "6:00 PM".
     */
    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public boolean getIsCancelled() {
        return isCancelled;
    }
}
