/*
 * Drives the main menu through the shared tap helpers. Every cell opens its screen, and back
 * returns to the same menu. Launch extras pick the first screen, and a header tap finishes only a
 * multi-school launch. A tap whose work finishes after the activity dies opens nothing, and a
 * recycled grid cell drops its old extra view. The launch helper builds each activity and stores
 * its controller, so tests that rotate or destroy the activity must call it first.
 */
package com.peldano.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.GridView;

import com.peldano.MainMenuActivity;
import com.peldano.R;
import com.peldano.fragment.closures.ClosuresFragment;
import com.peldano.fragment.notifications.NotificationsFragment;
import com.peldano.model.Menu;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuFragmentTest extends MenuTaps {

    private ActivityController<MainMenuActivity> controller;

    /**
     * Indexed by menu type minus one, so type 4 maps to "Closures" and ClosuresFragment, and types
     * 1 and 6 both open a ScheduleFragment.
     */
    private static final String[] SCREENS = {"Schedule", "RecClubs", "Programs", "Closures", "Notifications",
            "Schedule", "Webview", "SocialMedia", "FacilitiesList", "Feedback", "Intramurals", "Brochure",
            "MultiOptions", "RssSchedule", "TextRssSchedule", "Barcode", "RFID"};

    @Test
    public void everyCellOpensItsScreenAndBackReturnsToTheMenu() {
        menu = startApp();
        Fragment home = screen(menu);
        for (int type = 1; type <= 17; type++) {
            if (type == 16) {
                // Without storage permission the tap only asks for it; the next tap opens the screen.
                clickMenu(menu, 16);
                waitFor(() -> shadowOf(menu).getLastRequestedPermission() != null);
                assertEquals(READ_EXTERNAL_STORAGE, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
                assertSame(home, screen(menu));
                // Granted before the tap below, so the second tap on cell 16 opens the screen
                // instead of asking again.
                shadowOf(menu.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
            }
            assertEquals(SCREENS[type - 1] + "Fragment", tap(type).getClass().getSimpleName());
            menu.onBackPressed();
            // The same fragment instance, not a rebuilt menu, must be on top after back.
            assertSame(home, screen(menu));
        }
    }

    @Test
    public void aNotificationIdWinsOverAClosureIdAndBackReturnsToTheMenu() {
        assertEquals(NotificationsFragment.class, launch("EXTRA_NOTIFICATION_ID", "EXTRA_CLOSURE_ID").getClass());
        assertEquals(ClosuresFragment.class, launch("EXTRA_CLOSURE_ID").getClass());
        // A rotation keeps the one screen above the menu.
        menu = controller.recreate().get();
        settle();
        menu.onBackPressed();
        assertEquals(MenuFragment.class, screen(menu).getClass());
    }

    @Test
    public void onlyAMultiSchoolLaunchFinishesOnAHeaderTap() {
        launch().getView().findViewById(R.id.app_menu_header).performClick();
        assertFalse(menu.isFinishing());
        launch("EXTRA_MULTI_SCHOOL").getView().findViewById(R.id.app_menu_header).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aTapOnAMenuLeftBeforeItIsHandledOpensNothing() {
        launch();
        List<Runnable> background = new ArrayList<>();
        // Background work of async tasks is held in this list, so the tap's work runs only after
        // the activity is destroyed below, and idling the main looper then delivers its result.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        clickMenu(menu, 1);
        controller.pause().stop().destroy();
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // No back stack entry means the late result pushed no screen.
        assertEquals(0, menu.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aReusedCellShowsItsNewItemsLabelAndNoDot() {
        menu = startApp();
        GridView grid = menu.findViewById(R.id.menuList);
        int five = 0;
        while (((Menu) grid.getItemAtPosition(five)).functionality_type != 5) five++;
        ViewGroup cell = (ViewGroup) grid.getAdapter().getView(five, null, grid);
        // The new type-5 cell gains a second child, and the wait makes the reuse below start from
        // that state.
        waitFor(() -> cell.getChildCount() == 2);
        // Passing the filled cell as convertView rebinds it to position 0, which must set that
        // item's label and drop the second child.
        grid.getAdapter().getView(0, cell, grid);
        assertEquals(((Menu) grid.getItemAtPosition(0)).title + ", button.", cell.getContentDescription());
        assertEquals(1, cell.getChildCount());
    }

    /** Opens the main menu with these extras, as a link into the running app does. */
    private Fragment launch(String... extras) {
        Intent intent = new Intent(startApp(), MainMenuActivity.class);
        for (String extra : extras) {
            // The multi-school flag is a boolean, and every other extra carries the string "1".
            if (extra.equals("EXTRA_MULTI_SCHOOL")) intent.putExtra(extra, true);
            else intent.putExtra(extra, "1");
        }
        controller = Robolectric.buildActivity(MainMenuActivity.class, intent).setup();
        menu = controller.get();
        settle();
        return screen(menu);
    }
}
