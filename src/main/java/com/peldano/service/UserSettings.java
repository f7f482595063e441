package com.peldano.service;

/**
 * Implement this interface to store values specific to the currently logged in user.
 */
public interface UserSettings {

    /**
     * Key names for SetValue, GetValue and IsExistingKey. Each constant's value equals its name,
     * so the stored entry uses that literal string.
     */
    class Keys {
        public static final String Barcode = "Barcode";
    }

    /**
     * Set the value for the specified user.
     * @param value The object to store in the settings. The object must implement toString()
     *              to be stored properly.
     */
    void SetValue(String key, String value);

    /**
     * Verifies if the key is existing and not being empty.
     */
    Boolean IsExistingKey(String key);

    /**
     * Get the string from the user's settings.
     */
    String GetValue(String key);
}
