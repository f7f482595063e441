/*
 * Checks DataFetcherUtil's schedule lookups against a small Gson-built schedule whose dates are
 * relative to today. Gym has Yoga yesterday (a0), a cancelled Yoga (a1) and Spin (b1) today, and
 * YOGA tomorrow (a2); Pool has Yoga today (p1). The tests cover filtering by day and category,
 * later occurrences of one activity, favourites read from default shared preferences, and grouping
 * of RSS and text RSS feeds by day.
 */
package com.peldano.util;

import android.app.Application;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.peldano.fragment.schedule.ScheduleFragmentTest;
import com.peldano.model.response.RssSchedule;
import com.peldano.model.schedule.NearestEventTimes;
import com.peldano.model.schedulev2.*;
import com.peldano.model.textrss.TextRSS;

import java.util.*;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataFetcherUtilTest {

    /**
     * Gson accepts the single-quoted keys. The D-1, D0 and D1 placeholders are swapped for real
     * dates so the data always sits around the day the test runs.
     */
    private final Schedules schedules = new Gson().fromJson(("{'categories':[{'category':'Gym','days':["
            + "{'date':'D-1','scheduledActivities':[{'activityID':'a0','activity':'Yoga'}]},"
            + "{'date':'D0','scheduledActivities':[{'activityID':'a1','activity':'Yoga','isCancelled':true},"
            + "{'activityID':'b1','activity':'Spin'}]},"
            + "{'date':'D1','scheduledActivities':[{'activityID':'a2','activity':'YOGA'}]}]},"
            + "{'category':'Pool','days':[{'date':'D0','scheduledActivities':[{'activityID':'p1','activity':'Yoga'}]}]}]}")
            .replace("D-1", day(-1)).replace("D0", day(0)).replace("D1", day(1)), Schedules.class);

    private static String day(int days) {
        // %tF formats as yyyy-MM-dd, the same form the schedule JSON uses for its dates.
        return String.format("%tF", ScheduleFragmentTest.day(days));
    }

    private static String ids(List<ScheduledActivity> activities) {
        return activities.stream().map(ScheduledActivity::getActivityID).collect(Collectors.joining(","));
    }

    @Test
    public void aDayOfACategory() {
        // A lowercase "gym" still finds Gym, so the category match ignores case; a category absent
        // from the data gives an empty list rather than null.
        assertEquals("a1,b1", ids(DataFetcherUtil.getListScheduleDays(schedules, day(0), "gym")));
        assertEquals("", ids(DataFetcherUtil.getListScheduleDays(schedules, day(0), "Rink")));
    }

    @Test
    public void upcomingTimesAreTheSameActivityFromTodayOn() {
        // This is a1, today's cancelled Gym Yoga.
        ScheduledActivity yoga = schedules.getCategories().get(0).getDays().get(1).getScheduledActivities().get(0);
        String times = "";
        // The expected result leaves out yesterday's a0 and the Pool's p1. It includes tomorrow's
        // YOGA, so names are matched without regard to case, and each entry carries its own
        // cancelled flag.
        for (NearestEventTimes t : DataFetcherUtil.getActivitiesAfterThisDay(schedules, yoga, "Gym")) {
            times += t.getTimeAndPlaceDate() + t.getIsCancelled() + ";";
        }
        assertEquals(day(0) + "true;" + day(1) + "false;", times);
    }

    @Test
    public void favouritesOfADayFromEveryCategory() {
        Application app = RuntimeEnvironment.getApplication();
        // With nothing stored under "favourites", no activity counts as a favourite.
        assertEquals("", ids(DataFetcherUtil.getFavouriteSchedules(app, schedules, day(0))));
        // commit() writes synchronously, so the next lookup already sees the set.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putStringSet("favourites", new HashSet<>(Arrays.asList("a1", "p1", "a2"))).commit();
        // a2 is a favourite but falls on tomorrow, so only today's a1 from Gym and p1 from Pool
        // come back, in category order.
        assertEquals("a1,p1", ids(DataFetcherUtil.getFavouriteSchedules(app, schedules, day(0))));
        // The ID lookup ignores case, since "P1" finds p1; an unknown ID gives an empty string.
        assertEquals("Pool", DataFetcherUtil.getCategoryForID(schedules, "P1"));
        assertEquals("", DataFetcherUtil.getCategoryForID(schedules, "x"));
    }

    /** RSS by the local start date, else the UTC one; text RSS by the UTC one. */
    @Test
    public void feedsAreGroupedByLocalDay() {
        TimeZone zone = TimeZone.getDefault();
        // Grouping depends on the default zone, so it is set here and always put back in the
        // finally block.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Toronto"));
        try {
            String feed = "{'channel':{'children':{'item':[{'children':{'date':{'text':'2024-01-16T07:30:00Z'},"
                    + "'localstartdate':{'text':'2024-01-15T23:30:00'}}},{'children':{'date':{'text':'2024-01-16T03:00:00Z'}}}]}}}";
            Gson gson = new Gson();
            Map<String, ?> rss = DataFetcherUtil.getListScheduleDays(gson.fromJson(feed, RssSchedule.class));
            // The first item has a local start date on the 15th. The second has only 03:00Z on the
            // 16th, which is 22:00 on the 15th in Toronto, so both items share one key.
            assertEquals("[2024-01-15]", rss.keySet().toString());
            assertEquals(2, ((List<?>) rss.get("2024-01-15")).size());
            // Text RSS ignores localstartdate: 07:30Z becomes 02:30 on the 16th and 03:00Z becomes
            // the 15th, giving two keys in this order.
            assertEquals("[2024-01-16, 2024-01-15]",
                    DataFetcherUtil.getTextRssListScheduleDays(gson.fromJson(feed, TextRSS.class)).keySet().toString());
            // A null feed gives an empty map, not an exception.
            assertEquals(0, DataFetcherUtil.getTextRssListScheduleDays(null).size());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
