/* Stand-in for Google Maps (com.google.android.gms.maps): not the real library; only the members this app calls. */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A blank view; getMapAsync hands its one GoogleMap to the callback on the main looper. Keeps the
 * last lifecycle call forwarded to it, so it can be read back.
 */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();
    private String state = "";

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        state = "created";
    }

    public void onResume() {
        state = "resumed";
    }

    public void onPause() {
        state = "paused";
    }

    public void onDestroy() {
        state = "destroyed";
    }

    public String getState() {
        return state;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
