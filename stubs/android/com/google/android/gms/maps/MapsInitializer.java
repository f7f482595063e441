/* Stand-in for Google Maps (com.google.android.gms.maps): not the real library; only the members this app calls. */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static int initialize(Context context) {
        return 0;
    }
}
