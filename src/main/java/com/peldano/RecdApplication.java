/*
 * Creates the app-wide objects once per process in onCreate and hands them out through static
 * getters, so every activity and fragment reaches the same Configuration, main REST service and
 * push-notification service. The getters return null until onCreate has run.
 */
package com.peldano;

import android.app.Application;
import android.content.Context;

import com.peldano.retro.RestClient;
import com.peldano.retro.service.ApiService;
import com.peldano.retro.service.NotificationService;

/**
 * Holds the app-wide configuration and the REST clients. The push-registration server's base URL
 * comes from the system property recd.push.url.
 */
public class RecdApplication extends Application {

    private static Context appContext;
    private static Configuration configuration;
    private static ApiService restAPIService;
    private static NotificationService notificationAPIService;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        configuration = new Configuration();

        // The notification service is built on its own Retrofit instance from the push base URL,
        // while the main service comes from the RestClient after its base URL is set.
        RestClient restClient = new RestClient(appContext);
        restClient.setRECDBaseUrl();
        restAPIService = restClient.getApiService();
        notificationAPIService = RestClient.buildRetrofit(getPushBaseUrl())
                .create(NotificationService.class);
    }

    public static String getPushBaseUrl() {
        return System.getProperty("recd.push.url", "https://push.example");
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static ApiService getRestAPIService() {
        return restAPIService;
    }

    public static NotificationService getNotificationAPIService() {
        return notificationAPIService;
    }

    /**
     * Id of the selected school; the configuration must be loaded.
     */
    public static int currentSchoolId() {
        // Throws a NullPointerException before loadSchoolAppConfigData has selected a school, and
        // a NumberFormatException when school_id is not a decimal integer.
        return Integer.parseInt(configuration.getSelectedSchool().school_id);
    }
}
