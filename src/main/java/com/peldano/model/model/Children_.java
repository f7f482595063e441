package com.peldano.model.model;

/**
 * An item's elements. date is UTC ("...Z"); localstartdate, when present, is local time.
 */
public class Children_ {
    private Text title;
    private Text location;
    private Text date;
    private Text localstartdate;

    public Text getTitle() {
        return title;
    }

    public Text getLocation() {
        return location;
    }

    public Text getDate() {
        return date;
    }

    public Text getLocalstartdate() {
        return localstartdate;
    }
}
