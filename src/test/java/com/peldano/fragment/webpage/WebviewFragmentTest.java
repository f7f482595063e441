/*
 * Checks that opening menu cell 7 shows a page titled Website whose web view has loaded the site's
 * home link.
 */
package com.peldano.fragment.webpage;

import android.support.v4.app.Fragment;

import com.peldano.R;
import com.peldano.fragment.MenuTaps;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class WebviewFragmentTest extends MenuTaps {

    @Test
    public void theWebsiteCellLoadsItsLinkUnderItsTitle() {
        Fragment web = tap(7);
        assertEquals("Website", text(web, R.id.toolbar_title));
        assertEquals("https://www.example.com", url(web, R.id.webview));
    }
}
