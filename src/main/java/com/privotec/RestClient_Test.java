/*
 * Asks the facilities endpoint for its list through RestClient and its ApiService. It expects
 * exactly two facilities and checks the address and phone number of the first one. The request
 * runs in a separate thread that the caller joins.
 */
package com.privotec;

import android.content.Context;
import android.util.Log;

import com.peldano.model.facilities.Facilities;
import com.peldano.model.facilities.Facility;
import com.peldano.retro.RestClient;
import com.peldano.retro.service.ApiService;
import com.peldano.util.Guard;
import com.peldano.util.Util;

import java.io.IOException;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

import retrofit2.Call;
import retrofit2.Response;

public class RestClient_Test
{
  private static final String TAG = "RestClient_Test";

  public static void Test(final Context context)
  {
    Log.i(TAG, "Test - Start");

    getFacilities_SmokeTest(context);
    smokeTest();

    Log.i(TAG, "Test - Finish");
  }

  @Test
  public static void getFacilities_SmokeTest(final Context context)
  {
    // Checked before the thread starts because the runnable captures context and uses it twice.
    Guard.AssertIsNotNull(context);

    final Runnable r = new Runnable()
    {
      @Override
      public void run()
      {
        System.out.println("Runnable running - start");

        final RestClient restClient = new RestClient(context);
        // The base URL is set on the client before the ApiService is taken from it.
        restClient.setRECDBaseUrl();

        final ApiService apiService;
        apiService = restClient.getApiService();
        Guard.AssertIsNotNull(apiService);

        final Call<Facilities> serviceCall;
        // The app version is read from the context when this runs, and the other three arguments
        // are fixed strings.
        serviceCall = apiService.getFacilities("2", Util.getAppVersion(context), "Android", "Facilities");
        Response<Facilities> theResponse = null;

        try
        {
          theResponse = serviceCall.execute();
        }
        catch (final IOException e)
        {
          throw new RuntimeException(e);
        }

        // For a non-2xx response body() is null, so the guard on the next line catches it.
        final Facilities facilities = theResponse.body();
        Guard.AssertIsNotNull(facilities);
        final List<Facility> allFacilities = facilities.facilities;
        Guard.AssertIsNotNull(allFacilities);
        // A response with one or three facilities fails here, before the first entry's fields are
        // compared.
        Guard.AssertIsTrue(2 == allFacilities.size());

        final Facility facility = allFacilities.get(0);
        Guard.AssertIsTrue(facility.facilityaddress.equals("123 Testing Drive"));
        Guard.AssertIsTrue(facility.phonecall.equals("1-800-555-0100"));
      }
    };

    try
    {
      final Thread t = new Thread(r);
      t.start();
      t.join();
    }
    catch(final InterruptedException e)
    {
      throw new RuntimeException(e);
    }
  }

  @Test
  public static void smokeTest()
  {
    Assert.assertEquals(6l, 6);
  }

}
