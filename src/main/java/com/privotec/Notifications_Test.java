/*
 * Sends one device registration to the push service in two ways. One goes through the Retrofit
 * notification service from RecdApplication, and the other fetches a hand-built query URL from
 * getPushBaseUrl. Each runs in its own thread, and the caller joins it.
 */
package com.privotec;

import android.content.Context;
import android.util.Log;

import com.peldano.RecdApplication;
import com.peldano.util.RestToolbox;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class Notifications_Test
{
  private static final String TAG = "Notifications_Test";

  public static void Test(final Context context)
  {
    Log.i(TAG, "Test - Start");

    // The URL-based check runs before the Retrofit one, and each finishes before the next starts.
    smokeTest(context);

    postRegistrationID_Test(context);

    Log.i(TAG, "Test - Finish");
  }

  public static void postRegistrationID_Test(final Context context)
  {
    final Runnable r = new Runnable()
    {
      @Override
      public void run()
      {
        // The arguments follow the same order and values as the query parameters in smokeTest:
        // schoolid, appname, appversion, appplatform, devicetoken, devicename, devicemodel,
        // deviceversion.
        Call<ResponseBody> call = RecdApplication.getNotificationAPIService().postRegistrationID(
            "47",
                "Example College Gym",
            "5.0.0",
            "Android",
            "DEVICE_TOKEN",
            "NPD26.48-24-1",
                "Moto X Play",
            "7.1.1");

        try
        {
          // execute() blocks until the response arrives. Android does not allow network calls on
          // the main thread, which is why this runs in its own thread.
          final Response<ResponseBody> responseBodyResponse = call.execute();
          final ResponseBody responseBody = responseBodyResponse.body();
          // Retrofit's body() is null for a non-2xx response, and in that case string() throws
          // NullPointerException in the worker thread.
          final String responseBodyString = responseBody.string();
        }
        catch (IOException e)
        {
          throw new RuntimeException(e);
        }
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

  public static void smokeTest(final Context context)
  {
    final Runnable r = new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          // The same URL is read twice, first as raw text and then parsed as JSON. Spaces in the
          // query are encoded as %20.
          final String s1 = RestToolbox.readStringFromUrl(RecdApplication.getPushBaseUrl() + "/api/register.php?schoolid=47&appname=Example%20College%20Gym&appversion=5.0.0&appplatform=Android&devicetoken=DEVICE_TOKEN&devicename=NPD26.48-24-1&devicemodel=Moto%20X%20Play&deviceversion=7.1.1");

          JSONObject theJson = null;
          theJson = RestToolbox.readJsonFromUrl(RecdApplication.getPushBaseUrl() + "/api/register.php?schoolid=47&appname=Example%20College%20Gym&appversion=5.0.0&appplatform=Android&devicetoken=DEVICE_TOKEN&devicename=NPD26.48-24-1&devicemodel=Moto%20X%20Play&deviceversion=7.1.1");
          System.out.println(theJson.toString());
          // get throws JSONException if the response has no "id" key. The catch below wraps that
          // exception in RuntimeException.
          System.out.println(theJson.get("id"));
        }
        catch (final Exception e)
        {
          throw new RuntimeException(e);
        }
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

}
