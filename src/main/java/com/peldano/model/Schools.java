package com.peldano.model;

import java.util.List;

/**
 * Root of the school configuration file in assets.
 */
public class Schools {
    public List<School> schools;
}
