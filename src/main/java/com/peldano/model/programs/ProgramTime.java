/*
 * Parcelable pair of strings, time and location, so a program's meeting times can travel inside
 * Intents and Bundles.
 */
package com.peldano.model.programs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * When and where a program meets.
 */
public class ProgramTime implements Parcelable {
    public String time;
    public String location;

    public ProgramTime() {
    }

    /**
     * Reads in the same order writeToParcel writes; changing one order without the other would
     * swap time and location.
     */
    protected ProgramTime(Parcel in) {
        time = in.readString();
        location = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeString(location);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances through this static CREATOR.
     */
    public static final Creator<ProgramTime> CREATOR = new Creator<ProgramTime>() {
        @Override
        public ProgramTime createFromParcel(Parcel in) {
            return new ProgramTime(in);
        }

        @Override
        public ProgramTime[] newArray(int size) {
            return new ProgramTime[size];
        }
    };
}
