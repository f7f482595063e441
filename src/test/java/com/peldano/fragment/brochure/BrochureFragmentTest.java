/*
 * Checks that the brochure screen loads its link through an embedded document viewer. The menu
 * cell's link loads directly, and a link with its own query is encoded as one parameter. Without a
 * link, the school's download page loads, and its clicked file links are rewritten the same way.
 */
package com.peldano.fragment.brochure;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.peldano.R;
import com.peldano.fragment.MenuTaps;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrochureFragmentTest extends MenuTaps {

    private static final String VIEWER = "http://docs.google.com/gview?embedded=true&url=";

    @Test
    public void theBrochureCellShowsItsLinkThroughTheViewer() {
        // Cell 12 is the brochure by the menu table.
        Fragment brochure = tap(12);
        assertEquals("Brochure", text(brochure, R.id.toolbar_title));
        assertEquals(VIEWER + "https://www.example.com/brochure.pdf", url(brochure, R.id.brochure));
    }

    @Test
    public void aLinkWithItsOwnQueryReachesTheViewerWhole() {
        menu = startApp();
        Fragment brochure = new BrochureFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_TITLE", "Brochure");
        args.putString("EXTRA_URL", "https://www.example.com/get.php?file=brochure.pdf&term=fall");
        brochure.setArguments(args);
        menu.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, brochure).commitNow();
        // Encoding keeps the link whole: ? becomes %3F, = becomes %3D and & becomes %26, so
        // term=fall stays inside the url parameter instead of joining the viewer's query.
        assertEquals(VIEWER + "https://www.example.com/get.php%3Ffile%3Dbrochure.pdf%26term%3Dfall", url(brochure, R.id.brochure));
    }

    @Test
    public void withoutALinkTheSchoolsDownloadOpensAndItsFileGoesThroughTheViewer() {
        menu = startApp();
        Fragment brochure = new BrochureFragment();
        menu.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, brochure).commitNow();
        String link = url(brochure, R.id.brochure);
        // The version part is not fixed, so only the start and end are checked.
        assertTrue(link, link.startsWith("http://127.0.0.1:" + server.port() + "/schools/download.php?schoolid=47&version="));
        assertTrue(link, link.endsWith("&device=Android&file=Brochure"));
        WebView web = brochure.getView().findViewById(R.id.brochure);
        // True means the web view does not load the link itself, and the screen loads it through
        // the viewer instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h/b.pdf?id=7&v=2"));
        assertEquals(VIEWER + "http://h/b.pdf%3Fid%3D7%26v%3D2", url(brochure, R.id.brochure));
        shadowOf(web).getWebViewClient().onPageFinished(web, VIEWER);
        assertEquals(View.GONE, brochure.getView().findViewById(R.id.custom_progress).getVisibility());
    }
}
