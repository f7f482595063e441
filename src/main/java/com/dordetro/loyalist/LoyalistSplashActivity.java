package com.dordetro.loyalist;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.peldano.MainMenuActivity;
import com.peldano.SplashActivity;

/**
 * Loyalist app's splash activity
 */
public class LoyalistSplashActivity extends SplashActivity {
    /** Logging tag */
    private static final String TAG = "LoyalistSplashActivity";
    /** Runs the delayed move to the main menu; cleared when the splash is destroyed */
    private final Handler handler = new Handler();

    /**
     * Called when activity is first created
     *
     * @param savedInstanceState Activity's previously frozen state, if there is one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler binds to this thread's looper, so the delayed code runs on the UI thread.
        super.onCreate(savedInstanceState);
        // log some basic info about the device
        Log.d(TAG, "MODEL: " + Build.MODEL +
        		   "\nDEVICE: " + Build.DEVICE +
        		   "\nBRAND: " + Build.BRAND + 
                   "\nDISPLAY: " + Build.DISPLAY + 
                   "\nBOARD: " + Build.BOARD + 
                   "\nHOST: " + Build.HOST +  
                   "\nMANUFACTURER: " + Build.MANUFACTURER + 
                   "\nPRODUCT: " + Build.PRODUCT + 
                   "\nVERSION: " + Build.VERSION.RELEASE);

        // Set timer to show splash for SPLASH_DISPLAY_LENGTH ms
        handler.postDelayed(new Runnable() {
            // The flag is read when the delay expires, not when the activity is created. If Play
            // services still need an update at that moment, the app never moves on and the splash
            // stays on screen.
            @Override
            public void run() {
                // don't continue if Google Play services need an update
                if (!playServiceNeedsUpdate) {
                    // create new intent to navigate to main menu
                    Intent mainIntent = new Intent(LoyalistSplashActivity.this, MainMenuActivity.class);
                    // Finishing right after starting the main menu takes the splash off the back
                    // stack, so Back does not return to it.
                    LoyalistSplashActivity.this.startActivity(mainIntent);
                    // close the activity
                    LoyalistSplashActivity.this.finish();
                }
            }
        }, SplashActivity.SPLASH_DISPLAY_LENGTH);
    }

    /**
     * A splash left before the delay ends (Back) opens no main menu
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * To be overridden in sub classes that provides the layout for the splash activity content
     *
     * @return resource id for the content view layout for the splash activity
     */
    @Override
    public int getContentResourseId() {
        return R.layout.splash_activity_layout;
    }
}
