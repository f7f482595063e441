/*
 * Runs every test class's Test entry point in a fixed order. The first exception that reaches this
 * thread stops the remaining classes and is passed to Guard.Fail together with its full stack
 * trace.
 */
package com.privotec;

import android.content.Context;
import android.util.Log;

import com.peldano.util.Guard;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MasterTest 
{
  private static final String TAG = "MasterTest";

  public static void Test(final Context context)
  {
    Log.i(TAG, "Test - Start");

    try
    {
      Notifications_Test.Test(context);
      SharedPreferencesUserSettings_Test.Test(context);
      FusionRestClient_Test.Test(context);
      RestClient_Test.Test(context);
      SampleUnitTest.Test(context);
      QqqWwwEee.Test(context);
    }
    catch(Exception e)
    {
      // Writes the stack trace into a StringWriter so that it can go into the single failure
      // message.
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      e.printStackTrace(pw);
      String sStackTrace = sw.toString(); // stack trace as a string

      Guard.Fail(e.toString() + "\n" + sStackTrace);
    }

    Log.i(TAG, "Test - Finish");
  }
}
