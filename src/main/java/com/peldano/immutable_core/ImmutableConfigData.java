package com.peldano.immutable_core;

import com.peldano.model.ads.Ad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data downloaded for one school at start-up (its ads); never changed afterwards.
 */
public final class ImmutableConfigData {
    public final int schoolId;
    public final List<Ad> ads;

    public ImmutableConfigData(int schoolId, List<Ad> ads) {
        this.schoolId = schoolId;
        this.ads = Collections.unmodifiableList(new ArrayList<>(ads));
    }
}
