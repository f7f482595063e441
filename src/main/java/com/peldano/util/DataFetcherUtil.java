package com.peldano.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.peldano.model.model.Children_;
import com.peldano.model.model.Item;
import com.peldano.model.response.RssSchedule;
import com.peldano.model.schedule.Days;
import com.peldano.model.schedule.NearestEventTimes;
import com.peldano.model.schedulev2.Category;
import com.peldano.model.schedulev2.Day;
import com.peldano.model.schedulev2.ScheduledActivity;
import com.peldano.model.schedulev2.Schedules;
import com.peldano.model.textrss.TextRSS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class that fetches the schedule data for the selected day
 */
//TODO the fetching needs some refactoring
//create logic blocks so we do not repeat the logic again and again
public class DataFetcherUtil {
    public static final String TAG = "DataFetcherUtil";

    /**
     * Fetches the scheduled activities of the given category on the selected date.
     *
     * @param responseRss
     * @param dateSelected
     * @param schoolcategory
     * @return the scheduled activities, or an empty list if none were found
     */
    public static List<ScheduledActivity> getListScheduleDays(Schedules responseRss, String dateSelected, String schoolcategory) {
        // Stays empty, and is returned as is, when no category or date matches.
        List<ScheduledActivity> activities = new ArrayList<>();
        if (responseRss.getCategories() != null && responseRss.getCategories().size() > 0) {
            for (Category category : responseRss.getCategories()) {
                if (category.getCategory().equalsIgnoreCase(schoolcategory)) {
                    for (Day day : category.getDays()) {
                        if (day.getDate().equalsIgnoreCase(dateSelected)) {
                            // Later days with the same date overwrite earlier matches, so the last
                            // matching day wins.
                            activities = day.getScheduledActivities();
                        }
                    }
                }
            }
        }
        return activities;

    }

    //are there upcoming schedules for the same activities - for the details view

    public static ArrayList<NearestEventTimes> getActivitiesAfterThisDay(Schedules schedules, ScheduledActivity scheduledActivity, String schoolCategory) {
        // TODO : summer/fall/winter/fall... automatic?
        ArrayList<NearestEventTimes> nearestEventTimesArrayList = new ArrayList<>();
        // Find how many events there are for the same activity, that take place
        // after today (taking the current day as a start).
        // "Today", which means yesterday but because of the timezone things, just put today to a day back(-24));
        Date today = new Date(System.currentTimeMillis() - 86400000L);
        // Dates are parsed as midnight in the device time zone and compared with a cutoff 24 hours
        // before now. If it is 10:00 on day 5, the cutoff is 10:00 on day 4. Day 4 parses to 00:00
        // on day 4 and is excluded, while day 5 parses to 00:00 on day 5 and is kept, so today
        // onward is listed.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // One try wraps the whole walk. A single date that fails to parse stops the loop, and the
        // entries gathered before it are still returned.
        try {
            for (Category category : schedules.getCategories()) {
                if (category.getCategory().equalsIgnoreCase(schoolCategory)) {
                    for (Day day : category.getDays()) {
                        // Parse the item day as a date
                        Date itemDate = format.parse(day.getDate());
                        if (itemDate.after(today)) {
                            // Activities match by name, ignoring case, not by ID. Every same-named
                            // activity in the category is listed, cancelled ones included.
                            for (ScheduledActivity activity : day.getScheduledActivities()) {
                                //if the activity is equal to the activity of interest
                                if (activity.getActivity().equalsIgnoreCase(scheduledActivity.getActivity())) {
                                    //fetch nearest times
                                    NearestEventTimes nearestEventTimes = new NearestEventTimes();
                                    nearestEventTimes.setNearestStartTime(activity.getStartTime());
                                    nearestEventTimes.setNearestEndTime(activity.getEndTime());
                                    nearestEventTimes.setLocation(activity.getLocation());
                                    nearestEventTimes.setTimeAndPlaceDate(day.getDate());
                                    nearestEventTimes.setIsCancelled(activity.getIsCancelled());
                                    nearestEventTimesArrayList.add(nearestEventTimes);
                                }

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();//make sure fail gracefully
        }
        return nearestEventTimesArrayList;
    }


    /**
     * Searches every category, not just one. Results come in category order, then day order.
     */
    public static List<ScheduledActivity> getFavouriteSchedules(Context context, Schedules schedules, String dateSelected) {
        List<ScheduledActivity> favouriteActivities = new ArrayList<>();
        Set<String> favouriteIDs = getFavouriteActivityIds(context);
        // If none set, return empty list. No sense going any further.
        if (favouriteIDs == null) {
            // Only a missing set returns early. An empty stored set runs the loops and still
            // yields an empty list.
            return favouriteActivities;
        }
        // Find favourites for the given date
        for (Category category : schedules.getCategories()) {
            for (Day day : category.getDays()) {

                if (day.getDate().equalsIgnoreCase(dateSelected)) {

                    for (ScheduledActivity scheduledActivity : day.getScheduledActivities()) {
                        // Add if it ID is in the FavouritesActivityFragment set
                        if (favouriteIDs.contains(scheduledActivity.getActivityID())) {
                            favouriteActivities.add(scheduledActivity);
                        }
                    }
                }
            }
        }

        return favouriteActivities;
    }

    /**
     * Returns null when nothing was ever stored under "favourites" in the default shared
     * preferences.
     */
    private static Set<String> getFavouriteActivityIds(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String FAVOURITES = "favourites";
        return sp.getStringSet(FAVOURITES, null);
    }

    /**
     * The first match in category, then day, order wins, ignoring case. Returns an empty string
     * when no ID matches, including for a null ID.
     */
    public static String getCategoryForID(Schedules schedules, String favouriteID) {
        // Find the category that contains the given activity ID
        for (Category category : schedules.getCategories()) {
            for (Day day : category.getDays()) {
                for (ScheduledActivity scheduledActivity : day.getScheduledActivities()) {
                    if (scheduledActivity.getActivityID().equalsIgnoreCase(favouriteID)) {
                        return category.getCategory();
                    }
                }
            }
        }

        return "";
    }

    /**
     * Convert the rss model into a map
     *
     * @param responseRss   - the generic rss Schedule as fetched over from the server
     * @return - returns a map of items and their schedule dates
     */
    public static Map<String, List<Item>> getListScheduleDays(RssSchedule responseRss) {
        Guard.AssertIsNotNull(responseRss);
        Guard.AssertIsNotNull(responseRss.channel);
        // We collect the item days into a map to avoid putting them into the array if we find any event
        // on the same day. (Object don't support contains() in a list, possibly don't have hash codes,
        // so we'd have to loop through the whole day list every time we'd want to check
        Map<String, List<Item>> map = new LinkedHashMap<String, List<Item>>();
        for (Item items : responseRss.channel.getChildren().getItem()) {
            Date date = getRssChildrenLocalDate(items.getChildren());

            // Items whose start falls on the same local calendar date share one key and one list.
            String dateString = CalendarUtil.convertDateToIso8601DateString(date);
            List<Item> item = map.get(dateString);
            if (item == null) {
                item = new ArrayList<Item>();
            }
            item.add(items);
            // Needed for a new list. For an existing list it re-puts the same reference, so order
            // is unchanged.
            map.put(dateString, item);
        }
        return map;
    }


    public static Map<String, List<com.peldano.model.textrss.Item>> getTextRssListScheduleDays(TextRSS responseRss) {
        List<Days> days = new ArrayList<>();
        // We collect the item days into a map to avoid putting them into the array if we find any event
        // on the same day. (Object don't support contains() in a list, possibly don't have hash codes,
        // so we'd have to loop through the whole day list every time we'd want to check
        Map<String, List<com.peldano.model.textrss.Item>> mapRss = new LinkedHashMap<String, List<com.peldano.model.textrss.Item>>();
        // A null feed or channel yields an empty map.
        if(responseRss != null && responseRss.getChannel() != null) {
            for (com.peldano.model.textrss.Item items : responseRss.getChannel().getChildren().getItem()) {
                Log.d(TAG, "Start Date" + items.getChildren().getDate().getText());
                // Unlike the RSS version, the key comes only from the date text, never from a
                // local start date.
                String dateString = CalendarUtil.getTimeZoneDateTime(items.getChildren().getDate().getText());
                Days day = new Days();
                day.date = dateString;
                days.add(day);
                List<com.peldano.model.textrss.Item> item = mapRss.get(dateString);
                if (item == null) {
                    item = new ArrayList<>();
                }
                item.add(items);
                mapRss.put(dateString, item);
            }
        }
        Log.d(TAG, "the items HashMap" + mapRss);
        return mapRss;

    }

    /**
     * Prefers the local start date and falls back to the UTC date when it is absent.
     */
    public static Date getRssChildrenLocalDate(Children_ children) {
        Guard.AssertIsNotNull(children);
        String dateString;
        // Fetch start date to use for the grouping
        if (children.getLocalstartdate() != null) {
            // Fetch local start date
            dateString = children.getLocalstartdate().getText();
        } else {
            // Fetch UTC start date
            dateString = children.getDate().getText();
        }
        Guard.AssertIsTrue(Util.isNonEmptyString(dateString));
        // Figure out how to handle UTC time (string ends with Z) and local time (no 'Z' at the end)
        if (dateString.toUpperCase().endsWith("Z")) {
            return CalendarUtil.convertUtcDateTimeStringToLocalDate(dateString);
        } else {
            return CalendarUtil.getDate(dateString);
        }
    }

}
