/*
 * Both screens must show the same feed items with day headings as list rows; only an item's second
 * line differs between them.
 */
package com.peldano.fragment.rss;

import android.support.v4.app.Fragment;

import com.peldano.*;
import com.peldano.fragment.textrss.TextRssScheduleFragment;

import org.junit.Test;

import static com.peldano.fragment.schedule.ScheduleFragmentTest.*;
import static org.junit.Assert.assertEquals;

/** The RSS feed (type 14) and the same feed as text (type 15, TextRssScheduleFragment). */
public class RssScheduleFragmentTest extends AppTest {

    /**
     * Headings run from yesterday to two days ahead, so row 4 is Shinny Hockey, the second item
     * under today; -1 lists only first lines, and the given row's second line is compared
     * afterwards.
     */
    private static void check(int type, Class<?> screen, String title, int row, String line) {
        Fragment f = open(startApp(), type);
        assertEquals(screen, f.getClass());
        assertEquals(title, text(f.getView(), R.id.toolbar_title));
        assertEquals(heading(-1) + ";Public Skate;" + heading(0) + ";Lane Swim;Shinny Hockey;" + heading(1)
                + ";Family Swim;" + heading(2) + ";Aqua Fit;", rows(f, R.id.rss_schedule_list, -1));
        assertEquals("Shinny Hockey/" + line, rows(f, R.id.rss_schedule_list, row).split(";")[row]);
    }

    @Test
    public void rssItemsAreGroupedUnderTheirDays() {
        check(14, RssScheduleFragment.class, "RSS Schedule", 4, "9:00 AM  Arena");
    }

    @Test
    public void textItemsAreGroupedUnderTheirDays() {
        check(15, TextRssScheduleFragment.class, "Text RSS Schedule", 4, "Helmets required.");
    }
}
