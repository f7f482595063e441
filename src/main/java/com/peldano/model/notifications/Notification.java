/*
 * Carries a notification's id, send time and text as strings and makes it Parcelable. The Parcel
 * constructor reads id, datetime_sent and notification in the order writeToParcel writes them, so
 * both must change together. CREATOR rebuilds instances, and arrays of them, through that
 * constructor.
 */
package com.peldano.model.notifications;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One notification of the school; Parcelable so a Bundle can carry it to the details screen.
 */
public class Notification implements Parcelable {
    public String id;
    public String datetime_sent;
    public String notification;

    public Notification() {
    }

    protected Notification(Parcel in) {
        id = in.readString();
        datetime_sent = in.readString();
        notification = in.readString();
    }

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, since only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(datetime_sent);
        dest.writeString(notification);
    }
}
