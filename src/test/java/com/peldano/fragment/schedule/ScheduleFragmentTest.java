/*
 * Tests the drop-in schedule: stepping between days, the favourites built from the heart on the
 * details screen, and the calendar and register actions on that screen. open, rows, text, page,
 * day and heading are public and are reused by the RSS and programs tests. Expected dates are
 * computed from today's calendar, so they move with the day the tests run.
 */
package com.peldano.fragment.schedule;

import android.content.Intent;
import android.content.pm.*;
import android.provider.Browser;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.peldano.*;
import com.peldano.mutable_shell.GlobalData;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

import static android.provider.CalendarContract.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleFragmentTest extends AppTest {

    /** The screen of this menu item, once its data is shown. */
    public static Fragment open(MainMenuActivity menu, int type) {
        Fragment f = tapMenu(menu, type);
        waitFor(() -> f.getView().findViewById(R.id.custom_progress).getVisibility() == View.GONE);
        return f;
    }

    private static View tapRow(MainMenuActivity menu, int row) {
        tapRow(screen(menu).getView().findViewById(R.id.schedule_list), row);
        waitFor(() -> screen(menu) instanceof ScheduleDetailsFragment);
        return screen(menu).getView();
    }

    /** Each row's first line, and the second line of the given row. */
    public static String rows(Fragment f, int listId, int row) {
        // A row of -1 matches no row, so only first lines appear, and an empty list gives "".
        // Example: row 1 gives "Basketball;Badminton/6:00 PM - 8:00 PM  Gym B;".
        ListView list = f.getView().findViewById(listId);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            b.append(text(v, android.R.id.text1)).append(i == row ? "/" + text(v, android.R.id.text2) : "").append(';');
        }
        return b.toString();
    }

    public static CharSequence text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText();
    }

    /** The text a web view was last handed as a page, read as it is (with a base URL). */
    public static String page(View v, int id) {
        return shadowOf((WebView) v.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    public static Calendar day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return c;
    }

    public static String heading(int days) {
        // The pattern gives weekday, short month and day number in the default locale, in the form
        // the day headings must use.
        return new SimpleDateFormat("EEEE, MMM d").format(day(days).getTime());
    }

    private static void click(View v, int id, int times) {
        for (int i = 0; i < times; i++) v.findViewById(id).performClick();
    }

    @Test
    public void categoryShowsOneDayStepsDaysAndOpensDetails() {
        MainMenuActivity menu = startApp();
        View v = open(menu, 1).getView();
        assertEquals("Drop-in Schedule", text(v, R.id.toolbar_title));
        assertEquals("Basketball;Badminton/6:00 PM - 8:00 PM  Gym B;", rows(screen(menu), R.id.schedule_list, 1));
        // Counted from today: two days forward shows Badminton cancelled, six back lands four days
        // before today with no events, and four forward returns to today.
        click(v, R.id.schedule_next_day, 2);
        assertEquals("Basketball;Badminton/6:00 PM - 8:00 PM  Gym B (Cancelled);", rows(screen(menu), R.id.schedule_list, 1));
        click(v, R.id.schedule_previous_day, 6);
        assertEquals("", rows(screen(menu), R.id.schedule_list, 0));
        click(v, R.id.schedule_next_day, 4);
        assertEquals(heading(0), text(v, R.id.schedule_day));

        assertEquals("Basketball", text(tapRow(menu, 0), R.id.event_activity_name));
        // EXTRA_DATE must be the day in %tF form, year-month-day joined by dashes.
        assertEquals(String.format("%tF", day(0)), screen(menu).getArguments().getString("EXTRA_DATE"));
        assertEquals(4, ((ListView) screen(menu).getView().findViewById(R.id.upcoming_event_times)).getCount());
    }

    @Test
    public void favouritesShowWhatTheDetailsToggled() throws Exception {
        MainMenuActivity menu = startApp();
        click(open(menu, 1).getView(), R.id.schedule_next_day, 1);
        // Row 2 is toggled twice and row 1 once, so only one favourite stays saved.
        for (int row : new int[]{2, 1, 2}) {
            click(tapRow(menu, row), R.id.add_to_favourite, 1);
            menu.onBackPressed();
        }
        menu.onBackPressed();
        // The default preferences file is named after the package; the regex keeps the text of a
        // <string> element, so one stored value is expected.
        String saved = new String(Files.readAllBytes(new File(menu.getDataDir(), "shared_prefs/" + menu.getPackageName() + "_preferences.xml").toPath()));
        assertEquals("badm-p1", saved.replaceAll("(?s).*<string>(.*)</string>.*", "$1"));
        Fragment f = open(menu, 6);
        assertEquals("Favourites", text(f.getView(), R.id.toolbar_title));
        // Favourites, menu item 6, is empty today and shows the saved activity the next day; its
        // details keep the drop-in screen's title.
        assertEquals("", rows(f, R.id.schedule_list, 0));
        click(f.getView(), R.id.schedule_next_day, 1);
        assertEquals("Badminton;", rows(f, R.id.schedule_list, -1));
        assertEquals("Drop-in Schedule", text(tapRow(menu, 0), R.id.toolbar_title));
    }

    @Test
    public void detailsShowTheActivityAndItsActions() {
        MainMenuActivity menu = startApp();
        click(open(menu, 1).getView(), R.id.schedule_next_day, 1);
        // Row 2 of the next day is the yoga activity, and the title kept from the drop-in screen
        // comes first.
        View v = tapRow(menu, 2);
        assertEquals("Drop-in Schedule Yoga Studio 1 7:30 AM - 8:30 AM", text(v, R.id.toolbar_title) + " "
                + text(v, R.id.event_activity_name) + " " + text(v, R.id.location_name) + " " + text(v, R.id.duration));
        ListView times = v.findViewById(R.id.upcoming_event_times);
        assertEquals(2, times.getCount());
        // The second upcoming time falls three days from today.
        assertEquals(heading(3), text(times.getAdapter().getView(1, null, times), R.id.nearest_date));
        assertEquals("Beginner-friendly yoga. Mats provided.<BR>Members save 10% on passes.", page(v, R.id.event_activity_description));

        ImageView heart = v.findViewById(R.id.add_to_favourite);
        heart.performClick();
        // Each click flips the heart, checked by the drawable resource it was created from.
        assertEquals(R.drawable.ic_favourite_on, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertEquals(R.drawable.ic_favourite_off, shadowOf(heart.getDrawable()).getCreatedFromResId());

        // An activity named calendar is registered for ACTION_INSERT on the events URI, so the
        // insert intent resolves when the button is tapped.
        ResolveInfo calendar = new ResolveInfo();
        calendar.activityInfo = new ActivityInfo();
        calendar.activityInfo.packageName = calendar.activityInfo.name = "calendar";
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_INSERT, Events.CONTENT_URI), calendar);
        click(v, R.id.add_to_calendar_event, 1);
        Intent event = shadowOf(menu).getNextStartedActivity();
        // %tF and %<tR both read the begin time and the last %tR reads the end time, so a 7:30
        // start tomorrow gives its date, "07:30-08:30 " and then the title.
        assertEquals(String.format("%tF 07:30-08:30 Yoga", day(1)), String.format("%tF %<tR-%tR ", event.getLongExtra(
                EXTRA_EVENT_BEGIN_TIME, 0), event.getLongExtra(EXTRA_EVENT_END_TIME, 0)) + event.getStringExtra(Events.TITLE));

        // The stored token must reach the registration page as a bearer Authorization header in
        // Browser.EXTRA_HEADERS.
        GlobalData.setUserFusionToken("t0k");
        click(v, R.id.event_register_button, 1);
        Intent web = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://register.example/Program/GetProgramDetails?courseId=6f1c2a34-5b6d-4e7f-8a9b-0c1d2e3f4a5b",
                web.getAction() + " " + web.getDataString());
        assertEquals("Bearer t0k", web.getBundleExtra(Browser.EXTRA_HEADERS).getString("Authorization"));

        menu.onBackPressed();
        // Back returns to the list, where the first activity's details keep the register button
        // invisible.
        assertEquals(View.INVISIBLE, tapRow(menu, 0).findViewById(R.id.event_register_button).getVisibility());
    }
}
