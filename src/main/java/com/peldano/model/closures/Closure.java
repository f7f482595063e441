package com.peldano.model.closures;

/**
 * One closed place on one day (date as yyyy-MM-dd).
 */
public class Closure {
    public String date;
    public String time;
    public String location;
}
