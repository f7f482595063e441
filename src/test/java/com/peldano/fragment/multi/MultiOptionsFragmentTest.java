/*
 * Opens the "More" screen from menu item 13 and checks that, of its two entries, row 1 leaves that
 * screen in place while row 0 replaces it with a web page whose title and address come from the
 * entry.
 */
package com.peldano.fragment.multi;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.peldano.R;
import com.peldano.fragment.MenuTaps;
import com.peldano.fragment.webpage.WebviewFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class MultiOptionsFragmentTest extends MenuTaps {

    @Test
    public void moreListsItsSubMenuAndOnlyAWebEntryOpensAPage() {
        Fragment more = tap(13);
        ListView list = list(more, "More", R.id.options_list_view, 2);
        tapRow(list, 1);
        assertSame(more, screen(menu));
        tapRow(list, 0);
        Fragment web = screen(menu);
        assertEquals(WebviewFragment.class, web.getClass());
        assertEquals("Swim and Skate", text(web, R.id.toolbar_title));
        assertEquals("https://www.example.com/swim-skate", url(web, R.id.webview));
    }
}
