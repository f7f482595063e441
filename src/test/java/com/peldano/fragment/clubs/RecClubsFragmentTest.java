/*
 * Checks that tapping a club row opens its details, and that leaving the clubs screen before its
 * data arrives keeps the app on the menu.
 */
package com.peldano.fragment.clubs;

import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.TextView;

import com.peldano.AppTest;
import com.peldano.MainMenuActivity;
import com.peldano.R;
import com.peldano.fragment.MenuFragment;
import com.peldano.util.FragmentLauncher;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RecClubsFragmentTest extends AppTest {

    @Test
    public void aTappedClubShowsItsDetails() {
        MainMenuActivity menu = startApp();
        Fragment clubs = tapMenu(menu, 2);
        AdapterView<?> list = clubs.getView().findViewById(R.id.clubs_list_view);
        // Row 1 is the climbing club, whose price, contact and title the details screen shows.
        tapRow(list, 1);
        Fragment details = screen(menu);
        assertEquals(RecClubDetailsFragment.class, details.getClass());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("$40 per semester", ((TextView) details.getView().findViewById(R.id.clubs_price_info_text)).getText().toString());
        assertEquals("climbing@example.edu", ((TextView) details.getView().findViewById(R.id.clubs_contact_info_text)).getText().toString());
        assertEquals("Climbing Club", ((TextView) details.getView().findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void backBeforeTheClubsArriveKeepsTheApp() {
        MainMenuActivity menu = startApp();
        RecClubsFragment clubs = new RecClubsFragment();
        FragmentLauncher.startFragment(menu, R.id.fragment_container, clubs, RecClubsFragment.TAG);
        // Back is pressed at once, before the clubs request answers.
        menu.onBackPressed();
        // Waits for the late answer to land on the left screen, then checks the menu is still on
        // top.
        waitFor(() -> clubs.clubs != null);
        assertEquals(MenuFragment.class, screen(menu).getClass());
    }
}
