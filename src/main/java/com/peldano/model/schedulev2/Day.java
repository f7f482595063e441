package com.peldano.model.schedulev2;

import java.util.List;

/**
 * One day (date as yyyy-MM-dd) of a category and its activities.
 */
public class Day {
    private String date;
    private List<ScheduledActivity> scheduledActivities;

    public String getDate() {
        return date;
    }

    public List<ScheduledActivity> getScheduledActivities() {
        return scheduledActivities;
    }
}
