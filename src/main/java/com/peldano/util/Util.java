/*
 * Static helpers for an Android app: finding drawables by name and measuring them, detecting
 * emulator or debuggable builds, picking a random ad from per-school config, loading the schools
 * JSON with Gson, filtering disabled menu items, toggling screenshot blocking, and checking for
 * the UI thread. assertApplicationConfigurationIsValid chains most of these into one startup check
 * of the first school in the first config file. It ends with a notifications request that blocks
 * the caller until it completes. The class keeps no state of its own; it reads shared
 * configuration from RecdApplication and GlobalData.
 */
package com.peldano.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.peldano.Configuration;
import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.base.BaseFragment;
import com.peldano.immutable_core.ConfigToolbox;
import com.peldano.immutable_core.ImmutableConfigData;
import com.peldano.model.Menu;
import com.peldano.model.School;
import com.peldano.model.Schools;
import com.peldano.model.ads.Ad;
import com.peldano.model.notifications.Notifications;
import com.peldano.mutable_shell.EnvironmentSettings;
import com.peldano.mutable_shell.FileSystem;
import com.peldano.mutable_shell.GlobalData;
import com.peldano.retro.service.ApiService;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Response;

public class Util {

  private final static String TAG = Util.class.getSimpleName();

  /**
   * Only the bitmap header is decoded, because inJustDecodeBounds makes decodeResource fill
   * outWidth and outHeight without allocating pixels, so even large images are cheap to measure.
   */
  public static Point getResourceImageDimensions(Context context, int imageId) {
    Resources res = context.getResources();
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(res, imageId, options);
    return new Point(options.outWidth, options.outHeight);
  }

  /**
   * getIdentifier returns 0 when no drawable has this name. In a development environment
   * Guard.Fail is called first, then a warning is logged. The id is returned either way, so
   * callers must check that it is greater than 0 themselves.
   */
  public static int getResourceIdFromString(Context context, String image_name) {
    String packageName = context.getApplicationInfo().packageName;
    Resources resources = context.getResources();
    int id = resources.getIdentifier(image_name, "drawable", packageName);
    if (id <= 0) {
      String errorMessage = "The image [" + image_name + "] could not be found.";
      if (isDevelopmentEnvironment(context)) {
        Guard.Fail(errorMessage);
      }
      Log.w(TAG, errorMessage);
    }
    return id;
  }

  /**
   * Falls back to "1.0" when the package lookup throws NameNotFoundException.
   */
  public static String getAppVersion(Context context) {
    PackageInfo pInfo = null;
    try {
      pInfo =
          context.getPackageManager().
              getPackageInfo(context.getApplicationContext().getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return (pInfo == null) ? "1.0" : pInfo.versionName;
  }

  /**
   * Needs the school config to be loaded already. The selected school's id must parse to a number
   * from 1 to 99998. That id picks the school's ImmutableConfigData in GlobalData, and one of its
   * ads is chosen uniformly; for example, 3 ads give randInt(0, 2). Returns null when the list is
   * empty.
   */
  public static Ad getRandomAd() {
    final Configuration configuration = RecdApplication.getConfiguration();
    Guard.AssertIsNotNull(configuration);
    Guard.AssertIsTrue(configuration.isSchoolAppConfigDataLoaded(),
        "School data is not yet loaded.");
    int schoolId = Integer.parseInt(RecdApplication.getConfiguration().getSelectedSchool().school_id);
    Guard.AssertIsTrue(schoolId > 0);
    Guard.AssertIsTrue(schoolId < 99999);
    ImmutableConfigData configData = GlobalData.getConfigDataForSchool(schoolId);
    Guard.AssertIsNotNull(configData);
    List<Ad> ads = configData.ads;
    Guard.AssertIsNotNull(ads);
    if (ads == null) {
      return null;
    }
    if (ads.size() <= 0) {
      return null;
    }
    return ads.get(randInt(0,ads.size()-1));
  }

  /**
   * Either an emulator or a debuggable build counts as development, and this decides whether a
   * missing drawable fails hard in getResourceIdFromString.
   */
  public static boolean isDevelopmentEnvironment(Context context) {
    Guard.AssertIsNotNull(context);
    if (Util.isEmulator()) {
      return true;
    } else if (Util.isDebugBuild(context)) {
      return true;
    }
    return false;
  }

  public static boolean isDebugBuild(Context context) {
    Guard.AssertIsNotNull(context);
    // Tests the FLAG_DEBUGGABLE bit in the application flags, which is set for debuggable builds.
    return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
  }

  /**
   * A heuristic: stock emulator images report values such as a "generic" fingerprint or an SDK
   * model name, so one match is enough.
   */
  public static boolean isEmulator() {
    return Build.FINGERPRINT.startsWith("generic")
        || Build.FINGERPRINT.startsWith("unknown")
        || Build.MODEL.contains("google_sdk")
        || Build.MODEL.contains("Emulator")
        || Build.MODEL.contains("Android SDK built for x86")
        || Build.MANUFACTURER.contains("Genymotion")
        || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
        || "google_sdk".equals(Build.PRODUCT);
  }

  /**
   * Both ends are inclusive: nextInt(max - min + 1) yields 0 to max - min, and adding min shifts
   * the range; randInt(0, 2) calls nextInt(3) and gives 0, 1 or 2. A new Random is made on each
   * call.
   */
  private static int randInt(int min, int max) {
    Random rand = new Random();
    return rand.nextInt((max - min) + 1) + min;
  }

  public static Schools readJsonConfigurationFile(Context context, String filename) {
    Guard.AssertIsNotNull(context);
    // The asset's text is mapped straight onto Schools by Gson, so the JSON field names must match
    // the model fields.
    String jsonData = FileSystem.readAssetFile(context, filename);
    Gson gson = new Gson();
    Schools schools = gson.fromJson(jsonData, Schools.class);
    Log.d("Read Config File", String.valueOf(schools));
    return schools;
  }

  public static boolean compareColorsFromConfigWithXMLFiles(Context context, School selectedSchool) {
    // The value of primaryColor defined in the resource files should match
    // the primary color in the configuration of the given school.
    final int primaryColorValueFromAppResourceFiles = ResourcesCompat.getColor(context.getResources(),
        R.color.primaryColor, null);

    // Both values are ARGB ints. A six-digit "#RRGGBB" string parses with full alpha, so the
    // resource color must match in alpha as well as in RGB.
    final int primaryColorValueFromConfiguration = Color.parseColor(selectedSchool.color_codes.primary_color);
    return (primaryColorValueFromAppResourceFiles == primaryColorValueFromConfiguration);
  }

  /**
   * Runs the checks in this order: version prefix, notification image and manifest entries, then
   * for school 0 of the first config file: id above 0, primary color, fusion_url without a
   * trailing slash, menu header image, a 640x960 splash image, a 640x960 school menu background,
   * and finally a live notifications fetch.
   */
  public static void assertApplicationConfigurationIsValid(final Context context) {
    ResultGuard.AssertResultIsSuccessful(VersionToolbox.isAppVersionCorrect(EnvironmentSettings.getCurrentVersionString(context)));
    ResultGuard.AssertResultIsSuccessful(PushNotificationsToolbox.isNotificationImageConfiguredCorrectly(context));
    ResultGuard.AssertResultIsSuccessful(PushNotificationsToolbox.areNotificationsConfiguredCorrectlyInAndroidManifest(context));
    Schools configuration_data = null;
    try {
      configuration_data =
          Util.readJsonConfigurationFile(context, ConfigToolbox.configFiles[0]);
    } catch (Exception e) {
      Guard.Fail(e.toString());
    }
    // Only the first school in the file is validated.
    final School selectedSchool = configuration_data.schools.get(0); // The 0th school is used.
    Guard.AssertIsNotNull(selectedSchool, "The configuration files could not be loaded.");
    Guard.AssertIsTrue(0 < Integer.parseInt(selectedSchool.school_id),
        "The current school must have an ID greater than 0.");
    Guard.AssertIsTrue(compareColorsFromConfigWithXMLFiles(context, selectedSchool));
    Guard.AssertIsTrue(!selectedSchool.fusion_url.endsWith("/"), "fusionURL must not end with slash.");
    // Assert:
    // The header menu image app_menu_header_<school_id> must be located in the appropriate folders.
    String appMenuHeaderImageName = "app_menu_header_" + selectedSchool.school_id;
    int id = Util.getResourceIdFromString(context, appMenuHeaderImageName);
    Guard.AssertIsTrue(id > 0, "The image [" + appMenuHeaderImageName + "] could not be found.");
    // Assert:
    // GetREC splash screen image must have dimensions 640 pixels wide and 960 pixels high.
    String splashImageName = "splash_image";
    int splashImageId = Util.getResourceIdFromString(context, splashImageName);
    Guard.AssertIsTrue(splashImageId > 0);
    Point dim = Util.getResourceImageDimensions(context, splashImageId);
    Guard.AssertIsTrue(dim.x == 640);
    Guard.AssertIsTrue(dim.y == 960);
    // Assert:
    // School-specific menu background images: menu_background_<school_id>
    // must have dimensions 640 pixels wide and 960 pixels high.
    String schoolSpecificMenuBackgroundImage = "menu_background_" + selectedSchool.school_id;
    int schoolSpecificMenuBackgroundImageId = Util.getResourceIdFromString(context, schoolSpecificMenuBackgroundImage);
    Guard.AssertIsTrue(schoolSpecificMenuBackgroundImageId > 0);
    Point dimSchoolSpecificMenuBackgroundImage = Util.getResourceImageDimensions(context, schoolSpecificMenuBackgroundImageId);
    Guard.AssertIsTrue(dimSchoolSpecificMenuBackgroundImage.x == 640);
    Guard.AssertIsTrue(dimSchoolSpecificMenuBackgroundImage.y == 960);
    // Assert:
    // Verify backend communication artifacts:
    Runnable notifierRunnable = new Runnable() {
      @Override
      public void run() {
        final ApiService webService = RecdApplication.getRestAPIService();
        final String appVersionString = Util.getAppVersion(context);
        Call<Notifications> call = webService.getNotifications(selectedSchool.school_id,
            appVersionString, "Android", "Notifications");
        Response<Notifications> response = null;
        try {
          response = call.execute();
        }catch (IOException e) {
          Guard.Fail(e.toString());
        }
        Guard.AssertIsTrue(response.body() != null && response.body().notifications != null,
            "The notifications could not be fetched.");
      }
    };
    Thread notificationsThread = new Thread(notifierRunnable);
    try {
      notificationsThread.start();
      // join blocks the caller until the fetch finishes, so this method returns only after the
      // response has been checked. An interrupt is rethrown wrapped in a RuntimeException.
      notificationsThread.join();
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Checks if the given string is not null or empty
   */
  public static boolean isNonEmptyString(String s) {
    if (s == null) {
      return false;
    }
    if (s.isEmpty()) {
      return false;
    }
    return true;
  }

  /**
   * The content string is parsed as a URI and sent as ACTION_VIEW from the fragment. If no
   * installed app can handle it, a long toast on the activity is shown instead of letting
   * ActivityNotFoundException escape.
   */
  public static void openWebPage(BaseFragment fragment, Activity activity, String content) {
    Guard.AssertIsNotNull(fragment);
    Guard.AssertIsNotNull(activity);
    Guard.AssertIsTrue(isNonEmptyString(content));
    Intent open_browser = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
    try {
      fragment.startActivity(open_browser);
    } catch (ActivityNotFoundException e) {
      final Toast toast_message = Toast.makeText(activity,
          "No application can handle this request. Please install a web browser", Toast.LENGTH_LONG);
      toast_message.show();
      e.printStackTrace();
    }
  }

  // Creates a copy of schools_data and filters out disabled items from it.
  public static Schools filterOutDisabledMenuItems(Schools schools_data) {
    Guard.AssertIsNotNull(schools_data);
    // The Gson round trip makes a deep copy, so the caller's schools_data keeps its disabled
    // items.
    Gson gson = new Gson();
    String serializedJson = gson.toJson(schools_data);
    Schools copied_schools_data = gson.fromJson(serializedJson, Schools.class);
    for (int i = 0; i < copied_schools_data.schools.size(); ++i) {
      final School selectedSchool = copied_schools_data.schools.get(i);
      List<Menu> filteredMenu = new ArrayList<>();
      for (int j = 0; j < selectedSchool.menu.size(); ++j) {
        Menu menuItem = selectedSchool.menu.get(j);
        // An item is dropped only when disabled equals "True" exactly; null, "true" or "False" all
        // keep it.
        if (menuItem.disabled != null) {
          if (menuItem.disabled.equals("True")) {
            continue;
          }
        }
        filteredMenu.add(menuItem);
      }
      copied_schools_data.schools.get(i).menu = filteredMenu;
    }
    return copied_schools_data;
  }

  public static void preventScreenShot(Fragment curr_fragment) {
    Guard.AssertIsNotNull(curr_fragment);
    // FLAG_SECURE stops screenshots and hides the window content in the recents list;
    // allowScreenShot clears it. The fragment must be attached, since getActivity() is
    // dereferenced.
    curr_fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
  }

  public static void allowScreenShot(Fragment curr_fragment) {
    Guard.AssertIsNotNull(curr_fragment);
    curr_fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
  }

  /**
   * Looper.isCurrentThread exists only from API 23 (M), so older devices compare thread objects
   * instead.
   */
  public static boolean isUiThread() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // For version >= M
      return Looper.getMainLooper().isCurrentThread();
    } else {
      // For version < M
      return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
  }
}
