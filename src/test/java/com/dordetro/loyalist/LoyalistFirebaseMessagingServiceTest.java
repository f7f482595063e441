/*
 * Robolectric test that passes the messaging service two messages and checks the notification it
 * posts: the app name as title, the message text, and LoyalistSplashActivity as the tap target.
 * The first message carries its text in a data map under "message", and the second in the third
 * constructor argument with no map.
 */
package com.dordetro.loyalist;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.peldano.AppTest;
import com.peldano.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LoyalistFirebaseMessagingServiceTest extends AppTest {

    @Test
    public void messageIsShownAsANotificationThatOpensTheSplash() {
        LoyalistFirebaseMessagingService service = Robolectric.setupService(LoyalistFirebaseMessagingService.class);
        // The shadow records what the service posts, so the test can read it back by id.
        ShadowNotificationManager manager = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));

        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("message", "Pool closed"), null));
        Notification shown = manager.getNotification(0);
        assertEquals(service.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Pool closed", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content PendingIntent's saved intent names the activity a tap would start.
        assertEquals(LoyalistSplashActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        service.onMessageReceived(new RemoteMessage("sender", null, "Gym opens late"));
        assertEquals("Gym opens late", manager.getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // One entry after two messages, because the second replaced the first at id 0.
        assertEquals(1, manager.size());
    }
}
