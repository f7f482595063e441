/*
 * Gives the app's version string by passing the Context on to Util.getAppVersion.
 */
package com.peldano.mutable_shell;

import android.content.Context;

import com.peldano.util.Util;

public class EnvironmentSettings {

    /**
     * The app's versionName, e.g. "5.9.0".
     */
    public static String getCurrentVersionString(Context context) {
        return Util.getAppVersion(context);
    }
}
