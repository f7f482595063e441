package com.peldano.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.peldano.BaseActivity;
import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.util.functional.Failure;
import com.peldano.util.functional.Result;
import com.peldano.util.functional.Success;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushNotificationsToolbox {


    private static final String TAG = "PushNotificationsToolbox";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * Checks that the manifest sets the default notification icon to ic_notification_image.
     */
    public static Result<String> areNotificationsConfiguredCorrectlyInAndroidManifest(Context context) {

        try {
            // getInt returns 0 when the key is absent. When the manifest has no meta-data at all,
            // metaData is null and the NullPointerException branch below handles it.
            int notificationIconResource = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("com.google.firebase.messaging.default_notification_icon");

            if (notificationIconResource == 0) {
                return new Failure<>("AndroidManifest.xml is missing the meta-value key [com.google.firebase.messaging.default_notification_icon]");
            }

            // Validate that we have used a drawable resource.
            if (notificationIconResource != R.drawable.ic_notification_image) {
                return new Failure<>("AndroidManifest.xml meta-value key [com.google.firebase.messaging.default_notification_icon] must be set to [@drawable/ic_notification_image]");
            }
        } catch (PackageManager.NameNotFoundException nameNotFound) {
            return new Failure<>("Failed to load meta-data, NameNotFound", nameNotFound);
        } catch (NullPointerException nullPointer) {
            return new Failure<>("Failed to load meta-data, NullPointer", nullPointer);
        }
        return new Success<>("Success");
    }

    /**
     * Only the top-left pixel is tested. A transparent corner is taken to mean a transparent
     * background.
     */
    public static Result<String> isNotificationImageConfiguredCorrectly(Context context) {
        Bitmap notificationImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_image);

        if (notificationImage.getPixel(0, 0) != Color.TRANSPARENT) {
            return new Failure<>("The file /res/drawable/ic_notification_image.png needs to be adjusted to have a transparent background.");
        }

        return new Success<>("Success");
    }


    /**
     * Handle the incoming remote message and show a notification for it.
     *
     * @param context Context that this happes in.
     */
    public static void handleIncomingMessage(Class destintionActivityClass, Context context, RemoteMessage remoteMessage) {
        Guard.AssertIsNotNull(destintionActivityClass);
        Guard.AssertIsNotNull(context);

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Map<String, String> tempData = remoteMessage.getData();
            Log.d(TAG, "the mesage data" + tempData);
            // Only the "message" entry is shown. Without it the notification has no body text.
            sendNotification(destintionActivityClass, context, tempData.get("message"));
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            String message = remoteMessage.getNotification().getBody();
            sendNotification(destintionActivityClass, context, message);
            Log.d(TAG, "Message Notification Body: " + message);
        }
    }

    /**
     * Create and show a simple notification containing the received message.
     *
     * @param context Context that this happens in.
     * @param message The message to display to the user.
     */
    private static void sendNotification(Class destinationActivityClass, Context context, String message) {
        Guard.AssertIsNotNull(destinationActivityClass);
        Guard.AssertIsNotNull(context);

        Intent intent = new Intent(context, destinationActivityClass);
        // If the destination activity is already in the task, the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means the pending intent can be used once only.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String title = context.getResources().getString(R.string.app_name);

        // The image check runs only in debug builds.
        if (Util.isDebugBuild(context)) {
            Result<String> r = PushNotificationsToolbox.isNotificationImageConfiguredCorrectly(context);
            ResultGuard.AssertResultIsSuccessful(r);
        }

        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, title)
                .setSmallIcon(R.drawable.ic_notification_image)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(title, title, NotificationManager.IMPORTANCE_DEFAULT));
        }

        // All notifications share the same slot, so a new one replaces the previous one
        notificationManager.notify(0, notificationBuilder.build());
    }

    public static String getToken() {
        FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
        return instance.getToken();
    }

    public static void sendRegistrationToServer(final Context context, final String deviceToken) {
        // A school must already be selected in the configuration before registering.
        String schoolid = RecdApplication.getConfiguration().getSelectedSchool().school_id;

        String appliName = context.getResources().getString(R.string.app_name);
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String appVersion = pInfo.versionName;

        String deviceVersion = Build.DISPLAY;
        String deviceName = Build.MODEL;
        // deviceVersion is the build display string, and deviceversion is the OS release.
        // Arguments are positional and must follow postRegistrationID's parameter order.
        String deviceversion = Build.VERSION.RELEASE;

        String appplatform = "Android";


        RecdApplication.getNotificationAPIService().postRegistrationID(schoolid, appliName, appVersion,appplatform,deviceToken,deviceVersion,deviceName,deviceversion).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "Message register Response Body"+ response);
                // A rejected registration (an HTTP error status) is not stored.
                if (response.isSuccessful()) {
                    storeRegistrationId(context, deviceToken);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only logged. The token is not stored, so the previous stored value stays.
                Log.d(TAG, "message " + t.getMessage());
            }
        });

    }


    /**
     * @returns Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Asking for the app's own package name, so NameNotFoundException is not expected.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Stores the registration ID and the app version in the application's {@code SharedPreferences}.
     */
    public static void storeRegistrationId(Context context, String regId) {
        // The version code is saved next to the token so getRegistrationId can tell when the app
        // was updated.
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously, so the values are on disk when this method returns.
        editor.commit();
    }

    public static SharedPreferences getGcmPreferences(Context context) {
        // The file name is BaseActivity's simple class name. Renaming that class switches to a new
        // file, and stored IDs and versions are no longer found.
        return context.getSharedPreferences(BaseActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    public static String getStoredRegistrationId(Context context) {
        // Read and return the regId for this app from shared prefs, or a placeholder if none was stored.
        return PushNotificationsToolbox.getGcmPreferences(context).getString(PushNotificationsToolbox.PROPERTY_REG_ID, "THIS VALUE NOT YET SET");
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // A missing stored version reads as Integer.MIN_VALUE, which never equals a real version
        // code, so it counts as a change.
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }


}
