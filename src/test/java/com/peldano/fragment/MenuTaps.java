package com.peldano.fragment;

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldano.AppTest;
import com.peldano.MainMenuActivity;
import com.peldano.R;
import com.peldano.RecdApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Taps on the main menu and on list rows as a user does. */
public abstract class MenuTaps extends AppTest {

    protected MainMenuActivity menu;

    /** Taps the cell and returns the screen it opens, once the screen's server calls have answered. */
    protected Fragment tap(int type) {
        if (menu == null) menu = startApp();
        Fragment screen = tapMenu(menu, type);
        settle();
        return screen;
    }

    /** Waits until the app's server calls have answered, so that no answer reaches a screen left meanwhile. */
    protected static void settle() {
        settle(RecdApplication.getRestAPIService());
    }

    /** Checks the screen's title and its list's length, and returns the list. */
    protected static ListView list(Fragment screen, String title, int id, int rows) {
        assertEquals(title, text(screen, R.id.toolbar_title));
        ListView list = screen.getView().findViewById(id);
        assertEquals(rows, list.getCount());
        return list;
    }

    protected static String row(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
    }

    /** The url last loaded into the screen's web view of this id. */
    protected static String url(Fragment screen, int id) {
        return shadowOf((WebView) screen.getView().findViewById(id)).getLastLoadedUrl();
    }

    protected static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }
}
