/*
 * Retrofit declaration of the Fusion API: one form-encoded token POST and five GETs, where callers
 * pass the whole Authorization header value.
 */
package com.peldano.retro.service;

import com.peldano.model.fusion.AppBarcodeID;
import com.peldano.model.fusion.ConnectivityStatus;
import com.peldano.model.fusion.Features;
import com.peldano.model.fusion.ID;
import com.peldano.model.fusion.Token;
import com.peldano.model.fusion.Version;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The Fusion API. Every call but Token and GetConnectivityStatus sends "Bearer <token>" as auth.
 */
public interface FusionService {

    /**
     * grant_type, username and password are sent as an application/x-www-form-urlencoded body, and
     * no Authorization header is sent.
     */
    @FormUrlEncoded
    @POST("/token")
    Call<Token> Token(@Field("grant_type") String grantType
            , @Field("username") String username
            , @Field("password") String password);

    /**
     * auth is sent as given, so callers add the "Bearer " prefix themselves.
     */
    @GET("/api/version")
    Call<Version> GetApiVersion(@Header("Authorization") String auth);

    /**
     * Takes no header, so it can run before any token exists.
     */
    @GET("/api/connectivity")
    Call<ConnectivityStatus> GetConnectivityStatus();

    @GET("/api/features")
    Call<Features> GetFeatures(@Header("Authorization") String auth);

    @GET("/api/ids")
    Call<List<ID>> GetIDs(@Header("Authorization") String auth);

    @GET("/api/appbarcodeids")
    Call<List<AppBarcodeID>> GetAppBarcodeID(@Header("Authorization") String auth);
}
