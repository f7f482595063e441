/*
 * Calls CMS web endpoints: it fetches a card's ID list with a bearer token, sends feedback and
 * logs events. GetCmsIDs builds a dedicated Retrofit client for the given base URL on every call,
 * while the other two use the application's shared service. All calls run synchronously; feedback
 * and logging refuse the UI thread and report failures as a Result instead of throwing.
 */
package com.peldano.retro;

import com.peldano.RecdApplication;
import com.peldano.model.fusion.ID;
import com.peldano.retro.service.ApiService;
import com.peldano.util.Guard;
import com.peldano.util.Util;
import com.peldano.util.functional.Failure;
import com.peldano.util.functional.Result;
import com.peldano.util.functional.Success;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CmsRestClient {

    /**
     * Builds a new OkHttp client and Retrofit instance on each call, with 30-second connect, read
     * and write timeouts and Gson decoding of response bodies.
     */
    private static Retrofit getClient(String baseUrl) {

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

    private static ApiService getAPIService(String baseUrl) {

        // Callers must pass the base URL without a trailing slash, or the guard fails.
        Guard.AssertIsTrue(!baseUrl.endsWith("/"), "baseURL must not end with slash.");

        return getClient(baseUrl).create(ApiService.class);
    }

    /**
     * The body is fetched raw and parsed here rather than by the Retrofit converter. IOException
     * propagates to the caller; a non-2xx response throws one with the server's error text.
     */
    public static List<ID> GetCmsIDs(String cmsCardID, String token, String baseUrl) throws IOException {

        // The raw token gets the Bearer scheme prefix for the Authorization header.
        Response<ResponseBody> response = getAPIService(baseUrl).getCmsIDs(cmsCardID, "Bearer " + token).execute();
        if (!response.isSuccessful()) {
            throw new IOException(response.errorBody().string());
        }
        String JsonIDs = response.body().string();

        // The anonymous TypeToken subclass keeps the List<ID> element type, which erasure would
        // otherwise drop, so Gson builds ID objects rather than generic maps.
        Type listType = new TypeToken<List<ID>>() {
        }.getType();
        return new Gson().fromJson(JsonIDs, listType);
    }

    public static Result<String> SendFeedbackEmail(int schoolID, String name, String email, String subjectTitle, String msgBody) {
        Guard.AssertIsNotNull(name);
        Guard.AssertIsNotNull(email);
        Guard.AssertIsNotNull(subjectTitle);
        Guard.AssertIsNotNull(msgBody);
        // School IDs from 0 to 99999 inclusive pass, so 0 is allowed here, unlike the downloads,
        // which need a positive ID.
        Guard.AssertIsTrue(schoolID >= 0 && schoolID <= 99999);
        Guard.AssertIsTrue(!Util.isUiThread()); //will throw since android does not allow UI thread networking call

        try {
            Response<String> response = RecdApplication.getRestAPIService().postFeedBack(schoolID + "", name, email, subjectTitle, msgBody).execute();

            if (!response.isSuccessful()) {
                String errorMessage = response.errorBody().string();
                return new Failure<>(errorMessage);
            }

            return new Success<>(response.body());
        } catch (IOException e) {
            // An IOException from the call or from reading the error body ends up here, and only
            // the exception message is kept.
            return new Failure<>(e.getMessage());
        }
    }

    public static Result<String> LogEvent(String deviceInfo, String messageBody, int schoolID) {
        Guard.AssertIsNotNull(deviceInfo);
        Guard.AssertIsNotNull(messageBody);
        Guard.AssertIsTrue(schoolID >= 0 && schoolID <= 99999);
        Guard.AssertIsTrue(!Util.isUiThread()); //will throw since android does not allow UI thread networking call

        try {
            // Arguments are passed in order to postLogEvent's message, type and schoolid queries.
            Response<ResponseBody> response = RecdApplication.getRestAPIService().postLogEvent(deviceInfo, messageBody, schoolID).execute();

            if (!response.isSuccessful()) {
                String errorMessage = response.errorBody().string();
                return new Failure<>(errorMessage);
            }

            // On success the raw body is read as text rather than decoded by Gson.
            return new Success<>(response.body().string());
        } catch (IOException e) {
            return new Failure<>(e.getMessage());
        }
    }
}
