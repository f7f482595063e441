/*
 * Runs one arithmetic JUnit assertion when called from app code, logging around it.
 */
package com.privotec;

import android.content.Context;
import android.util.Log;

import org.junit.Assert;
import org.junit.Test;

public class SampleUnitTest
{
  private static final String TAG = "SampleUnitTest";

  public static void Test(final Context context)
  {
    Log.i(TAG, "Test - Start");

    // A failed check throws AssertionError, so Finish is logged only on success.
    smokeTest(context);

    Log.i(TAG, "Test - Finish");
  }

  @Test
  public static void smokeTest(final Context context)
  {
    Assert.assertEquals(4, 2 + 2);
  }
}
