package com.peldano;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dordetro.loyalist.LoyalistSplashActivity;
import com.peldano.model.Menu;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server replacement runs on this machine and the app's settings
 * point at it before the app is created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;

    @BeforeClass
    public static synchronized void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0, Paths.get("stubs/server/data"));
            String url = "http://127.0.0.1:" + server.port();
            System.setProperty("recd.server.url", url);
            System.setProperty("recd.push.url", url);
            System.setProperty("recd.fusion.url", url);
        }
    }

    /** Starts the app from its launcher and goes through the splash into the main menu. */
    protected static MainMenuActivity startApp() {
        LoyalistSplashActivity splash = Robolectric.buildActivity(LoyalistSplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(SplashActivity.SPLASH_DISPLAY_LENGTH, MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
    }

    /** Runs the main looper until the condition holds, as a device would while the network answers. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the calls of this Retrofit service have answered, so that no answer reaches a screen left meanwhile. */
    protected static void settle(Object service) {
        waitFor(() -> {
            try {
                Object handler = Proxy.getInvocationHandler(service);
                Field retrofit = handler.getClass().getDeclaredField("this$0");
                retrofit.setAccessible(true);
                return ((OkHttpClient) ((Retrofit) retrofit.get(handler)).callFactory()).dispatcher().runningCallsCount() == 0;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        // The answers are posted to the main looper before a call counts as ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the main-menu cell of this functionality type. */
    protected static void clickMenu(MainMenuActivity menu, int type) {
        GridView grid = menu.findViewById(R.id.menuList);
        int i = 0;
        while (((Menu) grid.getItemAtPosition(i)).functionality_type != type) i++;
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, 0);
    }

    /** Taps the main-menu cell of this functionality type and returns the screen it opens. */
    protected static Fragment tapMenu(MainMenuActivity menu, int type) {
        Fragment before = screen(menu);
        clickMenu(menu, type);
        waitFor(() -> screen(menu) != before);
        return screen(menu);
    }

    /** Waits for the list's rows (the server's answer) and taps the row at this position. */
    protected static void tapRow(AdapterView<?> list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    /** The screen on top of the menu. */
    protected static Fragment screen(MainMenuActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
