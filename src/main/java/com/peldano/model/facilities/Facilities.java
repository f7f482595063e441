package com.peldano.model.facilities;

import java.util.List;

/** The "Facilities" download: the school's facilities. */
public class Facilities {
    public List<Facility> facilities;
}
