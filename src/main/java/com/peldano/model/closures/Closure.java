package com.peldano.model.closures;

import java.io.Serializable;

/**
 * One closed place on one day (date as yyyy-MM-dd).
 */
public class Closure implements Serializable {
    public String date;
    public String time;
    public String location;
}
