/*
 * Runs a series of live checks against a remote REST service through FusionRestClient. Each check
 * runs in a new thread and the caller joins it, so the network calls run off the calling thread
 * but the caller still waits for each check to end. Most checks first log in with fixed
 * credentials, then pass the access token from that login to a second request and assert on the
 * object it returns. Checked exceptions are wrapped in RuntimeException so they can leave run().
 * An exception thrown inside run() ends only the worker thread and goes to its uncaught-exception
 * handler. join() then returns normally, so Test moves on to the next check.
 */
package com.privotec;

import android.content.Context;
import android.util.Log;

import com.peldano.model.fusion.ConnectivityStatus;
import com.peldano.model.fusion.Features;
import com.peldano.model.fusion.ID;
import com.peldano.model.fusion.Token;
import com.peldano.model.fusion.Version;
import com.peldano.retro.FusionRestClient;
import com.peldano.util.Guard;

import java.io.IOException;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class FusionRestClient_Test
{
  /**
   * The service address comes from the system property recd.fusion.url, and the default after it
   * is used only when that property is unset.
   */
  private static final String fusionURL=System.getProperty("recd.fusion.url", "http://qa-webapi.example");;
  private static final String fusionUsername="USERNAME";
  private static final String fusionPassword="PASSWORD";;
  private static final String TAG = "FusionRestClient_Test";

  /**
   * The checks run one after another in this order, and each one finishes before the next starts
   * because of the join inside it. Only the connectivity check works without logging in first.
   */
  public static void Test(final Context context)
  {
    Log.i(TAG, "Test - Start");

    GetFeatures_smokeTest(context);
    GetConnectivityStatus_smokeTest(context);
    GetIDs_smokeTest(context);
    GetApiVersion_smokeTest(context);
    Token_smokeTest(context);
    // Compares constants only, so it never touches the network.
    smokeTest(context);

    Log.i(TAG, "Test - Finish");
  }

  public static void GetFeatures_smokeTest(final Context context)
  {
    final Runnable r = new Runnable() 
    {
      @Override
      public void run() 
      {
        Token theToken;
        try
        {
          theToken = FusionRestClient.Login(fusionURL, fusionUsername, fusionPassword);
        }
        catch(final IOException e)
        {
          throw new RuntimeException(e);
        }

        // GetFeatures
        Features features;
        try
        {
          // The token from the login above is required. A failed login throws before this line, so
          // theToken is never null when it is reached.
          features = FusionRestClient.GetFusionGoFeatures(fusionURL, theToken.AccessToken);
        }
        catch(final IOException e)
        {
          throw new RuntimeException(e);
        }

        Assert.assertNotNull(features);
        // The service must report the barcode feature as enabled, not just return a Features
        // object.
        Assert.assertTrue(features.IsBarcodeFeatureEnabled);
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

  public static void GetConnectivityStatus_smokeTest(final Context context)
  {
    final Runnable r = new Runnable()
    {
      @Override
      public void run()
      {
        // GetConnectivityStatus
        ConnectivityStatus connectivityStatus = null;
        // Starts as null because the catch below does not assign it.
        try
        {
          // Takes only the URL, with no token, so it can show the service is reachable even when
          // login would fail.
          connectivityStatus = FusionRestClient.GetFusionGoConnectivityStatus(fusionURL);
        }
        catch (IOException e)
        {
          // Assert.fail throws AssertionError, so the null check below is never reached after an
          // IOException.
          Assert.fail();
        }

        Assert.assertNotNull(connectivityStatus);
        Assert.assertTrue(connectivityStatus.CanConnect);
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

  public static void GetIDs_smokeTest(final Context context)
  {
    final Runnable r = new Runnable()
    {
      @Override
      public void run()
      {
        Token theToken = null;
        try
        {
          theToken = FusionRestClient.Login(fusionURL, fusionUsername, fusionPassword);
        }
        catch (final IOException e)
        {
          throw new RuntimeException(e);
        }

        List<ID> ids = null;
        try
        {
          ids = FusionRestClient.GetIDs(fusionURL, theToken.AccessToken);
        }
        catch (IOException e)
        {
          throw new RuntimeException(e);
        }

        Assert.assertNotNull(ids);
        // An empty list fails here, before ids.get(0) could throw IndexOutOfBoundsException.
        Assert.assertTrue(ids.size() > 0);

        final ID thisID = ids.get(0);
        // Only the first ID is checked, and both of its text fields must be non-empty.
        Assert.assertTrue(!thisID.AppBarcodeIdNumber.isEmpty());
        Assert.assertTrue(!thisID.TypeName.isEmpty());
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

  public static void Token_smokeTest(final Context context)
  {
    final Runnable r = new Runnable()
    {
      @Override
      public void run()
      {
        Token theToken;
        try
        {
          theToken = FusionRestClient.Login(fusionURL, fusionUsername, fusionPassword);
        }
        catch(final IOException e)
        {
          throw new RuntimeException(e);
        }

        Guard.AssertIsNotNull(theToken);
        // The access token must be longer than 300 characters: length 301 passes and 300 fails.
        // The token text goes to Guard as the second argument.
        Guard.AssertIsTrue(300 < theToken.AccessToken.length(), theToken.AccessToken);
        Guard.AssertIsTrue(!theToken.ExpiresIn.isEmpty());
        Guard.AssertIsTrue(!theToken.TokenType.isEmpty());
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

  public static void GetApiVersion_smokeTest(final Context context)
  {
    final Runnable r = new Runnable()
    {
      @Override
      public void run()
      {
        Token theToken;
        try
        {
          theToken = FusionRestClient.Login(fusionURL, fusionUsername, fusionPassword);
        }
        catch (final IOException e)
        {
          throw new RuntimeException(e);
        }

        Version apiVersion;
        try
        {
          apiVersion = FusionRestClient.GetFusionGoApiVersion(fusionURL, theToken.AccessToken);
        }
        catch (IOException e)
        {
          throw new RuntimeException(e);
        }

        Assert.assertNotNull(apiVersion);
        // The major version must be at least 2, so 2.0.0 passes and 1.9.9 fails. Minor and patch
        // only need to be non-negative.
        Assert.assertTrue(2 <= apiVersion.Major);
        Assert.assertTrue(0 <= apiVersion.Minor);
        Assert.assertTrue(0 <= apiVersion.Patch);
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
  public static void smokeTest(final Context context)
  {
    // The int 6 widens to long, which selects assertEquals(long, long), so this always passes.
    Assert.assertEquals(6l, 6);
  }
}
