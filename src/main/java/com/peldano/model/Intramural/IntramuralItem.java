package com.peldano.model.Intramural;

/**
 * One intramural league or event; link may be empty.
 */
public class IntramuralItem {
    public String name;
    public String link;
}
