/*
 * Holds one club's five string fields and makes it Parcelable. The Parcel constructor reads name,
 * fee, contact, description and practice_times in the same order writeToParcel writes them. Adding
 * or reordering a field means changing both places, or values land in the wrong fields.
 */
package com.peldano.model.clubs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One club; description and practice_times are HTML.
 */
public class Club implements Parcelable {
    public String name;
    public String fee;
    public String contact;
    public String description;
    public String practice_times;

    public Club() {
    }

    protected Club(Parcel in) {
        name = in.readString();
        fee = in.readString();
        contact = in.readString();
        description = in.readString();
        practice_times = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(fee);
        dest.writeString(contact);
        dest.writeString(description);
        dest.writeString(practice_times);
    }

    @Override
    public int describeContents() {
        // Zero, since the parcel carries only strings and no file descriptors.
        return 0;
    }

    public static final Creator<Club> CREATOR = new Creator<Club>() {
        @Override
        public Club createFromParcel(Parcel in) {
            return new Club(in);
        }

        @Override
        public Club[] newArray(int size) {
            return new Club[size];
        }
    };
}
