/*
 * Parcelable program record of six strings and a list of ProgramTime entries. writeToParcel and
 * the Parcel constructor mirror each other field by field, and the nested times are rebuilt
 * through ProgramTime.CREATOR.
 */
package com.peldano.model.programs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One program (despite the plural name).
 */
public class Programs implements Parcelable {
    public String id;
    public String program;
    public String description;
    public String programTypeName;
    public String semesterName;
    public String detailLink;
    public List<ProgramTime> times;

    public Programs() {
    }

    /**
     * The order must match writeToParcel exactly: the six strings, then the typed list.
     */
    protected Programs(Parcel in) {
        id = in.readString();
        program = in.readString();
        description = in.readString();
        programTypeName = in.readString();
        semesterName = in.readString();
        detailLink = in.readString();
        times = in.createTypedArrayList(ProgramTime.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(program);
        dest.writeString(description);
        dest.writeString(programTypeName);
        dest.writeString(semesterName);
        dest.writeString(detailLink);
        // Each ProgramTime is written by its own writeToParcel; a null list is written as a marker
        // that createTypedArrayList reads back as null.
        dest.writeTypedList(times);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Programs> CREATOR = new Creator<Programs>() {
        @Override
        public Programs createFromParcel(Parcel in) {
            return new Programs(in);
        }

        @Override
        public Programs[] newArray(int size) {
            return new Programs[size];
        }
    };
}
