/*
 * Holds one facility's contact details, location and seven hours strings, and makes it Parcelable.
 * The Parcel constructor reads the fourteen strings in the same order writeToParcel writes them,
 * from facilityname through hours7. Both must change together, or every later field shifts:
 * dropping email from the writer alone would put website's value into email.
 */
package com.peldano.model.facilities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One facility. hours1 through hours7 are Monday through Sunday, e.g. "6am-11pm"; latitude and
 * longitude are decimal strings.
 */
public class Facility implements Parcelable {
    public String facilityname;
    public String facilityaddress;
    public String phonecall;
    public String email;
    public String website;
    public String latitude;
    public String longitude;
    public String hours1;
    public String hours2;
    public String hours3;
    public String hours4;
    public String hours5;
    public String hours6;
    public String hours7;

    public Facility() {
    }

    /**
     * Null fields survive the round trip, since Parcel's writeString and readString both carry
     * null.
     */
    protected Facility(Parcel in) {
        facilityname = in.readString();
        facilityaddress = in.readString();
        phonecall = in.readString();
        email = in.readString();
        website = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        hours1 = in.readString();
        hours2 = in.readString();
        hours3 = in.readString();
        hours4 = in.readString();
        hours5 = in.readString();
        hours6 = in.readString();
        hours7 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(facilityname);
        dest.writeString(facilityaddress);
        dest.writeString(phonecall);
        dest.writeString(email);
        dest.writeString(website);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(hours1);
        dest.writeString(hours2);
        dest.writeString(hours3);
        dest.writeString(hours4);
        dest.writeString(hours5);
        dest.writeString(hours6);
        dest.writeString(hours7);
    }

    @Override
    public int describeContents() {
        // Zero, since only strings are written and no file descriptors.
        return 0;
    }

    public static final Creator<Facility> CREATOR = new Creator<Facility>() {
        @Override
        public Facility createFromParcel(Parcel in) {
            return new Facility(in);
        }

        @Override
        public Facility[] newArray(int size) {
            return new Facility[size];
        }
    };
}
