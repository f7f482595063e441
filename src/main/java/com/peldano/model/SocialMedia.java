package com.peldano.model;

/**
 * A social-media link of a school.
 */
public class SocialMedia {
    public String title;
    public String link;
}
