/*
 * Tests the unread count on the menu's notifications cell and the screens reached from it, against
 * the test server's four notifications. The helpers find the cell whose functionality_type is 5,
 * wait for its count view, and wait for the list screen's adapter. The last test writes read
 * states into the Room database that the app syncs with the server, before the app starts and
 * again afterwards.
 */
package com.peldano.fragment.notifications;

import android.arch.persistence.room.Room;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldano.AppTest;
import com.peldano.MainMenuActivity;
import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.fragment.MenuFragment;
import com.peldano.model.Menu;
import com.peldano.model.notifications.Notification;
import com.peldano.model.persistance.NotificationsDao;
import com.peldano.model.persistance.NotificationsDatabase;
import com.peldano.model.persistance.NotificationsEntity;
import com.peldano.util.CalendarUtil;
import com.peldano.util.FragmentLauncher;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends AppTest {

    /** The menu's notifications cell (type 5) and its position. */
    private static int position(GridView grid) {
        // Walks adapter items from 0 until one has type 5; with no such item it runs past the
        // adapter's last item.
        int i = 0;
        while (((Menu) grid.getAdapter().getItem(i)).functionality_type != 5) i++;
        return i;
    }

    /** The red dot's count on the type-5 cell, once the server's list has been counted. */
    private static TextView dot(MainMenuActivity menu) {
        GridView grid = menu.findViewById(R.id.menuList);
        // getChildAt counts only views on screen, so the adapter position is shifted by the first
        // visible position.
        View cell = grid.getChildAt(position(grid) - grid.getFirstVisiblePosition());
        waitFor(() -> cell.findViewById(R.id.editText) != null);
        return cell.findViewById(R.id.editText);
    }

    private static ListView list(MainMenuActivity menu) {
        // The screen switch and the adapter set from the server's answer happen at different
        // times, so both are polled.
        waitFor(() -> screen(menu) instanceof NotificationsFragment
                && ((ListView) screen(menu).getView().findViewById(R.id.notifications_list_view)).getAdapter() != null);
        return screen(menu).getView().findViewById(R.id.notifications_list_view);
    }

    private static NotificationsEntity entity(String id, boolean read) {
        NotificationsEntity e = new NotificationsEntity();
        e.setNotificationId(id);
        e.setNotificationState(read);
        return e;
    }

    @Test
    public void menuCellShowsTheUnreadCount() {
        TextView dot = dot(startApp());
        assertEquals("4", dot.getText().toString());
        // The expected width is the widthX1 dimension cut to an int, because layout params hold
        // whole pixels.
        assertEquals((int) dot.getResources().getDimension(R.dimen.widthX1), dot.getLayoutParams().width);
    }

    @Test
    public void tapOnARowOpensTheDetailsWhichMarkItRead() {
        MainMenuActivity menu = startApp();
        dot(menu);
        GridView grid = menu.findViewById(R.id.menuList);
        int i = position(grid);
        grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, 0);
        ListView list = list(menu);
        assertEquals(4, list.getAdapter().getCount());
        Notification first = (Notification) list.getAdapter().getItem(0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TextView date = screen(menu).getView().findViewById(R.id.notification_date);
        assertEquals(CalendarUtil.getFormattedDate12hrs(first.datetime_sent), date.getText().toString());
        WebView text = screen(menu).getView().findViewById(R.id.notification_details_text);
        assertEquals(first.notification, shadowOf(text).getLastLoadDataWithBaseURL().data);
        // The stored state for the first id is polled because it is written after the details
        // open; the checked InterruptedException is wrapped because the lambda cannot throw it.
        waitFor(() -> {
            try {
                return NotificationDot.queryNotificationState(RecdApplication.getAppContext(), first.id);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        // A fresh start recounts from the store: four unread minus the one just read leaves "3".
        assertEquals("3", dot(startApp()).getText().toString());
    }

    @Test
    public void backBeforeTheListArrivesKeepsTheApp() {
        MainMenuActivity menu = startApp();
        FragmentLauncher.startFragment(menu, R.id.fragment_container, new NotificationsFragment(), NotificationsFragment.TAG);
        menu.onBackPressed();
        // settle lets the pending list request finish after back was pressed, and its late answer
        // must not replace the menu.
        settle(RecdApplication.getRestAPIService());
        assertEquals(MenuFragment.class, screen(menu).getClass());
    }

    @Test
    public void deepLinkOpensTheList() {
        startApp();
        // An intent carrying a notification id must open the list directly, here holding all four
        // server notifications.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class).putExtra("EXTRA_NOTIFICATION_ID", "1203");
        assertEquals(4, list(Robolectric.buildActivity(MainMenuActivity.class, link).setup().get()).getAdapter().getCount());
    }

    @Test
    public void newAreSavedUnreadGoneAreDeletedReadDoNotCount() {
        // allowMainThreadQueries lets the test call the DAO on its own thread; the name must match
        // the app's database file for the app to see these rows.
        NotificationsDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), NotificationsDatabase.class,
                "notifications_db").allowMainThreadQueries().build();
        NotificationsDao dao = db.databaseAccess();
        // Before the sync, 999 is stored unread but is absent from the server, and 1204 is stored
        // as already read.
        dao.insertNotifications(Arrays.asList(entity("999", false), entity("1204", true)));
        // Worked count: 1201, 1202 and 1203 arrive as new and unread, 1204 keeps its stored read
        // state, and 999 is deleted, so three are unread.
        assertEquals("3", dot(startApp()).getText().toString());
        Map<String, Boolean> saved = new HashMap<>();
        for (NotificationsEntity e : dao.fetchAllNotifications()) saved.put(e.getNotificationId(), e.getNotificationState());
        Map<String, Boolean> expected = new HashMap<>();
        for (String id : new String[]{"1201", "1202", "1203"}) expected.put(id, false);
        expected.put("1204", true);
        assertEquals(expected, saved);

        for (String id : expected.keySet()) dao.updateNotification(entity(id, true));
        // With every stored notification read, the count's container is hidden instead of showing
        // zero.
        assertEquals(View.GONE, ((View) dot(startApp()).getParent()).getVisibility());
        db.close();
    }
}
