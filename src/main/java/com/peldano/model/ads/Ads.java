package com.peldano.model.ads;

import java.util.List;

/**
 * The school's "Ads" download file.
 */
public class Ads {
    public List<Ad> ads;
}
