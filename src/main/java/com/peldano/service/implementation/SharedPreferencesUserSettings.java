/*
 * Stores string settings in a private SharedPreferences file; writes use apply, which updates the
 * in-memory copy at once and saves to disk later.
 */
package com.peldano.service.implementation;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldano.service.UserSettings;
import com.peldano.util.Guard;

/**
 * UserSettings kept in the app's private "UserSettings" preferences file.
 */
public class SharedPreferencesUserSettings implements UserSettings {

    private final SharedPreferences preferences;

    public SharedPreferencesUserSettings(Context context) {
        Guard.AssertIsNotNull(context);
        preferences = context.getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
    }

    @Override
    public void SetValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public Boolean IsExistingKey(String key) {
        // A missing key and an empty value both count as absent, for example after SetValue(key,
        // "").
        String value = preferences.getString(key, null);
        return value != null && !value.isEmpty();
    }

    @Override
    public String GetValue(String key) {
        // Returns "" rather than null for a missing key.
        return preferences.getString(key, "");
    }
}
