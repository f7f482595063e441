package com.peldano.retro;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.peldano.retro.service.ApiService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients. The school server's base URL comes from the system property
 * recd.server.url.
 */
public class RestClient {

    private String baseUrl;

    public RestClient(Context context) {
    }

    public static String getRECDBaseUrl() {
        return System.getProperty("recd.server.url", "https://app-host.example");
    }

    public void setRECDBaseUrl() {
        baseUrl = getRECDBaseUrl();
    }

    public ApiService getApiService() {
        return buildRetrofit(baseUrl).create(ApiService.class);
    }

    /**
     * enqueue() callbacks are posted to the main looper, as on a device.
     */
    public static Retrofit buildRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
