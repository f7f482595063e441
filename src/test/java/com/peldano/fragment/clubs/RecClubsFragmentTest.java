package com.peldano.fragment.clubs;

import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.peldano.AppTest;
import com.peldano.MainMenuActivity;
import com.peldano.R;
import com.peldano.fragment.MenuFragment;
import com.peldano.model.Menu;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RecClubsFragmentTest extends AppTest {

    /** Taps the menu cell of this functionality type and returns the screen it opens. */
    public static Fragment tapMenu(MainMenuActivity menu, int type) {
        GridView grid = menu.findViewById(R.id.menuList);
        int i = 0;
        while (((Menu) grid.getItemAtPosition(i)).functionality_type != type) i++;
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, 0);
        waitFor(() -> !(screen(menu) instanceof MenuFragment));
        return screen(menu);
    }

    /** Waits for the list's adapter (the server's answer) and taps its row at this flat position. */
    public static void tapRow(AdapterView<?> list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    @Test
    public void aTappedClubShowsItsDetails() {
        MainMenuActivity menu = startApp();
        Fragment clubs = tapMenu(menu, 2);
        AdapterView<?> list = clubs.getView().findViewById(R.id.clubs_list_view);
        tapRow(list, 1);
        Fragment details = screen(menu);
        assertEquals(RecClubDetailsFragment.class, details.getClass());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("$40 per semester", ((TextView) details.getView().findViewById(R.id.clubs_price_info_text)).getText().toString());
        assertEquals("climbing@example.edu", ((TextView) details.getView().findViewById(R.id.clubs_contact_info_text)).getText().toString());
        assertEquals("Climbing Club", ((TextView) details.getView().findViewById(R.id.toolbar_title)).getText().toString());
    }
}
