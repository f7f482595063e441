/*
 * Downloads ad and schedule data for a school synchronously through the shared REST service and
 * wraps the outcome in a Result. A response without a decoded body becomes a Failure carrying the
 * server's error text. The two methods surface transport errors differently: ads return them as a
 * Failure, while schedules rethrow them unchecked.
 */
package com.peldano.retro;

import com.peldano.RecdApplication;
import com.peldano.model.ads.Ads;
import com.peldano.model.schedulev2.Schedules;
import com.peldano.util.Guard;
import com.peldano.util.functional.Failure;
import com.peldano.util.functional.Result;
import com.peldano.util.functional.Success;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class CmsDataDownloader {

    public static Result<Ads> downloadAdsData(final int schoolID, final String version) {
        Guard.AssertIsTrue(schoolID > 0);
        Guard.AssertIsTrue(!version.isEmpty());

        // The school ID is sent as decimal text, so 42 becomes "42", with fixed device and file
        // values selecting the ads file.
        final Call<Ads> model = RecdApplication.getRestAPIService().getAds(schoolID + "", version, "Android", "Ads");

        Ads data = null;

        try {
            // execute blocks the calling thread until the response or an IOException arrives.
            Response<Ads> response = model.execute();
            data = response.body();
            if (data == null) {
                String errorMessage = response.errorBody().string();
                return new Failure<>(errorMessage);
            }
            return new Success<>(data);
        } catch (IOException e) {
            return new Failure<>("Could not get ads", e);
        }
    }

    public static Result<Schedules> downloadScheduleData(final int schoolID, final String version) {
        Guard.AssertIsTrue(schoolID > 0);
        Guard.AssertIsTrue(!version.isEmpty());

        final Call<Schedules> model = RecdApplication.getRestAPIService().getSchedules(schoolID + "", version, "Android", "Schedule");

        Schedules data = null;

        Response<Schedules> response = null;

        //sync download
        try {
            response = model.execute();
        } catch (IOException e) {
            // Network errors escape as RuntimeException instead of a Failure, so callers must
            // catch it.
            throw new RuntimeException(e);
        }
        data = response.body();
        if (data != null) {
            return new Success<>(data);
        } else {
            String errorMessage = null;
            try {
                errorMessage = response.errorBody().string();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return new Failure<>(errorMessage);
        }
    }
}
