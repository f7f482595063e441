package com.peldano.model.schedule;

/**
 * A day of a schedule feed, as yyyy-MM-dd.
 */
public class Days {
    public String date;
}
