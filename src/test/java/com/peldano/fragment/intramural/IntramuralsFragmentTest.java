/*
 * Checks that the intramurals screen, opened from menu item 11, stays on screen for an entry
 * without a link and hands a linked entry's address to the web page screen in its "EXTRA_URL"
 * argument.
 */
package com.peldano.fragment.intramural;

import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.peldano.AppTest;
import com.peldano.MainMenuActivity;
import com.peldano.R;
import com.peldano.fragment.webpage.WebviewFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class IntramuralsFragmentTest extends AppTest {

    @Test
    public void aLinkedEntryOpensInTheWebPageScreenAnUnlinkedOneStays() {
        MainMenuActivity menu = startApp();
        Fragment intramurals = tapMenu(menu, 11);
        ExpandableListView list = intramurals.getView().findViewById(R.id.intramurals_list_view);
        assertEquals("Intramurals", ((TextView) intramurals.getView().findViewById(R.id.toolbar_title)).getText().toString());
        // Groups expanded: Leagues, Flag Football, Ball Hockey, Tournaments, 3-on-3, Dodgeball Night
        tapRow(list, 5);
        // Row indexes follow the visible rows in the order listed above, so row 5 is Dodgeball
        // Night, which has no link, and row 2 is Ball Hockey.
        assertSame(intramurals, screen(menu));
        tapRow(list, 2);
        Fragment page = screen(menu);
        assertEquals(WebviewFragment.class, page.getClass());
        assertEquals("https://example.com/intramurals/ball-hockey", page.getArguments().getString("EXTRA_URL"));
    }
}
