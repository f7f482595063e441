/*
 * Replaces whatever fragment occupies the given container with a new one under the given tag,
 * adding the change to the back stack so Back returns to the previous fragment.
 */
package com.peldano.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentLauncher {
    public static void startFragment(FragmentActivity context, int container, Fragment fragment, String fragmentTag) {
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(container, fragment, fragmentTag);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
