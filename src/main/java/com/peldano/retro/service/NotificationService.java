/*
 * Retrofit interface with one GET call that sends school, app and device details as query
 * parameters to a registration script and returns the raw response body.
 */
package com.peldano.retro.service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NotificationService {

    @GET("/api/register.php")
    Call<ResponseBody> postRegistrationID(@Query("schoolid") String school_id
            , @Query("appname") String appName
            , @Query("appversion") String appVersion
            , @Query("appplatform") String appPlatform
            , @Query("devicetoken") String deviceToken
            , @Query("devicename") String deviceName
            , @Query("devicemodel") String deviceModel
            , @Query("deviceversion") String deviceVersion);
}
