/*
 * Starts the app, taps the ad image on the main menu and checks that it opens a view intent for
 * one of the school's three ad links.
 */
package com.peldano.base;

import android.content.Intent;

import com.peldano.R;
import com.peldano.fragment.MenuTaps;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseFragmentTest extends MenuTaps {

    @Test
    public void aTapOnTheAdOpensTheUrlOfOneOfTheSchoolsAds() {
        menu = startApp();
        menu.findViewById(R.id.ad_image).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Any of the three links passes, and when none matches the assertion message carries the
        // opened link.
        assertTrue(open.getDataString(), Arrays.asList("https://www.example.com/membership",
                "https://www.example.com/summer-camps", "https://www.example.com/fitness-classes").contains(open.getDataString()));
    }
}
