package com.peldano.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A main-menu item; functionality_type picks its screen and menu holds its sub-menu, if any.
 * Parcelable so that a sub-menu can be handed on in a Bundle.
 */
public class Menu implements Parcelable {
    public String title;
    public String link;
    public String image_identifier;
    public Integer functionality_type;
    /** Only "True" hides the item (Util.filterOutDisabledMenuItems). */
    public String disabled;
    public ArrayList<Menu> menu;

    public Menu() {
    }

    protected Menu(Parcel in) {
        title = in.readString();
        link = in.readString();
        image_identifier = in.readString();
        functionality_type = (Integer) in.readValue(Integer.class.getClassLoader());
        disabled = in.readString();
        menu = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(link);
        dest.writeString(image_identifier);
        dest.writeValue(functionality_type);
        dest.writeString(disabled);
        dest.writeTypedList(menu);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Menu> CREATOR = new Creator<Menu>() {
        @Override
        public Menu createFromParcel(Parcel in) {
            return new Menu(in);
        }

        @Override
        public Menu[] newArray(int size) {
            return new Menu[size];
        }
    };
}
