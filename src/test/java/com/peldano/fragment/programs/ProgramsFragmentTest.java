/*
 * Tests the programs list: its type and semester filters, its search box, the filter taken from
 * the launch title, and the register link on the details screen. shown reads the list only after
 * its adapter has been replaced, so each helper captures the old adapter before acting. pick feeds
 * onActivityResult the way the filter dialog would. hold routes getPrograms through a proxy that
 * queues each request, so a test can answer requests in any order or run them all later.
 */
package com.peldano.fragment.programs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SearchView;
import android.widget.TextView;

import com.peldano.AppTest;
import com.peldano.MainMenuActivity;
import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.model.programs.ProgramCategories;
import com.peldano.model.programs.ProgramCategory;
import com.peldano.model.programs.Programs;
import com.peldano.retro.service.ApiService;
import com.peldano.util.FragmentLauncher;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.IllegalFormatFlagsException;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;

import static com.peldano.fragment.schedule.ScheduleFragmentTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProgramsFragmentTest extends AppTest {

    /** Waits for the list to get an adapter other than before, and lists its categories and programs. */
    private static String shown(ExpandableListView list, ExpandableListAdapter before) {
        // The new adapter must be a different object from before, while passing null accepts the
        // first adapter set.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter() != before);
        StringBuilder text = new StringBuilder();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Output example: "Aquatics: Learn to Swim - Level 1; Lifeguard Certification;
            // Fitness: Intro to Yoga;", with a space before each later category and ';' after each
            // program.
            text.append(g > 0 ? " " : "").append(((ProgramCategory) adapter.getGroup(g)).category).append(':');
            for (Programs program : ((ProgramCategory) adapter.getGroup(g)).programs) {
                text.append(' ').append(program.program).append(';');
            }
        }
        return text.toString();
    }

    private static ExpandableListView list(Fragment programs) {
        return programs.getView().findViewById(R.id.programs_list_view);
    }

    private static String pick(ProgramsFragment programs, int filterType, String value) {
        ExpandableListAdapter before = list(programs).getExpandableListAdapter();
        // The extras name which filter changed and its chosen value, where "All" lifts that
        // filter.
        Intent pick = new Intent().putExtra("filterType", filterType).putExtra("filterString", value);
        programs.onActivityResult(ProgramsFragment.FILTER_PROGRAMS_CODE, Activity.RESULT_OK, pick);
        return shown(list(programs), before);
    }

    private static String search(ProgramsFragment programs, String query) {
        // The old adapter is captured before the query is typed; because setQuery gets false,
        // nothing is submitted, so the list must narrow on the text alone.
        ExpandableListAdapter before = list(programs).getExpandableListAdapter();
        ((SearchView) programs.getView().findViewById(R.id.filter_search)).setQuery(query, false);
        return shown(list(programs), before);
    }

    private static ProgramsFragment start(MainMenuActivity menu, String title) {
        ProgramsFragment programs = new ProgramsFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_TITLE", title);
        // EXTRA_TITLE acts as the launch filter: an exact type such as "LEAGUES" narrows the list,
        // and other titles leave it whole.
        programs.setArguments(args);
        FragmentLauncher.startFragment(menu, R.id.fragment_container, programs, ProgramsFragment.TAG);
        screen(menu);
        return programs;
    }

    private static String launch(MainMenuActivity menu, String title) {
        return shown(list(start(menu, title)), null);
    }

    /** Holds the app's programs requests, asked for this school, until the test answers them in the order it likes. */
    @SuppressWarnings("unchecked")
    private static List<Callable<Object>> hold(String school) throws ReflectiveOperationException {
        List<Callable<Object>> held = new ArrayList<>();
        // The static field is replaced through reflection, so the app's next service calls reach
        // the proxy below.
        Field service = RecdApplication.class.getDeclaredField("restAPIService");
        service.setAccessible(true);
        ApiService api = (ApiService) service.get(null);
        // Methods other than getPrograms go straight to the saved real service.
        service.set(null, Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class<?>[]{ApiService.class}, (p, m, a) -> {
            if (!m.getName().equals("getPrograms")) return m.invoke(api, a);
            // The school argument is swapped for the given one and the other three are kept; the
            // real Call is built here but not run.
            Call<ProgramCategories> call = api.getPrograms(school, (String) a[1], (String) a[2], (String) a[3]);
            // Any method the app calls on the returned Call, enqueue included, only queues a task;
            // the task runs the real request synchronously and passes its response to the callback
            // given as the first argument.
            return Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[]{Call.class}, (q, enqueue, b) -> held.add(() -> {
                ((Callback<ProgramCategories>) b[0]).onResponse(call, call.execute());
                return null;
            }));
        }));
        return held;
    }

    @Test
    public void aSemesterPickedInTheDialogNarrowsTheListAndAProgramRegisters() {
        MainMenuActivity menu = startApp();
        Fragment programs = tapMenu(menu, 3);
        shown(list(programs), null);
        View semester = programs.getView().findViewById(R.id.clubs_filter_semester);
        waitFor(() -> semester.getVisibility() == View.VISIBLE);
        ExpandableListAdapter before = list(programs).getExpandableListAdapter();
        semester.performClick();
        screen(menu);
        // The dialog is found by its "dialog" tag; its "categories" argument lists the semesters
        // offered, so the picker is set to Winter's index in that list.
        FilterPrograms dialog = (FilterPrograms) menu.getSupportFragmentManager().findFragmentByTag("dialog");
        NumberPicker picker = dialog.getView().findViewById(R.id.filterPicker);
        picker.setValue(dialog.getArguments().getStringArrayList("categories").indexOf("Winter"));
        dialog.getView().findViewById(R.id.okFilter).performClick();
        // Only the three Winter programs remain, each under its own category.
        assertEquals("Aquatics: Lifeguard Certification; Fitness: Spin Drop-In; Youth: March Break Camp;",
                shown(list(programs), before));
        assertEquals("Semester: Winter", ((TextView) semester).getText().toString());

        // Row 0 is the first category header, and the second tap must reach a program, since the
        // details screen is expected next.
        tapRow(list(programs), 0);
        tapRow(list(programs), 1);
        Fragment details = screen(menu);
        assertEquals(ProgramsDetailsFragment.class, details.getClass());
        assertEquals(2, ((ListView) details.getView().findViewById(R.id.program_timing_list)).getCount());
        // The description reaches the web view with its HTML markup and line break kept as they
        // are.
        assertEquals("Full lifeguard course, Saturdays<b><font color=\"#1B5E20\"> from 9:00am-4:00pm</font></b>.<BR>Exam on the last day; the pass mark is 80%.",
                page(details.getView(), R.id.program_brief_description));
        details.getView().findViewById(R.id.program_register_button).performClick();
        Intent web = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // Register leaves the app through ACTION_VIEW with the program's registration address.
        assertEquals("https://example.com/programs/register?id=102", web.getDataString());
    }

    @Test
    public void typeSemesterAndSearchNarrowTogether() {
        MainMenuActivity menu = startApp();
        ProgramsFragment programs = (ProgramsFragment) tapMenu(menu, 3);
        shown(list(programs), null);
        // Worked narrowing: type "lesson" leaves three programs, adding Fall drops Lifeguard
        // Certification, and "MATS" then leaves only Intro to Yoga, so search ignores case and
        // matches more than program names.
        assertEquals("Aquatics: Learn to Swim - Level 1; Lifeguard Certification; Fitness: Intro to Yoga;",
                pick(programs, ProgramsFragment.FILTER_PROGRAMS_TYPES, "lesson"));
        assertEquals("Aquatics: Learn to Swim - Level 1; Fitness: Intro to Yoga;",
                pick(programs, ProgramsFragment.FILTER_SEMESTERS, "Fall"));
        assertEquals("Fitness: Intro to Yoga;", search(programs, "MATS"));
        // Lifting the semester keeps the type and search filters in force, so the list does not
        // widen.
        assertEquals("Fitness: Intro to Yoga;", pick(programs, ProgramsFragment.FILTER_SEMESTERS, "All"));
        pick(programs, ProgramsFragment.FILTER_PROGRAMS_TYPES, "All");
        // With the type lifted as well, only the search applies, and "spin" finds Spin Drop-In
        // among all programs.
        assertEquals("Fitness: Spin Drop-In;", search(programs, "spin"));
        assertThrows(IllegalFormatFlagsException.class,
                () -> programs.onActivityResult(ProgramsFragment.FILTER_PROGRAMS_CODE, Activity.RESULT_CANCELED, null));
    }

    @Test
    public void theLaunchFilterKeepsAnExactTypeElseTheWholeList() {
        MainMenuActivity menu = startApp();
        // Both "LEAGUES" here and "Leagues" in the next test narrow the list, so the type match
        // ignores case; "League" is no exact type, so all six programs stay.
        assertEquals("Youth: Junior Basketball League;", launch(menu, "LEAGUES"));
        // Each program ends with ';' and split drops the trailing empty string, so the piece count
        // equals the program count.
        assertEquals("all six programs", 6, launch(menu, "League").split(";").length);
    }

    @Test
    public void theLaunchAnswerBeforeTheSeedStillExpandsAndOffersEveryType() throws Exception {
        MainMenuActivity menu = startApp();
        // From here on requests are queued; start makes two, the seed at index 0 and the launch
        // filter at index 1.
        List<Callable<Object>> held = hold("47");
        ProgramsFragment programs = start(menu, "Leagues");
        // The launch filter's answer comes before the seed's.
        held.get(1).call();
        held.get(0).call();
        // The filtered list must survive the later seed answer, with its first category expanded.
        assertEquals("Youth: Junior Basketball League;", shown(list(programs), null));
        assertTrue(list(programs).isGroupExpanded(0));
        programs.getView().findViewById(R.id.clubs_filter_type).performClick();
        screen(menu);
        FilterPrograms dialog = (FilterPrograms) menu.getSupportFragmentManager().findFragmentByTag("dialog");
        // The seed answer still fills the type dialog, here with four types.
        assertEquals(4, dialog.getArguments().getStringArrayList("categories").size());
    }

    @Test
    public void anUnsuccessfulAnswerLeavesTheListEmpty() throws Exception {
        MainMenuActivity menu = startApp();
        // The server has no programs for school 2 and answers 404.
        List<Callable<Object>> held = hold("2");
        ProgramsFragment programs = (ProgramsFragment) tapMenu(menu, 3);
        // Every queued request is answered before the checks; a 404 must leave no adapter and hide
        // the progress view.
        for (Callable<Object> answer : held) answer.call();
        assertNull(list(programs).getExpandableListAdapter());
        assertEquals(View.GONE, programs.getView().findViewById(R.id.custom_progress).getVisibility());
    }
}
