/*
 * Wraps Android runtime permission checks and requests for an activity, with shortcuts for reading
 * external storage. Checking and requesting are separate steps: a request only starts the system
 * dialog, and the outcome is delivered later to the activity.
 */
package com.peldano.mutable_shell;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.peldano.util.Guard;

public class RuntimePermissionsToolbox {

    /**
     * Request code sent with each request so the activity's result callback can tell these replies
     * apart.
     */
    private static final int REQUEST_PERMISSIONS = 20;

    public static boolean isPermissionGrantedToReadExternalStorage(final Activity activity) {
        return isPermissionGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean isPermissionGranted(final Activity activity, final String permission) {
        Guard.AssertIsNotNull(activity);

        final int sdkInt = Build.VERSION.SDK_INT;
        // Below API level M this returns true for any permission string without consulting the
        // package manager.
        if (sdkInt < Build.VERSION_CODES.M) {
            return true; //pre marshmallow are granted at install time
        } else {
            return (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
        }

    }

    public static void requestPermissionToReadExternalStorage(final Activity activity) {
        requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void requestPermission(final Activity activity, final String permission) {
        Guard.AssertIsNotNull(activity);

        // Each request asks for exactly one permission, wrapped in a one-element array.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_PERMISSIONS);
    }
}
