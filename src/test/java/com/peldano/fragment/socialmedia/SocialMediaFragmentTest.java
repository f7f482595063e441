/*
 * Checks the menu's Social Media screen, using helpers inherited from MenuTaps: the list's second
 * row reads Instagram, and tapping that row starts a view intent for its web link.
 */
package com.peldano.fragment.socialmedia;

import android.content.Intent;
import android.widget.ListView;

import com.peldano.R;
import com.peldano.fragment.MenuTaps;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SocialMediaFragmentTest extends MenuTaps {

    @Test
    public void socialMediaListsTheSchoolsLinksAndATapOpensOne() {
        ListView list = list(tap(8), "Social Media", R.id.social_media_list, 3);
        assertEquals("Instagram", row(list, 1));
        tapRow(list, 1);
        // Robolectric returns the next intent this activity started through startActivity, so this
        // reads what the row tap launched.
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.example.com/instagram", open.getDataString());
    }
}
