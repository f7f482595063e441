/*
 * Checks the facility info screen reached by tapping the Aquatic Centre row of the facilities
 * list. It covers the screen's texts, spoken descriptions and single map marker, the mail and
 * website buttons, the map's lifecycle following the activity, and the call button's permission
 * flow. The call flow is driven by callAndAnswer, which taps call and feeds the system's
 * permission result back to the activity. The next started activity after it then shows whether a
 * call was placed.
 */
package com.peldano.fragment.facilities;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.peldano.AppTest;
import com.peldano.MainMenuActivity;
import com.peldano.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FacilitiesTest extends AppTest {

    /** The facilities list from the menu, then a tap on the row of the Aquatic Centre. */
    private static FacilitiesInfoFragment openAquaticCentre(MainMenuActivity menu) {
        ListView list = tapMenu(menu, 9).getView().findViewById(R.id.facilities_list_view);
        // The list is filled once data arrives, and until then it has no adapter.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getCount());
        assertEquals("Aquatic Centre", list.getItemAtPosition(1));
        // Row 1 is tapped through the list itself so its item click listener runs.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        waitFor(() -> screen(menu) instanceof FacilitiesInfoFragment);
        return (FacilitiesInfoFragment) screen(menu);
    }

    @Test
    public void aTappedFacilityShowsItsInfoAndMapAndOpensMailAndWebsite() {
        MainMenuActivity menu = startApp();
        FacilitiesInfoFragment info = openAquaticCentre(menu);
        assertEquals("Aquatic Centre", info.facilityName.getText().toString());
        assertEquals("220 Campus Drive", info.facilityAddress.getText().toString());
        assertEquals("Aquatic Centre", ((TextView) info.getView().findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Mon: 7am-9pm", info.facilityHours1.getText().toString());
        // Descriptions spell out the day and use "to", where the visible text shows the short form
        // such as "Mon: 7am-9pm".
        assertEquals("Friday: 7am to 7pm", info.facilityHours5.getContentDescription().toString());
        assertEquals("Sun: Closed", info.facilityHours7.getText().toString());
        assertEquals("Sunday: Closed", info.facilityHours7.getContentDescription().toString());

        GoogleMap[] map = new GoogleMap[1];
        // The map arrives in a callback, so the array lets it be read once the wait succeeds.
        info.mMapView.getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        LatLng marker = map[0].getMarkers().get(0).getPosition();
        assertEquals(1, map[0].getMarkers().size());
        assertEquals(40.1043, marker.latitude, 1e-9);
        assertEquals(-88.2211, marker.longitude, 1e-9);
        // The camera is centred on the marker's longitude at zoom 14.
        assertEquals(-88.2211, map[0].getCameraTarget().longitude, 1e-9);
        assertEquals(14f, map[0].getCameraZoom(), 0f);

        ShadowActivity activity = shadowOf(menu);
        info.facilities_action_email.performClick();
        // The mail button starts an intent that wraps the send intent in EXTRA_INTENT, so the test
        // unwraps it.
        Intent mail = activity.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"pool@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        info.facilities_action_website.performClick();
        assertEquals("https://www.example.com/aquatics", activity.getNextStartedActivity().getDataString());
    }

    @Test
    public void theMapResumesWhenTheAppReturnsAndIsDestroyedWhenTheScreenIsLeft() {
        MainMenuActivity menu = startApp();
        MapView map = openAquaticCentre(menu).mMapView;
        Instrumentation system = new Instrumentation();
        system.callActivityOnPause(menu);
        system.callActivityOnStop(menu);
        // Pausing and stopping the activity pauses the map, and restart, start and resume bring it
        // back once the main looper runs.
        assertEquals("paused", map.getState());
        system.callActivityOnRestart(menu);
        system.callActivityOnStart(menu);
        system.callActivityOnResume(menu);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("resumed", map.getState());
        menu.onBackPressed();
        assertEquals("destroyed", map.getState());
    }

    /** Taps call and answers the permission dialog it opens, as the system does. */
    private static void callAndAnswer(MainMenuActivity menu, FacilitiesInfoFragment info, int answer) {
        String[] call = {Manifest.permission.CALL_PHONE};
        info.facilities_action_phone_call.performClick();
        assertArrayEquals(call, shadowOf(menu).getLastRequestedPermission().requestedPermissions);
        // The request shows up as a started system dialog activity, whose result carries the
        // permission names and grant results in these extras.
        Intent dialog = shadowOf(menu).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.getAction());
        shadowOf(menu).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", call)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer}));
    }

    @Test
    public void callAsksForThePermissionAndCallsOnlyWhenItIsGranted() {
        MainMenuActivity menu = startApp();
        FacilitiesInfoFragment info = openAquaticCentre(menu);
        ShadowActivity activity = shadowOf(menu);

        callAndAnswer(menu, info, PackageManager.PERMISSION_DENIED);
        // When denied, a toast asks for the permission and no call is started.
        assertEquals("Please provide permission to call , retry", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getNextStartedActivity());

        callAndAnswer(menu, info, PackageManager.PERMISSION_GRANTED);
        Intent dial = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // When granted, the call goes to the facility's phone number.
        assertEquals("tel:555-0102", dial.getDataString());

        // Once granted, a tap calls without asking again.
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        info.facilities_action_phone_call.performClick();
        assertEquals(Intent.ACTION_CALL, activity.getNextStartedActivity().getAction());
    }
}
