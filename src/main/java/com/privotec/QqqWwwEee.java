/*
 * Runs one JUnit assertion when called from app code, logging start and finish around it.
 */
package com.privotec;

import android.content.Context;
import android.util.Log;

import org.junit.Assert;
import org.junit.Test;

public class QqqWwwEee
{
  private static final String TAG = "QqqWwwEee";

  public static void Test(final Context context)
  {
    Log.i(TAG, "Test - Start");

    smokeTest(context);

    Log.i(TAG, "Test - Finish");
  }

  @Test
  public static void smokeTest(final Context context)
  {
    // The int 6 widens to long, so assertEquals(long, long) compares 6 with 6.
    Assert.assertEquals(6l, 6);
  }
}
