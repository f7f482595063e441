package com.peldano;

import android.os.Bundle;

import com.peldano.util.PushNotificationsToolbox;
import com.peldano.util.Util;

/**
 * Shows the app's splash layout, loads the school configuration and, in a development build,
 * checks the app's configuration. Subclasses open the main menu after SPLASH_DISPLAY_LENGTH ms.
 */
public abstract class SplashActivity extends BaseActivity {

    public static final int SPLASH_DISPLAY_LENGTH = 2000;

    /** Set when Google Play services need an update; the app then stays on the splash. */
    protected boolean playServiceNeedsUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentResourseId());

        RecdApplication.getConfiguration().loadSchoolAppConfigData(this);
        // Register this device's push token with the selected school.
        PushNotificationsToolbox.sendRegistrationToServer(this, PushNotificationsToolbox.getToken());

        if (Util.isDevelopmentEnvironment(this)) {
            Util.assertApplicationConfigurationIsValid(this);
        }
    }

    /**
     * @return resource id for the content view layout for the splash activity
     */
    public abstract int getContentResourseId();
}
