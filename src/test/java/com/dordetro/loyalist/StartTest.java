/*
 * Robolectric start-up tests against the stub server. Passing the splash reaches a main menu of 17
 * items with 3 ads and a register request, while backing out of the splash before its delay starts
 * no activity.
 */
package com.dordetro.loyalist;

import android.widget.GridView;

import com.peldano.AppTest;
import com.peldano.MainMenuActivity;
import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.SplashActivity;
import com.peldano.mutable_shell.GlobalData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void splashOpensTheMainMenuWithTheSchoolsItemsAndAds() {
        MainMenuActivity menu = startApp();
        GridView grid = menu.findViewById(R.id.menuList);
        assertEquals("Example College Gym", menu.getString(R.string.app_name));
        assertEquals(17, grid.getAdapter().getCount());
        assertEquals(3, GlobalData.getConfigDataForSchool(RecdApplication.currentSchoolId()).ads.size());
        // The register request may arrive later than the menu, so waitFor idles the main looper
        // until the stub server has recorded it.
        waitFor(() -> !server.recorded("register").isEmpty());
    }

    @Test
    public void leavingTheSplashBeforeItsDelayOpensNoMenu() {
        ActivityController<LoyalistSplashActivity> splash = Robolectric.buildActivity(LoyalistSplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // The clock moves through the full splash delay after the activity is destroyed, so any
        // start still scheduled would run now.
        ShadowLooper.idleMainLooper(SplashActivity.SPLASH_DISPLAY_LENGTH, MILLISECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
