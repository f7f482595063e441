/*
 * Makes synchronous calls to a Fusion service: a token login, then version, features, ID and
 * barcode queries that send the token as a bearer header, plus an unauthenticated connectivity
 * check. Each call builds a fresh Retrofit client for the given base URL and returns the decoded
 * body directly. A non-2xx reply gives null rather than an exception, because Retrofit leaves
 * body() null in that case; only IOException is thrown.
 */
package com.peldano.retro;

import com.peldano.model.fusion.AppBarcodeID;
import com.peldano.model.fusion.ConnectivityStatus;
import com.peldano.model.fusion.Features;
import com.peldano.model.fusion.ID;
import com.peldano.model.fusion.Token;
import com.peldano.model.fusion.Version;
import com.peldano.retro.service.FusionService;
import com.peldano.util.Guard;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FusionRestClient {

    private static Retrofit getClient(String baseUrl) {

        // Uses the same 30-second timeouts and Gson converter as the CMS client, built anew for
        // every request.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client) //this set the in app timeout values
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static FusionService getAPIService(String baseUrl) {

        Guard.AssertIsTrue(!baseUrl.endsWith("/"), "baseURL must not end with slash.");

        return getClient(baseUrl).create(FusionService.class);
    }

    public static Token Login(String baseUrl, String username, String password) throws IOException {

        // The literal "password" is passed ahead of the credentials; a null Token means the server
        // answered with a non-2xx status.
        return getAPIService(baseUrl).Token("password", username, password).execute().body();
    }

    public static Version GetFusionGoApiVersion(String baseUrl, String token) throws IOException {

        return getAPIService(baseUrl).GetApiVersion("Bearer " + token).execute().body();
    }

    public static ConnectivityStatus GetFusionGoConnectivityStatus(String baseUrl) throws IOException {

        // The same slash check also runs inside getAPIService; this endpoint takes no token.
        Guard.AssertIsTrue(!baseUrl.endsWith("/"), "baseURL must not end with slash.");

        return getAPIService(baseUrl).GetConnectivityStatus().execute().body();
    }
    
    public static Features GetFusionGoFeatures(String baseUrl, String token) throws IOException {

        return getAPIService(baseUrl).GetFeatures("Bearer " + token).execute().body();
    }

    public static List<ID> GetIDs(String baseUrl, String token) throws IOException {

        return getAPIService(baseUrl).GetIDs("Bearer " + token).execute().body();
    }

    public static List<AppBarcodeID> GetAppBarcodeID(String baseUrl, String token) throws IOException {

        return getAPIService(baseUrl).GetAppBarcodeID("Bearer " + token).execute().body();
    }
}
