package com.peldano.mutable_shell;

import android.content.Context;
import android.content.pm.PackageManager;

public class EnvironmentSettings {

    /**
     * The app's versionName, e.g. "5.9.0".
     */
    public static String getCurrentVersionString(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
