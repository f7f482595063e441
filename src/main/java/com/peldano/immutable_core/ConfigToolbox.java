package com.peldano.immutable_core;

import android.graphics.Color;

import com.peldano.model.School;

public class ConfigToolbox {

    /** School configuration files in assets; the first one is the app's. */
    public static final String[] configFiles = {"school_config.json"};

    public static int getSchoolPrimaryColor(School school) {
        return Color.parseColor(school.color_codes.primary_color);
    }
}
