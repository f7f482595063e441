/*
 * Marks one notification id as read in the Room notifications database when run on a worker
 * thread.
 */
package com.peldano.fragment.notifications;

import android.arch.persistence.room.Room;
import android.content.Context;

import com.peldano.model.persistance.NotificationsDatabase;
import com.peldano.model.persistance.NotificationsEntity;

public class UpdateNotifications implements Runnable {
    public static final String FEATURE_TAG = "Notifications";
    private static final String DATABASE_NAME = "notifications_db";
    private NotificationsDatabase notificationsDatabase;
    private String IDToUpdate;

    public UpdateNotifications(Context context, String Id_to_update){
        notificationsDatabase = Room.databaseBuilder(context, NotificationsDatabase.class, DATABASE_NAME).build();
        IDToUpdate = Id_to_update;
    }

    @Override
    public void run() {
        NotificationsEntity notificationsEntity = new NotificationsEntity();
        notificationsEntity.setNotificationId(IDToUpdate);
        // True means read: NotificationDot counts entries whose state is false as unread.
        notificationsEntity.setNotificationState(true);
        notificationsDatabase.databaseAccess().updateNotification(notificationsEntity);
        // Closing after the one update makes each instance single-use;
        // NotificationDot.updateNotificationState builds a new one for each call.
        notificationsDatabase.close();
    }
}
