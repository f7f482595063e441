package com.privotec;

import android.content.Context;
import android.util.Log;

import com.peldano.service.UserSettings;
import com.peldano.service.implementation.SharedPreferencesUserSettings;
import com.peldano.util.Guard;

import org.junit.Assert;

public class SharedPreferencesUserSettings_Test
{
  private static final String TAG = "SharedPreferencesUserSettings_Test";
  // Its own key, so the user's saved barcode is left alone.
  private static final String KEY = "SharedPreferencesUserSettings_Test";

  public static void Test(final Context context)
  {
    Log.i(TAG, "Test - Start");

    SetGetValue_Test(context);
    IsExistingKey_Test(context);

    Log.i(TAG, "Test - Finish");
  }

  public static void SetGetValue_Test(final Context context)
  {
    Guard.AssertIsNotNull(context);
    final UserSettings userSettings = new SharedPreferencesUserSettings(context);
    userSettings.SetValue(KEY, "12345");
    Assert.assertEquals("12345", userSettings.GetValue(KEY));
    // A second settings object reads the same store.
    Assert.assertEquals("12345", new SharedPreferencesUserSettings(context).GetValue(KEY));
  }

  public static void IsExistingKey_Test(final Context context)
  {
    final UserSettings userSettings = new SharedPreferencesUserSettings(context);
    Assert.assertFalse(userSettings.IsExistingKey(KEY + "_Missing"));
    userSettings.SetValue(KEY, "12345");
    Assert.assertTrue(userSettings.IsExistingKey(KEY));
    // An empty value does not count as existing; this also leaves the key cleared.
    userSettings.SetValue(KEY, "");
    Assert.assertFalse(userSettings.IsExistingKey(KEY));
  }
}
