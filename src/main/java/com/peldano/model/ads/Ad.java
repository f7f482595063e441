package com.peldano.model.ads;

/**
 * An ad of a school: its image is fetched by id from the ad service, a tap opens url.
 */
public class Ad {
    public String id;
    public String url;
}
