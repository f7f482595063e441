/*
 * Checks the closures screen reached from its menu cell and from a closure deep link, both showing
 * every reason expanded with its closures listed. Also checks the details screen for one reason.
 * Lists are filled after data arrives, so each check first waits for the adapter.
 */
package com.peldano.fragment.closures;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldano.AppTest;
import com.peldano.MainMenuActivity;
import com.peldano.R;
import com.peldano.model.closures.ClosureReason;
import com.peldano.util.FragmentLauncher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ClosuresFragmentTest extends AppTest {

    private static void assertAllReasonsExpanded(ClosuresFragment closures) {
        ExpandableListView list = closures.getView().findViewById(R.id.closures_list_view);
        waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        // With all three groups expanded, the flat adapter counts groups and children together.
        for (int i = 0; i < 3; i++) assertTrue(list.isGroupExpanded(i));
        // Pool Maintenance, its two closures, Varsity Tournament, ...
        assertEquals(7, list.getAdapter().getCount());
        // Row 1 is the first closure under the first reason, and only the end of its time text is
        // fixed.
        TextView time = list.getAdapter().getView(1, null, list).findViewById(R.id.closure_time);
        assertTrue(time.getText().toString().endsWith("6:00am-12:00pm"));
    }

    @Test
    public void theMenuCellShowsEveryReasonExpanded() {
        assertAllReasonsExpanded((ClosuresFragment) tapMenu(startApp(), 4));
    }

    @Test
    public void theClosureDeepLinkOpensTheClosuresOverTheMenu() {
        startApp();
        // The deep link is just the menu activity with a closure id extra.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class).putExtra("EXTRA_CLOSURE_ID", "12");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, link).setup().get();
        assertAllReasonsExpanded((ClosuresFragment) screen(menu));
    }

    @Test
    public void theDetailsOfAReasonShowItAndItsClosures() {
        MainMenuActivity menu = startApp();
        ExpandableListView list = tapMenu(menu, 4).getView().findViewById(R.id.closures_list_view);
        waitFor(() -> list.getExpandableListAdapter() != null);
        Bundle args = new Bundle();
        args.putString("EXTRA_CLOSURE_ID", "12");
        // The first reason from the live adapter is handed over as a serializable argument.
        args.putSerializable("EXTRA_CLOSURE_REASON", (ClosureReason) list.getExpandableListAdapter().getGroup(0));
        ClosuresDetailsFragment details = new ClosuresDetailsFragment();
        details.setArguments(args);
        FragmentLauncher.startFragment(menu, R.id.fragment_container, details, ClosuresDetailsFragment.TAG);
        screen(menu);
        assertEquals("Pool Maintenance", ((TextView) details.getView().findViewById(R.id.closure_reason_header)).getText().toString());
        // Two rows, matching the two closures counted under this reason in the list above.
        assertEquals(2, ((ListView) details.getView().findViewById(R.id.closures_list)).getCount());
    }
}
