package com.peldano.fragment.closures;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.peldano.AppTest;
import com.peldano.MainMenuActivity;
import com.peldano.R;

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
        for (int i = 0; i < 3; i++) assertTrue(list.isGroupExpanded(i));
        // Pool Maintenance, its two closures, Varsity Tournament, ...
        assertEquals(7, list.getAdapter().getCount());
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
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class).putExtra("EXTRA_CLOSURE_ID", "12");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, link).setup().get();
        assertAllReasonsExpanded((ClosuresFragment) screen(menu));
    }
}
